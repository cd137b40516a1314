/*
 * Uploads stored crash logs, then sends logs, then calls CrashReporter.loadUserData(null), and
 * ends the process with exit status 1 in every case, logging any exception first.
 */
package com.elvorix.crash;

import android.content.Context;

import com.elvorix.core.Logger;

final class CollectAndExitTask implements Runnable
{
    private String brHost;
    private Context context;

    CollectAndExitTask(String brHost, Context context)
    {
        this.brHost = brHost;
        this.context = context;
    }

    public final void run()
    {
        try
        {
            CrashReporter.uploadCrashLogs(this.brHost, this.context);

            CrashReporter.sendLogs(this.brHost, this.context);
            CrashReporter.loadUserData(null);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            Logger.logError("got exception on collect:" + exception.toString());
        } finally {
            // Reached on success and failure alike, so this task never returns.
            System.exit(1);
        }
    }
}
