package com.elvorix.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;

import com.elvorix.launcher.res.ResourceHelper;

import java.io.File;
import java.io.IOException;

/**
 * Loads the launcher's resource package and puts the game's resource package (jamres.apk) into
 * the game activity's assets.
 */
public final class ResourceInjector {
	/** True once the launcher resources are loaded. */
	public static boolean injected = false;
	private static Resources originalResources;

	/** The first ABI the device supports, e.g. arm64-v8a. */
	public static String getCpuType() {
		return Build.SUPPORTED_ABIS[0];
	}

	/** The app's own Resources, as they were before the launcher resources were loaded. */
	public static Resources getOriginalResources() {
		return originalResources;
	}

	/**
	 * Copies the asset launchres.apk to FileUtils.getLaunchRes() unless it is there, and loads it
	 * into its own AssetManager.
	 */
	public static ResourceHelper loadLaunchResources(Activity activity, ClassLoader classLoader) throws Exception {
		originalResources = activity.getApplicationContext().getResources();
		File apk = FileUtils.getLaunchRes();
		FileUtils.copyAssetFile(originalResources, "launchres.apk", apk, false);
		PackageInfo info = activity.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
		if (info == null)
			throw new IOException("launcher resources broken: " + apk.getAbsolutePath());
		AssetManager assets = new AssetManager();
		if (assets.addAssetPath(apk.getAbsolutePath()) == 0)
			throw new IOException("can not load launcher resources: " + apk.getAbsolutePath());
		Resources resources = new Resources(assets, originalResources.getDisplayMetrics(), originalResources.getConfiguration());
		injected = true;
		return new ResourceHelper(resources, classLoader, info.packageName);
	}

	/** Copies the named native libraries that the app has into dir. */
	public static void copyNativeLibs(Activity activity, File dir, boolean overwrite, String[] names) throws IOException {
		String nativeDir = activity.getApplicationInfo().nativeLibraryDir;
		if (nativeDir == null)
			return;
		for (String name : names) {
			File lib = new File(nativeDir, name);
			if (lib.isFile())
				FileUtils.copyFile(lib, dir, overwrite);
		}
	}

	/** Copies the asset jamres.apk to target unless it is there. */
	public static void copyResourceApk(Resources resources, File target) throws IOException {
		FileUtils.copyAssetFile(resources, "jamres.apk", target, false);
	}

	/** Adds jamres.apk, when present, to the activity's assets, then calls back. */
	public static void injectAssets(Activity activity, ActionCallback callback) {
		File apk = FileUtils.getJamRes();
		if (apk != null && apk.isFile()) {
			int cookie = activity.getAssets().addAssetPath(apk.getAbsolutePath());
			Logger.logDebug("inject assets " + apk.getAbsolutePath() + " cookie:" + cookie);
		}
		callback.onAction();
	}

	/** The jamres.apk path when present, else the app's own. */
	public static String resolvePackageCodePath(Context context) {
		File apk = FileUtils.getJamRes();
		if (apk != null && apk.isFile())
			return apk.getAbsolutePath();
		return context.getApplicationInfo().sourceDir;
	}
}
