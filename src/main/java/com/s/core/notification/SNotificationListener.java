/*
 * A single-method callback; implementers get each received SNotification.
 */
package com.s.core.notification;

/**
 * 通知的监听接口
 */
public interface SNotificationListener {

    void onNotificationReceived(SNotification notification);
}
