// Stand-in for the push SDK's local notification: a plain value holder.
package cn.jpush.android.data;

public class JPushLocalNotification {
    private long builderId;
    private String content;
    private long notificationId;
    private long broadcastTime;

    public void setBuilderId(long builderId) {
        this.builderId = builderId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    /** Time to show it, in milliseconds since the epoch. */
    public void setBroadcastTime(long broadcastTime) {
        this.broadcastTime = broadcastTime;
    }

    public long getBuilderId() {
        return builderId;
    }

    public String getContent() {
        return content;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public long getBroadcastTime() {
        return broadcastTime;
    }
}
