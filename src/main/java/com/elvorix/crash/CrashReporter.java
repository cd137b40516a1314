/*
 * Catches uncaught exceptions for the app and stores or uploads crash details. init records the
 * Application, installs UncaughtHandler and reads the BRHost meta-data to decide whether crashes
 * are saved. On a crash, handleCrash either writes the trace to the logger or saves a crash_N.log
 * file under files/crash, starts JamService with action 1 and exits the process. userData is a
 * shared map, filled by loadUserData and by package and Build details, and its entries go into
 * each saved file. The upload helpers post those files and recent logcat output to a host on new
 * threads; init must run first because handleCrash uses application.
 */
package com.elvorix.crash;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.elvorix.core.HttpRequest;
import com.elvorix.core.Logger;
import com.elvorix.core.PackageHelper;
import com.elvorix.common.JamService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.json.JSONObject;

public final class CrashReporter {

    /**
     * True whenever the BRHost meta-data exists, even if empty; handleCrash uses it to choose
     * between saving and exiting, or logging only.
     */
    static boolean reportingEnabled = false;
    /**
     * Set by init; handleCrash uses it when reporting is enabled, so init has to run before any
     * crash.
     */
    static Application application = null;
    /**
     * Key/value pairs written into every crash file; a later put with the same key replaces the
     * earlier value.
     */
    private static Map userData;
    private static StringBuilder logBuilder;

    static {
        CrashReporter.userData = new HashMap();
    }

    private static String describe(final Throwable mErr) {
        return mErr.toString();
    }

    /**
     * Starts JamService with action 1, then ends the process with status 1, so nothing after
     * System.exit runs.
     */
    private static void restartApp() {
        Intent serviceIntent = new Intent(CrashReporter.application.getApplicationContext(), JamService.class);
        serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        serviceIntent.putExtra("action", 1);
        CrashReporter.application.startService(serviceIntent);
        System.exit(1);
    }

    public static void init(final Application mApp) {
        CrashReporter.application = mApp;
        // The handler is installed before the meta-data is read, so a crash later in init already
        // reaches handleCrash while reportingEnabled still holds its old value.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler());
        CrashReporter.reportingEnabled = PackageHelper.getMetaDataString(CrashReporter.application, "BRHost") != null;
        final String level = PackageHelper.getMetaDataString(CrashReporter.application, "Debug.Level");
        Logger.logDebug("Debug.Level mate:" + (level == null ? " null" : level));
        // Names match ignoring case: debug gives 0, warning 1, error 2; any other value, or none,
        // leaves the logger level as it was.
        if(level != null) {
            if(level.compareToIgnoreCase("debug") == 0) {
                Logger.setLogLevel(0);
            } else if (level.compareToIgnoreCase("warning") == 0) {
                Logger.setLogLevel(1);
            } else if (level.compareToIgnoreCase("error") == 0) {
                Logger.setLogLevel(2);
            }
        }
    }

    /**
     * Stores bundleId, versionCode and versionName, from PackageInfo when available and otherwise
     * from PackageHelper, then each declared Build field under its own name.
     */
    private static void collectDeviceInfo(final Context mContext) {
        PackageInfo mPackageInfo = null;
        if(mContext != null) {
            mPackageInfo = PackageHelper.getPackageInfo(mContext, mContext.getPackageName());
        }
        if(mPackageInfo == null) {
            CrashReporter.userData.put("bundleId", mContext.getPackageName());
            CrashReporter.userData.put("versionCode", String.valueOf(PackageHelper.getVersionCode(mContext)));
            CrashReporter.userData.put("versionName", PackageHelper.getVersionName(mContext));
        } else {
            CrashReporter.userData.put("bundleId", mPackageInfo.packageName);
            CrashReporter.userData.put("versionCode", String.valueOf(mPackageInfo.versionCode));
            CrashReporter.userData.put("versionName", mPackageInfo.versionName);
        }
        final Field[] fields = Build.class.getDeclaredFields();
        for(Field field : fields) {
            try {
                // Fields are read statically with get(null); a field whose read or toString throws
                // is logged and skipped, and the other entries stay.
                field.setAccessible(true);
                CrashReporter.userData.put(field.getName(), field.get(null).toString());
            } catch(Exception e) {
                Logger.logError("native get device info error:" + e.getMessage());
            }
        }
    }

