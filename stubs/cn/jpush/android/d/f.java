// Stand-in for the push SDK's internal logger: forwards each level to android.util.Log.
package cn.jpush.android.d;

import android.util.Log;

public final class f {
    private f() {
    }

    public static void c(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void g(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void h(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void j(String tag, String msg) {
        Log.e(tag, msg);
    }
}
