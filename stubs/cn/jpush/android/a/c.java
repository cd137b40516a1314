// Stand-in for the push SDK's delivery report: logs the report it is given.
package cn.jpush.android.a;

import android.content.Context;
import android.util.Log;

public final class c {
    private c() {
    }

    public static void a(String msgId, int code, String extra, Context context) {
        Log.d("JPush", "report msgId=" + msgId + " code=" + code + " extra=" + extra);
    }
}
