/*
 * Runs logcat in dump mode with timestamps and opens a reader on its output, destroying the
 * process afterwards; exceptions are logged, not rethrown.
 */
package com.elvorix.crash;

import android.os.Build;

import com.elvorix.core.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;

final class LogcatTailTask implements Runnable
{
    private UploadCallback owner;
    private String brHost;

    LogcatTailTask(UploadCallback callback, String brHost)
    {
        this.owner = callback;
        this.brHost = brHost;
    }

    public final void run()
    {
        try {
            String command = null;
            // On API 15 and older, the dump is limited to the MyApp, dalvikvm and System.err tags
            // at verbose level, and every other tag is silenced by *:s.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                command = "logcat -d -v time " + "MyApp" + ":v " + "dalvikvm" + ":v " + "System.err" + ":v " + "*" + ":s";
            else
                command = "logcat -d -v time";
            Process p = Runtime.getRuntime().exec(command);
            try (BufferedReader buffer = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                UploadCallback callback = this.owner;
            } finally {
                // Runs even when reading throws, so the logcat process does not outlive the task.
                p.destroy();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.logError("tailing logcat report got exception:" + e.toString());
        }
    }
}
