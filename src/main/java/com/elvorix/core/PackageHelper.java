/*
 * Static helpers over PackageManager for the current app and others: version code and name,
 * application and package info, manifest metadata, intent resolution, install and uninstall
 * intents, and installed-package checks. Most guard against a null Context or PackageManager. A
 * missing package is logged and the default is returned instead: -1, "", null, false or an empty
 * list. An instance also acts as a Disposable that forwards dispose to the listener given at
 * construction.
 */
package com.elvorix.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * App相关操作类
 * 
 */
public class PackageHelper implements Disposable
{
	/**
	 * Given through the package-private constructor; the private no-argument constructor leaves it
	 * null.
	 */
	private DisposeListener delegate;

	private PackageHelper()
	{
	}

	PackageHelper(DisposeListener delegate)
	{
		this.delegate = delegate;
	}
  
	/**
	 * 取apk的版本号
	 * 
	 * @param context
	 * @return versioncode，取不到时返回 -1
	 */
	public static int getVersionCode(Context context)
	{
		// Stays -1 on a null context, a missing PackageManager or a lookup failure.
		int version = -1;
		if (context != null)
		{
			PackageManager packageManager = context.getPackageManager();
			if (packageManager != null)
			{
				PackageInfo info;
				try
				{
					info = packageManager.getPackageInfo(
							context.getPackageName(), 0);
					if (info != null)
					{
						version = info.versionCode;
					}
				}
				catch (PackageManager.NameNotFoundException e)
				{
					Logger.logException(e);
				}

			}
		}

		return version;
	}
    
	/**
	 * 将intent替换成非隐式的，作为显式调用方式调用activity
	 * @param implicitIntent 原有的隐式intent
	 * @param info 解析的结果
	 */
	private static Intent withComponent(Intent implicitIntent, ResolveInfo info)
	{
		String pkg;
		String name;
		
		// Uses the first non-null of activity, service and provider info, so info must carry one
		// of the three. The Intent copy is what gets the component, leaving implicitIntent
		// unchanged.
		if (info.activityInfo != null)
		{
			pkg = info.activityInfo.packageName;
			name = info.activityInfo.name;
		}
		else if (info.serviceInfo != null)
		{
			pkg = info.serviceInfo.packageName;
			name = info.serviceInfo.name;
		}
		else
		{
			pkg = info.providerInfo.packageName;
			name = info.providerInfo.name;
		}
		
		Intent intent = new Intent(implicitIntent);
		intent.setComponent(new ComponentName(pkg, name));
		
		return intent;
	}
    
	// flags 未被使用，始终按 0 查询
	public static ApplicationInfo getApplicationInfo(Context context, int flags)
	{

		ApplicationInfo applicationInfo = null;
		if (context != null)
		{
			PackageManager packageManager = context.getPackageManager();
			if (packageManager != null)
			{
				try
				{
					// Always queries with flags 0, so the returned info carries no metadata.
					applicationInfo = packageManager.getApplicationInfo(
							context.getPackageName(), 0);
				}
				catch (PackageManager.NameNotFoundException e)
				{
					Logger.logException(e);
				}
			}
		}
		return applicationInfo;
	}

	/**
	 * 获取Metadata中的string信息
	 * 
	 * @param context
	 * @param name
	 * @return 取不到metaData时为""
	 */
	public static String getMetaDataString(Context context, String name)
	{
		String value = "";
		if (context != null)
		{
			PackageManager packageManager = context.getPackageManager();
			if (packageManager != null)
			{
				try
				{
					ApplicationInfo info = packageManager.getApplicationInfo(
							context.getPackageName(),
							PackageManager.GET_META_DATA);
					if (info != null && info.metaData != null)
					{
						// When metaData exists but lacks name, Bundle.getString returns null, so
						// the result is then null, not "".
						value = info.metaData.getString(name);
					}
				}
				catch (PackageManager.NameNotFoundException e)
				{
					Logger.logException(e);
				}
			}
		}

		return value;
	}

	/**
	 * 获取Metadata中的string信息
	 * 
	 * @param context
	 * @param name
	 * @param defaultV
	 *            当清单文件中没有该值时返回
	 * @return
	 */
	private static String getMetaDataOrDefault(Context context, String name, String defaultV)
	{
		String value = defaultV;
		// TextUtils.isEmpty treats null and "" alike, so either gives defaultV. A usable value is
		// fetched twice, meaning two PackageManager lookups.
		if (!TextUtils.isEmpty(getMetaDataString(context, name)))
		{
			value = getMetaDataString(context, name);
		}
		return value;
	}
    