    /**
     * Refreshes the same package and Build entries as collectDeviceInfo, then writes a timestamped
     * line with the error, one key=value line per userData entry and the stack traces. Failures
     * are logged and swallowed, so handleCrash still goes on to start the service and exit.
     */
    private static void saveCrashLog(final Context mContext, final Thread thread, final Throwable mErr) {
        PackageInfo mPackageInfo = null;
        try {
            if(mContext != null) {
                mPackageInfo = PackageHelper.getPackageInfo(mContext, mContext.getPackageName());
            }
            if(mPackageInfo == null) {
                CrashReporter.userData.put("bundleId", mContext.getPackageName());
                CrashReporter.userData.put("versionCode", String.valueOf(PackageHelper.getVersionCode(mContext)));
                CrashReporter.userData.put("versionName", PackageHelper.getVersionName(mContext));
            } else {
                CrashReporter.userData.put("bundleId", mPackageInfo.packageName);
                CrashReporter.userData.put("versionCode", String.valueOf(mPackageInfo.versionCode));
                CrashReporter.userData.put("versionName", mPackageInfo.versionName);
            }
            final Field[] mFields = Build.class.getDeclaredFields();
            for(Field field : mFields) {
                try {
                    field.setAccessible(true);
                    CrashReporter.userData.put(field.getName(), field.get(null).toString());
                } catch(Exception e) {
                    Logger.logError("native get device info error:" + e.getMessage());
                }
            }
            final File mFolder = new File(mContext.getFilesDir() + File.separator + "crash");
            String fileName = "crash_0.log";
            // Takes the first free name from crash_0 to crash_2: with crash_0 and crash_1 present
            // it writes crash_2; if all three exist the name stays crash_0.log and that file is
            // rewritten.
            if(mFolder.exists()) {
                for(int i = 0; i < 3; ++i) {
                    final File file = new File(mFolder.getAbsolutePath() + File.separator + "crash_" + i + ".log");
                    if(!file.exists()) {
                        fileName = "crash_" + i + ".log";
                        break;
                    }
                }
            } else {
                // A new folder is empty, so crash_0.log is kept; a failed mkdirs is only logged,
                // and the FileWriter below then throws into the outer catch.
                if(!mFolder.mkdirs()) {
                    Logger.logError("save crash data failed: can not make dirs@" + mFolder.getAbsolutePath());
                }
            }
            final File file = new File(mFolder.getAbsolutePath() + File.separator + fileName);
            // Opened without append, so an existing file of that name is truncated.
            final FileWriter fileWriter = new FileWriter(file);
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            fileWriter.append(String.format("%s %s\n", simpleDateFormat.format(System.currentTimeMillis()), mErr.toString()));
            for(Map.Entry entry : (Set<Map.Entry>) CrashReporter.userData.entrySet()) {
                fileWriter.append(entry.getKey() + "=" + entry.getValue() + "\n");
            }
            fileWriter.flush();
            final PrintWriter printWriter = new PrintWriter(fileWriter);
            mErr.printStackTrace(printWriter);
            // printStackTrace already includes the cause chain, so each cause is printed again
            // here on its own after the top trace.
            for(Throwable cause = mErr.getCause(); cause != null; cause = cause.getCause()) {
                cause.printStackTrace(printWriter);
            }
            fileWriter.append("\n\n");
            printWriter.flush();
            fileWriter.flush();
            // Closing the PrintWriter also closes the FileWriter beneath it.
            printWriter.close();
        } catch(Exception e) {
            e.printStackTrace();
            Logger.logError("save crash data failed:" + e.toString());
        }
    }

    // JSON: {"key1":"value1", "key2":"value2"}
    static void loadUserData(final String data)  {
        // Each value is cast to String, so a number or nested object throws and stops the loop
        // while keys already stored remain. Keys such as bundleId or a Build field name are
        // overwritten by saveCrashLog at crash time.
        try {
            JSONObject jsonObject = new JSONObject(data);
            Iterator keys = jsonObject.keys();
            while(keys.hasNext()) {
                String key = (String)keys.next();
                String value = (String)jsonObject.get(key);
                CrashReporter.userData.put(key, value);
            }
        } catch(Exception e) {
            e.printStackTrace();
            Logger.logError("set user data failed:" + e.toString());
        }
    }

