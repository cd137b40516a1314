/*
 * Uploads stored crash logs to brHost, logging any exception, and when exitOnFinish is set ends
 * the process with status 1 afterwards, whether or not the upload succeeded.
 */
package com.elvorix.crash;

import android.content.Context;

import com.elvorix.core.Logger;

final class CrashLogCollectTask implements Runnable
{
    private String brHost;
    private Context context;
    private boolean exitOnFinish;

    CrashLogCollectTask(String brHost, Context ctx, boolean exit)
    {
        this.brHost = brHost;
        this.context = ctx;
        this.exitOnFinish = exit;
    }

    public final void run()
    {
        try {
            CrashReporter.uploadCrashLogs(this.brHost, this.context);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            Logger.logError("got exception on collect crash logs:" + exception.toString());
        } finally {
            // Without the flag, the thread simply returns.
            if (this.exitOnFinish) {
                System.exit(1);
            }
        }
    }
}
