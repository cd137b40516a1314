// Stand-in for the push SDK's app helper: brings the host app back to the front.
package cn.jpush.android.d;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class a {
    private a() {
    }

    /** Starts the launch intent of the context's own package, if it has one. */
    public static void b(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            Log.w("JPush", "no launch intent for " + context.getPackageName());
            return;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launch);
    }
}
