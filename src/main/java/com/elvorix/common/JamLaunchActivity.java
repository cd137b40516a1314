/*
 * Runs the launcher screen that comes before the game. onCreate loads launcher resources through
 * ResourceInjector, wraps them in a ResContextWrapper, starts JamService, and starts a Dispatcher
 * with this activity as its LaunchCallback. The loadLayout callback then inflates the screen and
 * hands control to a LaunchController. Status tips and error dialogs are chosen by numeric id and
 * filled from string resources looked up by name. The text label and progress bar are found under
 * rootView on first use, so those calls depend on loadLayout having set it. On success the game
 * activity is started by an action built from the APPID metadata, and this activity finishes.
 */
package com.elvorix.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvorix.core.SimulatedProgressTask;
import com.elvorix.core.Dispatcher;
import com.elvorix.core.LaunchCallback;
import com.elvorix.core.Logger;
import com.elvorix.core.PackageHelper;
import com.elvorix.core.Preloader;
import com.elvorix.core.ResourceInjector;
import com.elvorix.launcher.res.ResContextWrapper;
import com.elvorix.launcher.res.ResourceHelper;

public class JamLaunchActivity extends Activity implements LaunchCallback
{
  /**
   * Source of every string, view, drawable and layout used here, each looked up by resource name;
   * onCreate sets it before anything else.
   */
  ResourceHelper  resHelper;
  private Dispatcher flow;
  private Preloader preloader;
  private ResContextWrapper resContext;

  /**
   * Null until loadLayout succeeds; DialogExitHandler and onRequestPermissionsResult both call
   * into it.
   */
  LaunchController launchController;

  ProgressBar     progressBar;
  TextView        progressText;
  View            rootView            = null;

  /**
   * Status 0 is success. With APPID metadata "demo" the action is "com.android.main.demo",
   * resolved only within this package, and finish removes the launcher from the back stack. Any
   * other status is only logged.
   */
  void launchGameOrFail(int status)
  {
    if (status == 0)
    {
      Logger.logDebug("start game activity with action...");

      String action = "com.android.main." + PackageHelper.getMetaDataString(getApplicationContext(), "APPID");
      Intent intent = new Intent(action);
      intent.setPackage(this.getPackageName());
      startActivity(intent);
      this.finish();
    }
    else
    {
      Logger.logError("Launch game failed !!!");
    }
  }

  /**
   * Ids 1 to 10 each pick a string resource that serves as a String.format template filled with
   * args. Any other id leaves an empty template, so an empty text is shown. The label is looked up
   * once and then cached in progressText.
   */
  void showProgressTip(int tipId, Object... args)
  {
    String tip = "";
    switch (tipId)
    {
    case 2:
      tip = resHelper.getString("TIP_DL_VERS");
      break;

    case 3:
      tip = resHelper.getString("TIP_CMP_VERS");
      break;

    case 4:
      tip = resHelper.getString("TIP_DL_LVL");
      break;

    case 5:
      tip = resHelper.getString("TIP_DIFF_LVL");
      break;
    case 6:
      tip = resHelper.getString("TIP_DL_PATCH");
      break;

    case 7:
      tip = resHelper.getString("TIP_APPLY_PATCH");
      break;

    case 8:
      tip = resHelper.getString("TIP_GAMEING");
      break;

    case 9:
      tip = resHelper.getString("TIP_INIT_LAUNCHER");
      break;

    case 10:
      tip = resHelper.getString("TIP_PATCH_AT");
      break;

    case 1:
      tip = resHelper.getString("TIP_LOAD_LOCAL_CFG");
      break;
    }

    String result = String.format(tip, args);
    Logger.logDebug(result);
    if (progressText == null)
      progressText = (TextView) resHelper.findView(rootView, "lblProgress");

    progressText.setText(result);
  }

  private void showProgressText(String text)
  {
    Logger.logDebug(text);
    if (progressText == null)
      progressText = (TextView) resHelper.findView(rootView, "lblProgress");

    progressText.setText(text);
  }

  /**
   * The bar is set up on the first call only, with maximum 100 and the jam_pg drawable. The
   * one-element array is a mutable holder, starting at 0, handed to ProgressUpdater.
   */
  private void startProgressTask()
  {
    if (progressBar == null)
    {
      progressBar = (ProgressBar) resHelper.findView(rootView, "my_progress");
      progressBar.setMax(100);
      progressBar.setProgressDrawable(resHelper.getDrawable("jam_pg"));
    }

    final int[] previous = new int[1];
    previous[0] = 0;

    SimulatedProgressTask task = new SimulatedProgressTask(new ProgressUpdater(this, previous));
    task.execute(100, 5);
  }

