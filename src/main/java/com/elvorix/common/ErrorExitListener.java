package com.elvorix.common;

import com.elvorix.core.ChoiceCallback;

/**
 * OK on the "launcher resources broken" dialog closes the launcher.
 */
final class ErrorExitListener implements ChoiceCallback
{
  private JamLaunchActivity activity;

  ErrorExitListener(JamLaunchActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onChoice(int which)
  {
    activity.finish();
  }
}
