/*
 * Runs the launch update sequence: network check, storage permission, local directory and asset
 * preparation, local config loading, remote version fetch, an optional logic manifest fetch, file
 * comparison and patch download, then finish. Stages report progress to the view helper through
 * numbered commands, and failures go to the result handler with a negative code. The HTTP and
 * patch stages are asynchronous, and their callbacks call back into package-visible members here.
 * So config, versionInfo, oldLogic and newLogic are filled in order and read by later stages. When
 * ResourceInjector.injected is false, every update stage is skipped and launch finishes directly.
 */
package com.elvorix.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.elvorix.core.AssetEntry;
import com.elvorix.core.AssetManifest;
import com.elvorix.core.FileUtils;
import com.elvorix.core.HttpGetTask;
import com.elvorix.core.Logger;
import com.elvorix.core.ResItem;
import com.elvorix.core.DetailedNetworkType;
import com.elvorix.core.PackageHelper;
import com.elvorix.core.PatchTask;
import com.elvorix.core.ResourceInjector;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * JamGame的启动控制器：检查网络，准备本地目录与资源，读取本地配置，
 * 拉取版本配置与逻辑清单，并按需下载有变化的文件
 */
public class LaunchController {

	/**
	 * Command IDs sent to the view helper as progress tips; the package-visible ones are also sent
	 * from DownloadProgressListener.
	 */
	private static final int COMMAND_LOAD_CONFIG = 1;
	private static final int COMMAND_VERSION_FETCH = 2;
	private static final int COMMAND_VERSION_READY = 3;
	private static final int COMMAND_LOGIC_FETCH = 4;
	private static final int COMMAND_CHECK_FILES = 5;
	static final int COMMAND_FILE_DOWNLOAD = 6;
	private static final int COMMAND_UPDATE_FINALIZE = 7;
	private static final int COMMAND_LAUNCH = 8;
	private static final int COMMAND_READY_SYSTEM = 9;
	static final int COMMAND_FILE_DONE = 10;
	/**
	 * Negative result codes for the result handler, where 0 means success; the package-visible
	 * ones are used by the HTTP callbacks.
	 */
	private static final int RESULT_FAILED = -1;
	private static final int RESULT_CONFIG_ERROR = -2;
	static final int RESULT_VERSION_DOWNLOAD_ERROR = -3;
	static final int RESULT_VERSION_PARSE_ERROR = -4;
	static final int RESULT_LOGIC_DOWNLOAD_ERROR = -5;
	static final int RESULT_LOGIC_PARSE_ERROR = -6;
	private static final int RESULT_LOCAL_LOGIC_PARSE_ERROR = -7;
	private static final int RESULT_LAUNCH_ERROR = -10;
	private static final int RESULT_FILE_DOWNLOAD_ERROR = -11;
	private static final int RESULT_PATCH_APPLY_ERROR = -12;
	private static final int RESULT_PATCH_QUERY_ERROR = -13;
	private static final int RESULT_PATCH_ERROR = -14;
	private static final int RESULT_PREPARE_ERROR = -15;
	private static final int RESULT_CLEAN_FILE = -16;
	Activity activity;
	/**
	 * Maps each permission name to its state: 0 means requested and pending, 1 granted, -1 denied.
	 * Entries exist only after a request was sent.
	 */
	private HashMap permissionResults;
	LaunchConfig config;
	VersionInfo versionInfo;
	/**
	 * Saved logic manifest in the config dir; onPrepared sets it before prepareSystem copies the
	 * bundled logic.lvl there.
	 */
	File logicFile = null;
	/**
	 * Read from logicFile in handleVersionConfig, and null unless that file existed when the
	 * version check ran.
	 */
	AssetManifest oldLogic;
	/**
	 * Server manifest parsed by LogicConfigCallback; it is written over logicFile only after a
	 * successful patch.
	 */
	AssetManifest newLogic;
	private int pendingState;
	LaunchViewHelper ui;
	LaunchResultHandler resultHandler;
	private static int lastStatus;

	public LaunchController() {
	}

	/**
	 * Only this constructor sets the activity and permission map that the flow below relies on.
	 */
	public LaunchController(Activity activity) {
		this.permissionResults = new HashMap();
		this.activity = activity;
	}

	/**
	 * Both helpers must be set before checkNetwork, because later stages use them for progress and
	 * errors.
	 */
	public final void start(LaunchViewHelper viewHelper,
			LaunchResultHandler resultHandler) {
		this.resultHandler = resultHandler;
		ui = viewHelper;
		checkNetwork();
	}