  private void showStringRes(int id)
  {
    progressText.setText(getString(id));
  }

  /**
   * Negative ids map to error strings, and an unmapped id such as -9 gives "Launcher Error ( -9
   * )". Only -12 and -14 are repairable and get a REPAIR button beside QUIT; the rest pass a null
   * right button. The id also becomes DialogExitHandler's exit code.
   */
  void showErrorDialog(int errId, Object... args)
  {
    String str = "";
    boolean repairable = false;
    switch (errId)
    {
    case -10:
      str = resHelper.getString("ERR_LIBPATH_WRITE");
      break;

    case -2:
      str = resHelper.getString("ERR_LOCAL_CFG");
      break;

    case -3:
      str = resHelper.getString("ERR_DL_VERS_CFG");
      break;

    case -4:
      str = resHelper.getString("ERR_PARSE_REMOUTE_VERS_CFG");
      break;

    case -5:
      str = resHelper.getString("ERR_DL_LVL");
      break;

    case -6:
      str = resHelper.getString("ERR_PARSE_REMOTE_LVL");
      break;

    case -7:
      str = resHelper.getString("ERR_PARSE_LOCAL_LVL");
      break;
    case -11:
      str = resHelper.getString("ERR_DL_PATCH");
      break;

    case -12:
      repairable = true;
      str = resHelper.getString("ERR_APPLY_PATCH");
      break;

    case -13:
      str = resHelper.getString("ERR_QUERY_PATCH");
      break;
    case -16:
      str = resHelper.getString("ERR_REPAIR");
      break;
    case -1:
      str = resHelper.getString("ERR_FS_WRITE");
      break;

    case -14:
      repairable = true;
      str = resHelper.getString("ERR_PATCH");
      break;

    default:
      str = "Launcher Error ( " + errId + " )";
      break;
    }

    Logger.logDebug(str);
    if (progressText == null)
      progressText = (TextView) resHelper.findView(rootView, "lblProgress");

    progressText.setText(str);

    // A first extra argument is logged as detail and must be a String, or the cast throws
    // ClassCastException.
    if (args != null && args.length > 0)
      Logger.logError((String) args[0]);

    String title = resHelper.getString("ERROR");
    String leftButton = resHelper.getString("QUIT");
    String rightButton = null;
    if (repairable)
      rightButton = resHelper.getString("REPAIR");

    Logger.showDialog(this, title, str, leftButton, rightButton, new DialogExitHandler(this, errId));
  }

  private void launchGame()
  {
    Logger.logDebug("start game activity with action...");

    String action = "com.android.main." + PackageHelper.getMetaDataString(getApplicationContext(), "APPID");
    Intent intent = new Intent(action);
    intent.setPackage(this.getPackageName());
    startActivity(intent);
    this.finish();
  }

  /**
   * Inflates jam_main through resContext so that its names resolve against the launcher resources.
   * If that fails the method returns early, leaving rootView and launchController null. The
   * controller is created only after rootView is set, because the view lookups in this class
   * resolve under it.
   */
  @Override
  public void loadLayout()
  {
    try
    {
      rootView = resHelper.inflateLayout(resContext, "jam_main");
      setContentView(rootView);
    }
    catch (Exception ex)
    {
      Logger.logException(ex);
      Logger.logError("launch res broken");
      return;
    }

    launchController = new LaunchController(this);
    LaunchViewHelper viewHelper = new LaunchViewHelper(this);
    LaunchResultHandler handler = new LaunchResultHandler(this);
    launchController.start(viewHelper, handler);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    try
    {
      // Resources load first because resContext and every later lookup depend on them. On failure
      // an error dialog with ErrorExitListener is shown, and neither the service nor the
      // dispatcher starts.
      resHelper = ResourceInjector.loadLaunchResources(this, getClassLoader());
      resContext = new ResContextWrapper(this, resHelper);  
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      Logger.showDialog(this, "Error", "Launch error, launcher resources broken (0x10000001)", "OK", null, new ErrorExitListener(this));
      return;
    }

    getMainLooper();
    new Preloader();

    Intent service = new Intent(this, JamService.class);
    startService(service);

    // The dispatcher receives this activity, the resource-backed context, and this activity again
    // as the LaunchCallback whose loadLayout builds the screen.
    flow = new Dispatcher(this, resContext, this);
    flow.start();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    // launchController is null if loadLayout never ran or failed, and in that case this line
    // throws NullPointerException.
    launchController.onPermissionResult(requestCode, permissions, grantResults);
  }

}
