// Stand-in for the push SDK's close task: closes the rich-push screen.
package cn.jpush.android.ui;

final class d implements Runnable {
    private final PushActivity activity;

    d(PushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.b();
    }
}