	void checkNetwork() {
		Context ctx = activity.getBaseContext();
		DetailedNetworkType type = DetailedNetworkType.NO;
		ConnectivityManager mConnectivity = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		// The do-while(false) lets break skip classification when there is no active network; only
		// NO matters here, since any other type moves on to the permission check.
		do {
			if (info == null)
				break;
			int nType = info.getType();
			if (nType == ConnectivityManager.TYPE_WIFI)
				type = DetailedNetworkType.WIFI;
			else if (nType == ConnectivityManager.TYPE_MOBILE) {
				int nSubType = info.getSubtype();
				TelephonyManager mTm = (TelephonyManager) ctx
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (nSubType == TelephonyManager.NETWORK_TYPE_LTE
						&& !mTm.isNetworkRoaming()) {
					type = DetailedNetworkType.M4G;
				} else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
						|| nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
						|| (nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0 && !mTm
								.isNetworkRoaming())) {
					type = DetailedNetworkType.M3G;
				} else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
						|| nSubType == TelephonyManager.NETWORK_TYPE_EDGE
						|| (nSubType == TelephonyManager.NETWORK_TYPE_CDMA && !mTm
								.isNetworkRoaming())) {
					type = DetailedNetworkType.M2G;
				} else {
					type = DetailedNetworkType.M2G;
				}
			}
		} while (false);
		// Without a network, the user can quit or retry, and a retry comes back into this method.
		if (type == DetailedNetworkType.NO) {
			Logger.showDialog(activity, "Error",
					"Invalid Network, Check system setting please !", "Quit",
					"Retry", new QuitOrRetryListener(this));
		} else
			this.requestStoragePermission();
	}

	/**
	 * A nonzero result ends with RESULT_PREPARE_ERROR. Otherwise prepareSystem and
	 * loadConfiguration each report their own error and return false, which stops the flow before
	 * the version request.
	 */
	private void onPrepared(int result, String msg) {
		if (result != 0) {
			this.resultHandler.dispatchResult(RESULT_PREPARE_ERROR, msg);
		} else {
			if (!ResourceInjector.injected) {
				this.finishLaunch();
			} else {
				this.logicFile = new File(FileUtils.getConfigDir()
						.getAbsolutePath(), "logic.lvl");
				if (!this.prepareSystem())
					return;
				if (!this.loadConfiguration())
					return;
				Logger.logDebug("loadVersionConfig ");
				this.ui.dispatchCommand(COMMAND_VERSION_FETCH);
				// For example, server URL S, package p and versionCode 12 give S/p?v=12&x=<current
				// millis>, so each request URL differs.
				String urlStr = this.config.serverUrl
						+ "/"
						+ this.activity.getApplication().getPackageName()
						+ "?v=" + this.config.versionCode + "&x="
						+ System.currentTimeMillis();
				HttpGetTask task = new HttpGetTask(urlStr,
						new VersionConfigCallback(this));
				task.execute(new Void[0]);
			}
		}
	}

	// -----------------------------
	// 1-ready system
	// 1.1-create resource dir, copy file
	// 1.2-load local configuration
	// 2-get version config
	// 3-get logic when need
	// 4-check diff, download
	// 5-finished or handle error
	// -----------------------------

	void onPatchResult(int result, Object... args) {
		// On failure args[1] must hold the message. For example, -4 maps to
		// RESULT_PATCH_APPLY_ERROR and -2 to RESULT_FILE_DOWNLOAD_ERROR, while an unlisted code
		// such as -7 keeps RESULT_PATCH_ERROR with the code prefixed to the message.
		if (result != 0) {
			String msg = (String) args[1];
			Logger.logError(msg);
			PatchTask.shouldRetry(args);
			int errorID = RESULT_PATCH_ERROR;
			switch (result) {
			case -5:
			case -4:
			case -3:
				errorID = RESULT_PATCH_APPLY_ERROR;
				break;
			case -2:
				errorID = RESULT_FILE_DOWNLOAD_ERROR;
				break;
			case -1:
				errorID = RESULT_PATCH_QUERY_ERROR;
				break;
			default:
				msg = "Patch Error(" + result + "):" + msg;
				break;
			}
			this.resultHandler.dispatchResult(errorID, msg);
		} else {
			// The new manifest is saved only after patching succeeds, so a failed run leaves the
			// old manifest on disk to compare against next time.
			try {
				if (this.newLogic != null)
					this.newLogic.saveToFile(this.logicFile);
			} catch (IOException e) {
				Logger.logException(e);
				this.resultHandler.dispatchResult(RESULT_FAILED, e.toString());
				return;
			}
			this.finishLaunch();
		}
	}

	void handleVersionConfig(JSONObject data) {
		this.ui.dispatchCommand(COMMAND_VERSION_READY);
		try {
			// A missing key or a non-numeric lvlVersion ends with RESULT_VERSION_PARSE_ERROR.
			this.versionInfo = new VersionInfo();
			this.versionInfo.lvlVersion = Integer.parseInt(data
					.getString("lvlVersion"));
			this.versionInfo.resUrl = (String) data.get("resUrl");
			this.versionInfo.resQueryUrl = (String) data.get("resQueryUrl") + "/"
					+ this.activity.getApplication().getPackageName();
		} catch (Exception e) {
			Logger.logException(e);
			this.resultHandler.dispatchResult(RESULT_VERSION_PARSE_ERROR,
					e.toString());
			return;
		}
		// No update is needed when the bundled lvl already reaches the server's: localLvl 5
		// against lvlVersion 5 finishes, while 4 against 5 goes on.
		if (this.config.localLvl >= this.versionInfo.lvlVersion) {
			this.finishLaunch();
			return;
		}
		// if is exist, check version
		if (this.logicFile.exists()) {
			try {
				this.oldLogic = new AssetManifest();
				StringWriter writer = new StringWriter(1024);
				FileUtils.readFileText(this.logicFile, writer);
				this.oldLogic.parseXml(writer.toString());
			} catch (Exception e) {
				Logger.logException(e);
				this.resultHandler
						.dispatchResult(RESULT_LOCAL_LOGIC_PARSE_ERROR, e.toString());
				return;
			}

			if (this.oldLogic.getVersion() >= this.versionInfo.lvlVersion) {
				this.finishLaunch();
				return;
			}
		}
		this.ui.dispatchCommand(COMMAND_LOGIC_FETCH);
		// For example, resUrl R and lvlVersion 6 fetch R/logic/6.lvl with a timestamp query.
		String urlStr = this.versionInfo.resUrl + "/logic/"
				+ this.versionInfo.lvlVersion + ".lvl?x="
				+ System.currentTimeMillis();
		HttpGetTask task = new HttpGetTask(urlStr, new LogicConfigCallback(
				this));
		task.execute(new Void[0]);
	}

	static void startDownloadTask(Object[] args) {
		// Reruns the patch on the shared PatchTask with the file list that ConfirmListener passes
		// in args[2].
		List list = (List) args[2];
		PatchTask task = PatchTask.getInstance();
		task.execute(new List[] { list });
	}

	private void downloadFiles(List list) {
		// A null or empty list counts as success at once, which saves newLogic and finishes;
		// otherwise the task gets the query and resource URLs plus listeners for the result and
		// per-file progress.
		if (list == null || list.size() == 0) {
			this.onPatchResult(0);
		} else {
			int count = list.size();
			PatchTask task = new PatchTask(
					this.versionInfo.resQueryUrl,
					this.versionInfo.resUrl,
					new UpdateEventListener(this),
					new DownloadProgressListener(this, count));
			task.execute(new List[] { list });
		}
	}

	private void requestStoragePermission() {
		try {
			// When write access is missing, both storage permissions are marked pending and
			// requested with code 100, and the answer arrives in onPermissionResult. Any exception
			// goes to onPrepared with -1.
			int result = ActivityCompat.checkSelfPermission(this.activity,
					"android.permission.WRITE_EXTERNAL_STORAGE");
			if (result != PackageManager.PERMISSION_GRANTED) {
				this.permissionResults.put(
						"android.permission.READ_EXTERNAL_STORAGE", 0);
				this.permissionResults.put(
						"android.permission.WRITE_EXTERNAL_STORAGE", 0);
				ActivityCompat.requestPermissions(this.activity,
						new String[] {
								"android.permission.READ_EXTERNAL_STORAGE",
								"android.permission.WRITE_EXTERNAL_STORAGE" },
						100);
			} else {
				this.onPrepared(0, "check permission success");
			}
		} catch (Exception ex) {
			Logger.logException(ex);
			this.onPrepared(-1, ex.toString());
		}
	}

	void exitApp() {
		if (this.activity != null) {
			this.activity.finish();
		}
		System.exit(0);
	}

	/**
	 * Creates the lib and config dirs when missing, and returns true in every case.
	 */
	private static boolean ensureDirectories() {
		Logger.logDebug("readyPermissionAndDirectors ");
		if (!FileUtils.getLibDir().exists()) {
			FileUtils.getLibDir().mkdirs();
		}
		if (!FileUtils.getConfigDir().exists()) {
			FileUtils.getConfigDir().mkdirs();
		}
		return true;
	}

	void checkLogicUpdates() {
		// Builds the download list from manifest differences. Each entry becomes a ResItem with
		// URL resUrl/logic/<version>/<fileName> and its old version, or -1 when oldLogic lacks it.
		ui.dispatchCommand(COMMAND_CHECK_FILES);
		List serverList = new ArrayList();
		this.newLogic.collectChangedAssets(oldLogic, serverList);
		List updateList = new ArrayList();
		for (int i = 0; i < serverList.size(); i++) {
			AssetEntry serverEntry = (AssetEntry) serverList.get(i);
			File updateFile = checkUpgradeFile(serverEntry);
			if (updateFile == null) {
				// Removing an entry shifts later entries down, so i steps back to visit the entry
				// that moved into this slot.
				serverList.remove(i);
				i--;
				continue;
			}
			String url = this.versionInfo.resUrl + "/logic/" + serverEntry.version
					+ "/" + serverEntry.fileName;
			AssetEntry oldEntry = this.oldLogic == null ? null : this.oldLogic
					.getAsset(serverEntry.fileName);
			int oldVer = oldEntry == null ? -1 : oldEntry.version;
			ResItem logicEntry = new ResItem(
					serverEntry.fileName, url, updateFile, serverEntry.size,
					serverEntry.md5, oldVer, serverEntry.version);
			updateList.add(logicEntry);
		}
		this.downloadFiles(updateList);
	}

	// -----------------------------
	// update
	// -----------------------------

	private static File checkUpgradeFile(AssetEntry config) {
		// Returns the local target when the entry needs downloading, or null when the file is up
		// to date, built for another CPU, or of an unknown type.
		File file = null;
		switch (config.type) {
		case Dex:
			// Dex paths are cut to their base name in the assets dir; for example, a/b/x.dex
			// becomes <assets>/x.dex.
			String fileName = new File(FileUtils.getAssetsDir(),
					config.fileName).getName();
			file = new File(FileUtils.getAssetsDir(), fileName);
			break;
		case NativeLibrary:
			// Only libraries under libs/<cpu>/ for this device's CPU are kept, and they are cut to
			// their base name in the lib dir.
			if (!config.fileName.contains("libs/" + ResourceInjector.getCpuType() + "/")) {
				return null;
			}
			String libName = new File(FileUtils.getLibDir().getAbsolutePath(),
					config.fileName).getName();
			file = new File(FileUtils.getLibDir().getAbsolutePath(), libName);
			break;
		default:
			Logger.logWarning("check need upgrade: get unknow type of diffrent logic node "
					+ config.toString());
			return null;
		}
		String fileMd5 = config.md5;
		// The codes are -1 for no local file, -2 for a hash that could not be computed, -3 for a
		// different hash and 0 for a match; only 0 skips the file.
		int compareResult = -1;
		if (file.exists() && file.isFile()) {
			String oldFileMd5 = FileUtils.md5(file);
			if (oldFileMd5 == null)
				compareResult = -2;
			else if (oldFileMd5.equals(fileMd5))
				compareResult = 0;
			else {
				compareResult = -3;
			}
		}
		String info = "check need upgrade:";
		if (compareResult == 0) {
			info = info + config.toString() + " no";
			file = null;
		} else {
			info = info + config.toString() + " yes";
		}
		Logger.logDebug(info);
		return file;
	}

	private boolean prepareSystem() {
		boolean success = true;
		Logger.logDebug("readySystem ");
		this.ui.dispatchCommand(COMMAND_READY_SYSTEM);
		try {
			ensureDirectories();
			// Copies the three named native libraries, the resource package and the bundled
			// logic.lvl into place; an IOException reports RESULT_FAILED and stops the flow.
			ResourceInjector.copyNativeLibs(this.activity, FileUtils
					.getLibDir(), false, new String[] { "libil2cpp.so",
					"libunity.so", "libmain.so" });
			ResourceInjector.copyResourceApk(
					ResourceInjector.getOriginalResources(), FileUtils
							.getJamRes());
			FileUtils.copyAssetFile(ResourceInjector.getOriginalResources(),
					"logic.lvl", this.logicFile, false);
		} catch (IOException e) {
			Logger.logException(e);
			Logger.logError("can not write 2 native libs dir, :"
					+ e.toString());
			resultHandler.dispatchResult(RESULT_FAILED, e.toString());
			return false;
		}
		Logger.logDebug("readySystem ok");
		return success;
	}

	private boolean loadConfiguration() {
		boolean success = true;
		Logger.logDebug("loadConfiguration ");
		ui.dispatchCommand(COMMAND_LOAD_CONFIG);
		config = new LaunchConfig();
		try {
			StringWriter buffer = new StringWriter();
			// platform.json supplies serverUrl, and package.json supplies versionCode and lvl as
			// strings that are parsed to ints; any failure reports RESULT_CONFIG_ERROR.
			FileUtils.readAssetText(
					ResourceInjector.getOriginalResources(),
					"platform.json", buffer);
			String platformConfig = buffer.toString();
			JSONObject obj = new JSONObject(platformConfig);
			buffer.close();
			buffer = new StringWriter();
			FileUtils.readAssetText(ResourceInjector
					.getOriginalResources(), "package.json", buffer);
			String packageConfig = buffer.toString();
			JSONObject packageObj = new JSONObject(packageConfig);
			config.versionCode = Integer.parseInt(packageObj
					.getString("versionCode"));
			config.localLvl = Integer.parseInt(packageObj.getString("lvl"));
			config.serverUrl = obj.getString("bdm");
			PackageHelper.getMetaDataString(
					activity.getApplicationContext(), "APPID");
		} catch (Exception e) {
			Logger.logException(e);
			this.resultHandler
					.dispatchResult(RESULT_CONFIG_ERROR, e.toString());
			return false;
		}
		Logger.logDebug("loadConfiguration ok");
		return success;
	}

	/**
	 * Sends the last two progress commands and reports success; an exception from either becomes
	 * RESULT_LAUNCH_ERROR.
	 */
	final void finishLaunch() {
		ui.dispatchCommand(COMMAND_UPDATE_FINALIZE);
		try {
			ui.dispatchCommand(COMMAND_LAUNCH);
			this.resultHandler.dispatchResult(0);
		} catch (Exception e) {
			Logger.logException(e);
			this.resultHandler.dispatchResult(RESULT_LAUNCH_ERROR,
					e.toString());
		}
	}

	public final void retryAfterClean(int errorCode) {
		// For patch errors, the lib dir, resource package and saved manifest are deleted first, so
		// the rerun copies fresh files and compares against the bundled manifest. Then the whole
		// flow restarts from the network check.
		if (errorCode == RESULT_PATCH_ERROR
				|| errorCode == RESULT_PATCH_APPLY_ERROR) {
			try {
				FileUtils.deleteRecursively(FileUtils.getLibDir());
				FileUtils.deleteRecursively(FileUtils.getJamRes());
				FileUtils.deleteRecursively(this.logicFile);
			} catch (IOException ex) {
				Logger.logException(ex);
				Logger.logError(ex.toString());
				this.resultHandler.dispatchResult(RESULT_CLEAN_FILE,
						ex.toString());
				return;
			}
		}
		this.checkNetwork();
	}

	public final void onPermissionResult(int requestCode, String[] permissions,
			int[] grantResults) {
		// Answers are recorded only for request 100 and only for permissions that were asked for.
		// The flow goes on once every tracked permission is granted; each denied one calls
		// onPrepared with -2, and a pending one just waits.
		switch (requestCode) {
		case 100:
			for (int i = 0; i < permissions.length; i++) {
				if (permissionResults.containsKey(permissions[i])) {
					permissionResults.put(permissions[i],
							grantResults[i] == PackageManager.PERMISSION_GRANTED ? 1 : -1);
				}
			}
			break;
		default:
			break;
		}
		boolean success = true;
		Iterator i = this.permissionResults.keySet().iterator();
		while (i.hasNext()) {
			String key = (String) i.next();
			int result = ((Integer) this.permissionResults.get(key)).intValue();
			if (result != 1)
				success = false;
			if (result < 0) {
				this.onPrepared(-2, "request permission failed:" + key);
			}
		}
		if (success)
			this.onPrepared(0, "request permission success");
	}
}
