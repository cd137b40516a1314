/*
 * Builds one crash report, posts it and then ends the process. Each crash_N.log found in the crash
 * folder is appended under a header, followed by logcat output. Logs are deleted only after the
 * post succeeds, and only those whose contents readFileInto reported as read.
 */
package com.elvorix.crash;

import android.content.Context;

import com.elvorix.core.Logger;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

final class CrashLogProcessor implements Runnable
{
    private Context context;
    private String reportUrl;

    CrashLogProcessor(Context context, String url)
    {
        this.context = context;
        this.reportUrl = url;
    }

    public final void run()
    {
        try
        {
            StringWriter writer = new StringWriter();
            List finished = new ArrayList(3);
            File crashDir = new File(this.context.getFilesDir() + File.separator + "crash");
            // Only slots 0 to 2 are checked, so crash_3.log or any later log is never included or
            // deleted.
            for (int i = 0; i < 3; i++)
            {
                File log = new File(crashDir.getAbsolutePath() + File.separator + "crash_" + i + ".log");
                if (log.exists())
                {
                    writer.write("\n>> CRASH:" + log.getAbsolutePath() + "\n");
                    // A log that fails to read still leaves its header in the report but stays on
                    // disk.
                    if (CrashReporter.readFileInto(log, writer))
                    {
                        Logger.logDebug("Found crash log @ " + log.getAbsolutePath());
                        finished.add(log);
                    }
                }
            }
            writer.write("\n>> ADB-LOGS:\n");
            CrashReporter.writeLogcat(this.context, writer);
            if (CrashReporter.postReport(this.reportUrl, writer.toString()))
                for (int i = 0; i < finished.size(); i++)
                {
                    File log = (File)finished.get(i);
                    Logger.logDebug("Will Degestion crash log @" + log.getAbsolutePath() + " " + finished.size() + " index:" + i);
                    if (log.exists())
                    {
                        Logger.logDebug("Degestion crash log @ " + log.getAbsolutePath());
                        log.delete();
                    }
                }
        }
        catch (Exception exception)
        {
            Logger.logError("got exception on collect:" + exception.toString());
            exception.printStackTrace();
        } finally {
            // Exits with status 1 whether the post succeeded or an exception occurred.
            System.exit(1);
        }
    }
}