	/**
	 * 查询已安装的支持某Intent的Activity列表
	 * @param context
	 * @param implicitIntent 隐式的intent, 比如action, category, mime 指定即可
	 * @return
	 */
	public static List<ResolveInfo> queryActivities(Context context, Intent implicitIntent)
	{
		// An empty list on a null context, intent or manager, so callers can iterate without a
		// null check.
		List<ResolveInfo> resolves = new ArrayList<>();
		
		if (context != null && implicitIntent != null)
		{
			PackageManager pm = context.getPackageManager();
			if (pm != null)
			 resolves = pm.queryIntentActivities(implicitIntent, 0);
		}

		return resolves;
	}
	
	/**
     * 安装apk
     *
     * @param context
     * @param uri     apk文件的URI
     */
    public static boolean installApk(final Context context, final Uri uri) {
        boolean ok = false;
        if (context != null && uri != null) {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK lets this start an activity from a non-Activity context such as a service
            // or the application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            ok = true;
        }
        return ok;
    }

    /**
     * 安装apk
     *
     * @param context
     * @param apkFile 要安装的apk文件
     */
    private static boolean installApkFile(final Context context, final File apkFile) {
        boolean ok = false;
        // Only an existing regular file is handed over, wrapped as a file: scheme Uri.
        if (apkFile != null && apkFile.isFile() && apkFile.exists()) {
            Uri uri = Uri.fromFile(apkFile); 
            if (context != null && uri != null) {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri,"application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
                context.startActivity(intent);
                ok = true;
            }
        }
        return ok;
    }
    
    /**
	 * 解析intent， 当解析的结果只有一个activity对此结果有响应时，将implicitIntent替换成非隐式的，返回，作为显式调用方式调用activity
	 * @param context
	 * @param implicitIntent 原有intent，必须是隐式的
	 * @return
	 */
	public static Intent resolveSingleActivity(Context context, Intent implicitIntent)
	{
		Intent intent = null;
		List<ResolveInfo> resolves = new ArrayList<>();
		if (context != null && implicitIntent != null)
		{
			PackageManager pm = context.getPackageManager();
			if (pm != null)
				resolves = pm.queryIntentActivities(implicitIntent, 0);
		}
		
		// Returns null both when nothing matches and when two or more activities match: with 2
		// matches the result is null.
		if (resolves != null && resolves.size() == 1)
		{
			intent = withComponent(implicitIntent, resolves.get(0));
		}
		
		return intent;
	}

