package com.elvorix.crash;

import android.content.Context;

import com.elvorix.core.Logger;

final class CollectAndExitTask implements Runnable
{
    private String logDir;
    private Context context;

    CollectAndExitTask(String logDir, Context context)
    {
        this.logDir = logDir;
        this.context = context;
    }

    public final void run()
    {
        try
        {
            CrashReporter.uploadCrashLogs(this.logDir, this.context);

            CrashReporter.sendLogs(this.logDir, this.context);
            CrashReporter.loadUserData(null);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            Logger.logError("got exception on collect:" + exception.toString());
        } finally {
            System.exit(1);
        }
    }
}
