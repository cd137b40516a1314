/*
 * Presents a Context whose assets, resources, theme, package name, class loader and layout
 * inflater come from a ResourceHelper rather than the base context, so layouts inflated through it
 * resolve names against the helper's resources. Resources and assets are fixed at construction.
 * The inflater and theme are built on first request and then reused, and all other calls go to the
 * base context.
 */
package com.elvorix.launcher.res;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.LayoutInflater;

import java.lang.reflect.Method;

public final class ResContextWrapper extends ContextWrapper
{
  private ResourceHelper       resHelper;

  private AssetManager         assets      = null;
  private Resources            resources   = null;
  private LayoutInflater       inflater    = null;
  private Resources.Theme      theme       = null;

  public ResContextWrapper(Context base, ResourceHelper resHelper)
  {
    super(base);
    this.resHelper = resHelper;
    // resHelper and its Resources must be non-null here, or construction throws
    // NullPointerException.
    resources = resHelper.getResources();
    assets = resources.getAssets();
  }

  public final ResourceHelper getResourceHelper()
  {
    return resHelper;
  }

  @Override
  public final AssetManager getAssets()
  {
    return assets;
  }

  @Override
  public final ClassLoader getClassLoader()
  {
    return resHelper.getClassLoader();
  }

  @Override
  public final String getPackageName()
  {
    return resHelper.getPackageName();
  }

  @Override
  public final Resources getResources()
  {
    return resources;
  }

  /**
   * Builds an inflater bound to this context so inflated views resolve against the helper's
   * resources. Where the internal PolicyManager cannot be reached, the base context's inflater is
   * cloned into this context instead. The inflater is cached.
   */
  @Override
  public final Object getSystemService(String name)
  {
    if (Context.LAYOUT_INFLATER_SERVICE.equals(name))
    {
      if (inflater == null)
      {
        try
        {
          Class<?> policyManager = Class.forName("com.android.internal.policy.PolicyManager");
          Method  method = policyManager.getMethod("makeNewLayoutInflater", new Class[] { Context.class });
          inflater = (LayoutInflater) method.invoke(null, this);
        }
        catch (Throwable ex)
        {
          ex.printStackTrace();
          inflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
        }
      }

      if (inflater != null)
        return inflater;
    }

    // Any other service name is served by the base context.
    return super.getSystemService(name);
  }

  @Override
  public final Resources.Theme getTheme()
  {
    if (theme != null)
      return theme;

    // A new theme from the helper's resources starts empty, and no style is applied to it here.
    theme = resources.newTheme();
    return theme;
  }

}
