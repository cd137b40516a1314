// Stand-in for the push SDK's fallback handler for messages the rich-push screen can't show: logs them.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public final class c {
    private c() {
    }

    public static void a(Context context, cn.jpush.android.data.c entity, int flag) {
        Log.d("JPush", "message not shown as page: id=" + (entity == null ? null : entity.c_2)
                + " type=" + (entity == null ? -1 : entity.p) + " flag=" + flag);
    }
}
