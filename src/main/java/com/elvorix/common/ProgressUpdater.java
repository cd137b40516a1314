/*
 * Turns byte counts into a percentage on the launcher's progress bar and only ever moves it
 * forward.
 */
package com.elvorix.common;

import com.elvorix.core.ByteProgressCallback;

/**
 * Moves the launcher's progress bar forward; previous[0] is the last percentage shown.
 */
final class ProgressUpdater implements ByteProgressCallback
{
  private JamLaunchActivity activity;
  private int[]             previous;

  ProgressUpdater(JamLaunchActivity activity, int[] previous)
  {
    this.activity = activity;
    this.previous = previous;
  }

  @Override
  public final void onProgress(Long fileIndex, Long receivedSize, Long totalSize)
  {
    // Math.max keeps a zero total from dividing by zero; e.g. 512 of 2048 bytes gives 25.
    int percent = (int) (receivedSize.longValue() * 100L / Math.max(1L, totalSize.longValue()));
    // Equal or lower values are ignored, so the bar never goes back.
    if (percent > previous[0])
    {
      previous[0] = percent;
      activity.progressBar.setProgress(percent);
    }
  }
}
