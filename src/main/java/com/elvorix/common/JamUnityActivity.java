/*
 * Hands Unity's startup to ResourceInjector.injectAssets: onCreate passes the saved bundle to a
 * UnityStartListener, and UnityPlayerActivity's onCreate runs only when startUnity is called with
 * that bundle.
 */
package com.elvorix.common;

import android.os.Bundle;

import com.elvorix.core.ResourceInjector;
import com.unity3d.player.UnityPlayerActivity;

public class JamUnityActivity extends UnityPlayerActivity
{

  /**
   * Reports whatever ResourceInjector.resolvePackageCodePath returns, not the installed package's
   * path.
   */
  @Override
  public String getPackageCodePath()
  {
    return ResourceInjector.resolvePackageCodePath(this);
  }

  @Override
  protected void onCreate(Bundle bundle)
  {
    ResourceInjector.injectAssets(this, new UnityStartListener(this, bundle));
  }

  void startUnity(Bundle bundle)
  {
    super.onCreate(bundle);
  }
}