    /**
     * A null or empty host is only logged; otherwise CrashLogProcessor runs on a new thread so the
     * caller is not blocked.
     */
    public static void uploadCrashLogs(final String brHost, final Context mContext) {
        if(brHost == null || brHost.equals("")) {
            Logger.logError("Skip collect logs once, missing BRHost meta-data config");
        } else {
            new Thread(new CrashLogProcessor(mContext, brHost)).start();
        }
    }

    /**
     * Same host check as uploadCrashLogs, with mKill passed to CrashLogCollectTask.
     */
    private static void uploadLogFiles(final String brHost, final Context mContext, final boolean mKill) {
        if(brHost == null || brHost.equals("")) {
            Logger.logError("Skip collect logs, missing BRHost meta-data config");
        } else {
            new Thread(new CrashLogCollectTask(brHost, mContext, mKill)).start();
        }
    }

    /**
     * Unlike the other launchers, this one starts LogcatTailTask without checking the host.
     */
    private static void uploadWithCallback(final String brHost, UploadCallback mCallback) {
        new Thread(new LogcatTailTask(mCallback, brHost)).start();
    }

    /**
     * Reads the file line by line, ending each line with \n, and posts the whole text in one
     * request. The file is deleted only when postReport returns true, so after a failed upload a
     * later uploadCrashFiles call finds it again.
     */
    private static void uploadFile(final String serverUrl, final File file, final boolean autoDelete) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            String line;
            while((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line + "\n");
            }
            bufferedReader.close();

