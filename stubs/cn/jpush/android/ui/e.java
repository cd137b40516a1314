// Stand-in for the push SDK's rich-push screen handler: message 1 sets up the page for the entity.
package cn.jpush.android.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class e extends Handler {
    private final PushActivity activity;

    e(PushActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            PushActivity.access$3200(activity, (cn.jpush.android.data.c) msg.obj);
        }
    }
}
