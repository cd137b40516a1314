/*
 * Logs each lifecycle step and acts on an integer "action" extra sent through startService. Action
 * 1 uploads crash logs through CrashReporter to the host named in the BRHost metadata entry; any
 * other value is only logged. Binding is refused because onBind returns null, and the restart
 * behavior comes from Service's default onStartCommand.
 */
package com.elvorix.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elvorix.core.Logger;
import com.elvorix.core.PackageHelper;
import com.elvorix.crash.CrashReporter;

public class JamService extends Service
{
  private static final int ACTION_SEND_LOGS = 1;
  private static int ACTION_RESERVED  = 2;

  @Override
  public IBinder onBind(Intent intent)
  {
    Logger.logDebug(">> JamService onBind :" + intent.toString());
    return null;
  }

  @Override
  public void onCreate()
  {
    Logger.logDebug(">> JamService onCreate ");
  }

  @Override
  public void onDestroy()
  {
    Logger.logDebug(">> JamService onDestroy");
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    Logger.logDebug(">> JamService onStartCommand:" + intent + " flags:" + flags + " startId:" + startId);

    // A missing extra, or the null intent of a restart, reads as 0, which falls to default and
    // does nothing.
    int action = intent == null ? 0 : intent.getIntExtra("action", 0);
    switch (action)
    {
    case ACTION_SEND_LOGS:
      Logger.logDebug(">> JamService Send Logs");
      // The host is read from manifest metadata on every send request.
      CrashReporter.uploadCrashLogs(PackageHelper.getMetaDataString(this, "BRHost"), this);
      break;
    default:
      break;
    }

    return super.onStartCommand(intent, flags, startId);
  }
}
