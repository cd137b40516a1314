package com.elvorix.common;

import android.os.Bundle;

import com.elvorix.core.ResourceInjector;
import com.unity3d.player.UnityPlayerActivity;

public class JamUnityActivity extends UnityPlayerActivity
{

  /**
   * Reports whatever ResourceInjector.getPackageCodePath2 returns, not the installed package's
   * path.
   */
  @Override
  public String getPackageCodePath()
  {
    return ResourceInjector.getPackageCodePath2(this);
  }

  /**
   * super.onCreate is not called here; the bundle is handed to UnityStartListener.
   */
  @Override
  protected void onCreate(Bundle bundle)
  {
    ResourceInjector.injectAssets(this, new UnityStartListener(this, bundle));
  }

  private void startUnity(Bundle bundle)
  {
    super.onCreate(bundle);
  }

  static void access$3000(JamUnityActivity activity, Bundle bundle)
  {
    activity.startUnity(bundle);
  }
}
