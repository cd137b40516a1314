/*
 * Wraps android.util.Log under one tag with a threshold: a message is written when minLevel is at
 * or below its level, where debug is 0, warning 1 and error 2. minLevel starts at error, so only
 * logError writes until setLogLevel lowers the threshold. Toasts and modal dialogs are also shown
 * from here.
 */
package com.elvorix.core;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public final class Logger
{
    private static final int warnLevel = 1;
    private static final int debugLevel = 0;
    private static final int errorLevel = 2;
    private static String tag = "Unity";
    private static int minLevel = errorLevel;

    /**
     * Returns an empty string unless debug logging is on; otherwise it adds the absolute path and,
     * for a regular file, its MD5, which reads the whole file.
     */
    public static String describeFile(File file)
    {
        StringBuilder builder = new StringBuilder();
        if (minLevel <= debugLevel) {
            builder.append(" path:" + file.getAbsolutePath());
            if (file.exists() && file.isFile())
                builder.append(" md5:" + FileUtils.md5(file));
            else
                builder.append(" not exsit");
        }
        return builder.toString();
    }

    public static void setLogLevel(int level)
    {
        minLevel = level;
    }

    private static void showToast(Context ctx, String msg)
    {
        String show = "showToast:" + msg;
        if (minLevel <= debugLevel)
            Log.d(tag, show);
        // The toast is shown at every level; only its debug echo is gated.
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * A button is added only for a non-null, non-empty label, and the dialog is not cancelable.
     */
    public static void showDialog(Context ctx, String title, String msg, String positive, String negative, ChoiceCallback callback)
    {
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg);
        if ((positive != null) && (!positive.equals("")))
            dlgBuilder.setPositiveButton(positive, new PositiveClickListener(callback));
        if ((negative != null) && (!negative.equals("")))
            dlgBuilder.setNegativeButton(negative, new NegativeClickListener(callback));
        dlgBuilder.setOnKeyListener(new KeyListener());
        dlgBuilder.setCancelable(false);
        dlgBuilder.create().show();
    }

    public static void logException(Exception exception)
    {
        if (minLevel <= debugLevel)
            exception.printStackTrace();
    }

    public static void logDebug(String msg)
    {
        if (minLevel <= debugLevel)
            Log.d(tag, msg);
    }

    /**
     * Not gated by minLevel, unlike the other log methods.
     */
    private static void logFormatted(String fmt, Object... args)
    {
        Log.d(tag, String.format(fmt, args));
    }

    public static void logWarning(String msg)
    {
        if (minLevel <= warnLevel)
            Log.w(tag, msg);
    }

    public static void logError(String msg)
    {
        if (minLevel <= errorLevel)
            Log.e(tag, msg);
    }
}