            if(postReport(serverUrl, stringBuffer.toString())) {
                file.delete();
            }
        } catch(Exception e) {
            e.printStackTrace();
            Logger.logError(e.toString());
        }
    }

    /**
     * Without reporting, the trace goes to the logger between marker lines and the method returns.
     * With reporting, the crash is saved, JamService is started with action 1 and the process
     * exits with status 1.
     */
    static void handleCrash(final Thread thread, final Throwable mErr) {
        if(!CrashReporter.reportingEnabled) {
            final StringWriter stringWriter = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(stringWriter);
            mErr.printStackTrace(printWriter);
            Logger.logError("============== BR Crash Begin==========");
            Logger.logError(stringWriter.toString());
            Logger.logError(mErr.toString());
            Logger.logError("============== BR Crash End==========");
        } else {
            CrashReporter.saveCrashLog(CrashReporter.application, thread, mErr);
            Intent serviceIntent = new Intent(CrashReporter.application.getApplicationContext(), JamService.class);
            serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            serviceIntent.putExtra("action", 1);
            CrashReporter.application.startService(serviceIntent);
            System.exit(1);
        }
    }

    // Writes the last logcat lines either into the given writer or into a file, whose path is returned
    static String writeLogcat(final Context mContext, final StringWriter stringWriter) {
        String path = null;
        Writer writer = null;
        Reader reader = null;
        // An unknown package leaves packageInfo null, which is written later as (null).
        final PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
        } catch(PackageManager.NameNotFoundException err) {

        }

        final String model = Build.MODEL;
        // The manufacturer is added unless the model already starts with it: manufacturer Acme
        // with model X1 gives Acme X1, and model Acme X1 stays Acme X1.
        final String device = !model.startsWith(Build.MANUFACTURER) ? Build.MANUFACTURER + " " + model : model;
        // With a caller's writer no file is created and path stays null, so success also returns
        // null and the caller reads the StringWriter.
        if(stringWriter != null) {
            writer = stringWriter;
        } else {
            try {
                final String dir = mContext.getFilesDir() + File.separator + "crash";
                path = dir + "logcat.log";
                final File file = new File(dir);
                if(!file.exists()) {
                    if(!file.mkdirs()) {
                        Log.e("BREPORT", "create dir failed:" + file.getAbsolutePath());
                    }
                }
                writer = new FileWriter(new File(path));
            } catch(Exception e) {
                e.printStackTrace();
                Logger.logError("got exception:" + e.toString());
                return null;
            }
        }

        try {
            String command;
            // Up to API 15 the dump is limited to a few tags with all others silenced; later
            // versions dump the whole buffer. -d makes logcat print its buffer and exit, so the
            // read loop ends.
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                command = "logcat -d -v time Unity:v dalvikvm:v System.err:v *:s";
            } else {
                command = "logcat -d -v time";
            }
            final Process process = Runtime.getRuntime().exec(command);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            writer.write("Android version: " + Build.VERSION.SDK_INT + "\n");
            writer.write("Device: " + device + "\n");
            String versionCode = packageInfo == null?"(null)":String.valueOf(packageInfo.versionCode);
            writer.write("App version: " + versionCode + "\n");
            String lineStr = null;

            // Keeps only the last 100 lines: adding the 101st drops the oldest. Reading also stops
            // at the first empty line.
            final Queue lines = new LinkedList();
            while((lineStr = ((BufferedReader)reader).readLine()) != null && !lineStr.equals("")) {
                lines.add(lineStr + "\n");
                if(lines.size() > 100) {
                    lines.remove();
                }
            }
            while(lines.peek() != null) {
                writer.write((String)lines.poll());
            }
            writer.flush();
            reader.close();
            // Closing a StringWriter has no effect, so the caller can still read what was written.
            writer.close();
            return path;
        } catch(Exception e) {
            e.printStackTrace();
            Logger.logError("got exception:" + e.toString());
        }
        // Cleanup after a failure; close errors are ignored and null is returned.
        if(writer != null) {
            try {
                writer.close();
            } catch(IOException e2) {

            }
        }
        if(reader != null) {
            try {
                reader.close();
            } catch(IOException e3) {

            }
        }
        return null;
    }

    /**
     * Copies the file line by line with \n endings; returns true after the last line, false after
     * any exception, in which case part of the file may already be in the writer.
     */
    static boolean readFileInto(final File file, final StringWriter stringWriter) {
        try {
            final BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            while(true) {
                String line = bufferedReader.readLine();
                if(line == null) {
                    break;
                }
                stringWriter.write(line + "\n");
            }
            bufferedReader.close();
            return true;
        } catch(Exception e) {
            e.printStackTrace();
            Logger.logError(e.toString());
            return false;
        }
    }

    /**
     * Posts the report as UTF-8 with 10-second connect and read timeouts and reads the response
     * body; it returns true only if that chain finishes without throwing, and no status code is
     * checked here.
     */
    static boolean postReport(final String host, final String report) {
        boolean flag = false;
        try {
            Logger.logDebug("start http post:" + host + " with timeout:10000");
            HttpRequest.post(host).connectTimeout(10000).readTimeout(10000).send(report.getBytes("UTF-8")).body("UTF-8");
            flag = true;
        } catch(Exception e) {
            e.printStackTrace();
            Logger.logError("Post crash report 1 error:" + e.toString());
        }

        return flag;
    }

    static void sendLogs(final String brHost, final Context mContext) {
        if(brHost != null && !brHost.equals("")) {
            // Runs CollectAndExitTask on a new thread only when the host is non-empty.
            new Thread(new CollectAndExitTask(brHost, mContext)).start();
        } else {
            Logger.logError("Skip collect logs, missing BRHost meta-data config");
        }
    }

    static void uploadCrashFiles(final String brHost, final Context mContext) {
        // Checks the same three crash_N.log slots that saveCrashLog fills and uploads each
        // existing one in order; uploadFile deletes each file it uploads, which frees its slot.
        final File folder = new File(mContext.getFilesDir() + File.separator + "crash");
        for(int i = 0; i < 3; ++i) {
            final File f = new File(folder.getAbsolutePath() + File.separator + "crash_" + i + ".log");
            if(f.exists()) {
                uploadFile(brHost, f, true);
            }
        }
    }

    static void uploadLogcat(final String brHost, final Context mContext) {
        // Passing null makes writeLogcat write a file and return its path; null means the dump
        // failed and nothing is sent.
        final String filePath = writeLogcat(mContext, null);
        if(filePath != null) {
            final File file = new File(filePath);
            if(file.exists()) {
                uploadFile(brHost, file, true);
            }
        }
    }

}
