// Stand-in for the push SDK's public API: keeps local notifications in memory and logs each call.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.data.JPushLocalNotification;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class JPushInterface {
    private static final String TAG = "JPush";

    private static final Map<Long, JPushLocalNotification> pending = new HashMap<>();

    private JPushInterface() {
    }

    /** Always answers code 0. */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        Log.d(TAG, "setAliasAndTags alias=" + alias + " tags=" + tags);
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }

    /**
     * Only records the notification in memory and logs it; nothing is shown at the broadcast time,
     * unlike the real SDK, which schedules it for display.
     */
    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        synchronized (JPushInterface.class) {
            pending.put(notification.getNotificationId(), notification);
        }
        Log.d(TAG, "addLocalNotification id=" + notification.getNotificationId()
                + " builder=" + notification.getBuilderId()
                + " content=" + notification.getContent()
                + " at=" + notification.getBroadcastTime());
    }

    public static void removeLocalNotification(Context context, long notificationId) {
        boolean removed;
        synchronized (JPushInterface.class) {
            removed = pending.remove(notificationId) != null;
        }
        Log.d(TAG, "removeLocalNotification id=" + notificationId + " removed=" + removed);
    }
}