    /**
     * 获取包信息
     *
     * @param context
     * @param packageName 应用程序包名
     * @return
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageInfo packageInfo = null;
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                try {
                    packageInfo = packageManager.getPackageInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.logException(e);
                }
            }
        }
        return packageInfo;
    }

	private static String getDeviceModel()
	{
		String deviceModel = android.os.Build.MODEL;
		if (!TextUtils.isEmpty(deviceModel))
		{
			// Removes every space, tab and ampersand: "A B&C" becomes "ABC".
			deviceModel = deviceModel.replaceAll(" |\\t|&", "");
		}
		return deviceModel;
	}

    /**
     * 获取app的versionName
     *
     */
    public static String getVersionName(Context context) {
        String name = "";
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                PackageInfo info;
                try {
                    info = packageManager.getPackageInfo(context.getPackageName(), 0);
                    if (info != null) {
                        name = info.versionName;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.logException(e);
                }

            }
        }
        return name;
    }

    /**
	 * 解析intent，返回第一个解析结果，将implicitIntent替换成非隐式的，返回，作为显式调用方式调用activity
	 * @param context
	 * @param implicitIntent 原有intent，必须是隐式的
	 * @return
	 */
	public static Intent resolveFirstActivity(Context context, Intent implicitIntent)
	{
		Intent intent = null;
		List<ResolveInfo> resolves = new ArrayList<>();
		if (context != null && implicitIntent != null)
		{
			PackageManager pm = context.getPackageManager();
			if (pm != null)
				resolves = pm.queryIntentActivities(implicitIntent, 0);
		}
		// Takes the first entry of the PackageManager's list, whatever the number of matches.
		if (resolves != null && resolves.size() > 0)
		{
			intent = withComponent(implicitIntent, resolves.get(0));
		}
		
		return intent;
	}

	public static PackageInfo getCurrentPackageInfo(Context context) {
		if (context == null) {
			return null;
		}
		// Returns null for a null context, otherwise the result of getPackageInfo for this app's
		// own package name.
		return getPackageInfo(context, context.getPackageName());
	}

	private static String getOsVersion()
	{
		String osVersion = android.os.Build.VERSION.RELEASE;
		if (!TextUtils.isEmpty(osVersion))
		{
			osVersion = osVersion.replaceAll(" |\\t|&", "");
		}
		return osVersion;
	}
	/**
	 * 判断一个应用是不是系统应用
	 * @param context
	 * @param packageName
	 * @return
	 */
	private static boolean isSystemApp(Context context, String packageName)
	{
		boolean result = false;
		if (context != null && !TextUtils.isEmpty(packageName))
		{
			PackageManager pm = context.getPackageManager();
			if (pm != null)
			{
				ApplicationInfo appInfo;
				try
				{
					appInfo = pm.getApplicationInfo(packageName, 0);
					if (appInfo != null)
					{
						// True only when the FLAG_SYSTEM bit is set; an unknown package is logged
						// and reported as false.
						result = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
					}
				}
				catch (PackageManager.NameNotFoundException e)
				{
					Logger.logException(e);
				}
			}
		}
		return result;
	}

	public static List<PackageInfo> getInstalledPackages(Context context) {
		List<PackageInfo> packages = new ArrayList<>();
		if (context != null) {
			PackageManager packageManager = context.getPackageManager();
			if (packageManager != null) {
				packages = packageManager.getInstalledPackages(0);
			}
		}
		return packages;
	}

	private static void uninstallPackage(Context context, String packageName)
	{
		if (context == null || TextUtils.isEmpty(packageName))
		{
			return;
		}

		Intent intent = new Intent(Intent.ACTION_DELETE);
		// ACTION_DELETE with a "package:" Uri opens the system uninstall screen; nothing happens
		// for a null context or empty name.
		intent.setData(Uri.parse("package:" + packageName));
		context.startActivity(intent);
	}

	/**
	 * 获取app的label
	 *
	 * @return
	 */
	private static String getAppLabel(Context context)
	{
		String appName = "";
		if (context != null)
		{
			ApplicationInfo info = getApplicationInfo(context, 0);

			if (info != null)
			{
				CharSequence label = info.loadLabel(context.getPackageManager());
				appName = label.toString();
			}
			else
			{
				PackageInfo packageInfo = getCurrentPackageInfo(context);
				info = packageInfo != null ? packageInfo.applicationInfo
						: null;
				if (info != null)
				{
					CharSequence label = info.loadLabel(context
							.getPackageManager());
					appName = label.toString();
				}
			}

		}
		return appName;
	}

	/**
	 * 查询某个应用程序是否安装
	 *
	 * @param context
	 * @param pkgName
	 * @return
	 */
	private static boolean isPackageInstalled(Context context, String pkgName)
	{
		boolean installed = false;
		if (context != null && !TextUtils.isEmpty(pkgName))
		{
			List<PackageInfo> packages = getInstalledPackages(context);
			if (packages != null && !packages.isEmpty())
			{
				for (PackageInfo packageInfo : packages)
				{
					// Scans every installed package with a case-insensitive match; a null or empty
					// name returns false without scanning.
					if (pkgName.equalsIgnoreCase(packageInfo.packageName))
					{
						installed = true;
						break;
					}
				}
			}
		}
		return installed;
	}

	/**
	 * 获取app的图标
	 *
	 * @return
	 */
	private static Drawable getAppIcon(Context context)
	{
		Drawable icon = null;
		if (context != null)
		{
			ApplicationInfo info = getApplicationInfo(context, 0);
			if (info != null)
			{
				icon = info.loadIcon(context.getPackageManager());
			}
			else
			{
				PackageInfo packageInfo = getCurrentPackageInfo(context);
				info = packageInfo != null ? packageInfo.applicationInfo
						: null;
				if (info != null)
				{
					icon = info.loadIcon(context.getPackageManager());
				}
			}
		}
		return icon;
	}
	// 封装查询

	private static List<ResolveInfo> queryActivitiesByAction(Context context, String action)
	{
		// A bare action Intent with no category, data or type, resolved through queryActivities.
		return queryActivities(context, new Intent(action));
	}

	/**
	 * 解析intent,将原有intent替换成非隐式的，返回，作为显式调用方式调用activity
	 * @param context
	 * @param action 构造隐式intent用的action
	 * @return
	 */
	private static Intent resolveSingleActivityByAction(Context context, String action)
	{
		return resolveSingleActivity(context, new Intent(action));
	}

	/**
	 * 解析intent，返回第一个解析结果，将implicitIntent替换成非隐式的，返回，作为显式调用方式调用activity
	 * @param context
	 * @param action 构造隐式intent用的action
	 * @return
	 */
	private static Intent resolveFirstActivityByAction(Context context, String action)
	{
		return resolveFirstActivity(context, new Intent(action));
	}

	@Override
	public final void dispose() {
		// Forwards to the listener set at construction.
		delegate.onDispose();
	}
}
