package com.s.core.notification;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 通知中心<br>
 * <br>
 * <b>例子：</b>
 * <br>
 * 在用户登录完成后，通知“登录成功”事件，存在两个对象VC:1,VC:2，都监听了“登录成功”事件
 *<br>
 * <b>示例</b>
 * <pre>
 // VC1.java
 // 将VC1监听了“登录成功”事件
 SNotificationCenter.getInstance().add("登录成功", new SNotificationListener() {
 @Override
 public void onNotificationReceived(SNotification notification) {
 // 登录成功后需要做的事
 }
 });
 * </pre>
 */
public final class SNotificationCenter {

    private static SNotificationCenter instance;

    private List<SNotification> notifications = new ArrayList<>();

    public static SNotificationCenter getInstance() {
        if (instance == null) {
            instance = new SNotificationCenter();
        }
        return instance;
    }

    /**
     * 添加通知接口
     *
     * @param name     通知的名字
     * @param observer 监听者
     */
    public void add(String name, SNotificationListener observer) {
        // Adding replaces any listener already under this name, so each name has at most one
        // listener; a second add drops the first.
        SNotification notification = new SNotification(name, null, observer);
        // 如果相同名字的通知已经存在，则将其移除，保证相同名称的通知不重复
        remove(name);
        notifications.add(notification);
    }

    /**
     * 根据name移除通知
     *
     * @param name 通知的名字
     */
    public void remove(String name) {
        // A null or empty name removes nothing.
        if (notifications != null && notifications.size() > 0 && name != null && name.length() > 0) {
            for (SNotification n : notifications) {
                if (n.key.equals(name)) {
                    notifications.remove(n);
                    // Stop at once. Add keeps names unique, and going on with the for-each after a
                    // remove would throw ConcurrentModificationException.
                    break;
                }
            }
        }
    }

    /**
     * 移除所有的通知
     */
    public void clear() {
        notifications.clear();
    }

    /**
     * 发送通知
     *
     * @param notificationName 通知名字
     * @param userData
     */
    public void post(String notificationName, Object userData) {
        SNotification notification = get(notificationName);
        if (notification != null) {
            // This writes onto the stored notification before the listener runs. A post without
            // data sets userData to null.
            notification.userData = userData;
            notification.listener.onNotificationReceived(notification);
        }
    }

    /**
     * 发送通知，无自定义数据
     *
     * @param notificationName 通知名称
     */
    public void post(String notificationName) {
        post(notificationName, null);
    }

    /**
     * 获取一个通知
     *
     * @param key Notification key value
     * @return 返回通知
     */
    public SNotification get(String key) {
        // Null or empty keys return null without searching.
        if (key != null && key.length() > 0) {
            for (SNotification notification : notifications) {
                if (notification.key.equals(key)) {
                    return notification;
                }
            }
        }
        return null;
    }

    /**
     * 检查通知是否存在
     */
    public boolean has(String key) {
        return get(key) != null;
    }
}
