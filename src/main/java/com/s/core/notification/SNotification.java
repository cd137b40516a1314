/*
 * 一个通知的可变数据：用于查找的key、要回调的监听者，以及每次post时写入的userData。
 */
package com.s.core.notification;

/**
 * <p>
 * 一个通知对象
 */
public final class SNotification {

    /**
     * Notification key value
     */
    public String key;

    /**
     * userData
     */
    public Object userData;

    /**
     * 事件对应的监听接口
     */
    public SNotificationListener listener;

    public SNotification(String key, Object userData, SNotificationListener observer) {
        this.key = key;
        this.userData = userData;
        this.listener = observer;
    }

}
