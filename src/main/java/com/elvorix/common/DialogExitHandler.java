/*
 * Acts on a dialog choice: index 0 ends the process with the stored error code as its exit status,
 * and any other index has the activity's launch controller retry after cleaning.
 */
package com.elvorix.common;

import com.elvorix.core.ChoiceCallback;

final class DialogExitHandler implements ChoiceCallback
{
  private JamLaunchActivity activity;
  private int                       exitCode;

  DialogExitHandler(JamLaunchActivity act, int exitCode)
  {
    this.activity = act;
    this.exitCode = exitCode;
  }

  @Override
  public final void onChoice(int which)
  {
    if (which == 0)
    {
      System.exit(exitCode);
    }
    else
    {
      activity.launchController.retryAfterClean(exitCode);
    }
  }

}
