/*
 * Starts file utilities and crash reporting when the process starts. It also has a static routine
 * that applies a bsdiff patch, taking its file names from a semicolon-joined string.
 */
package com.elvorix.common;

import android.app.Application;

import com.elvorix.core.FileUtils;
import com.elvorix.core.Logger;
import com.elvorix.crash.CrashReporter;

import io.sigpipe.jbsdiff.Patch;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class JamApplication extends Application
{
  @Override
  public void onCreate()
  {
    super.onCreate();
    FileUtils.init(this);
    CrashReporter.init(this);
  }

  /**
   * Applies a bsdiff patch. args is "-f;-d;-s;old;patch;out": the options, then the old file, the
   * patch and the file to write. Returns 0 on success.
   */
  public static int file(String args)
  {
    // Only the last three parts are used, e.g. "-f;-d;-s;a;b;c" gives old a, patch b, out c, and
    // the options are ignored.
    String[] parts = args.split(";");
    // Fewer than three parts returns -1 without touching any file.
    if (parts.length < 3)
      return -1;
    File old = new File(parts[parts.length - 3]);
    File patch = new File(parts[parts.length - 2]);
    File out = new File(parts[parts.length - 1]);
    // Opening the stream creates or truncates out before either input is read.
    try (FileOutputStream stream = new FileOutputStream(out))
    {
      Patch.patch(Files.readAllBytes(old.toPath()), Files.readAllBytes(patch.toPath()), stream);
      return 0;
    }
    catch (Exception e)
    {
      Logger.logException(e);
      Logger.logError("apply patch " + patch + " to " + old + " failed:" + e.toString());
      // Removes the partial output, so a failed patch leaves no out file, then returns -2.
      out.delete();
      return -2;
    }
  }
}
