/*
 * Serves as the launch flow's view layer: it looks up the network type, sets up the progress bar
 * lazily, and forwards progress tips to the activity by command ID.
 */
package com.elvorix.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.ProgressBar;

import com.elvorix.core.DetailedNetworkType;

public class LaunchViewHelper {
	JamLaunchActivity activity;

	public LaunchViewHelper() {
	}

	LaunchViewHelper(JamLaunchActivity activity) {
		this.activity = activity;
	}

	/**
	 * With no active network or a connection type other than Wi-Fi or mobile, the result stays NO.
	 * Wi-Fi gives WIFI; mobile LTE without roaming gives M4G, the listed UMTS, HSPA and EVDO
	 * subtypes give M3G, and every other mobile subtype, including roaming LTE, gives M2G.
	 */
	public static DetailedNetworkType getNetworkType(Context ctx) {
		DetailedNetworkType type = DetailedNetworkType.NO;
		ConnectivityManager mConnectivity = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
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
						|| nSubType == TelephonyManager.NETWORK_TYPE_HSUPA
						|| nSubType == TelephonyManager.NETWORK_TYPE_HSPA
						|| nSubType == TelephonyManager.NETWORK_TYPE_HSPAP
						|| nSubType == TelephonyManager.NETWORK_TYPE_EVDO_A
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
		return type;
	}

	public void updateProgress(float percentage) {
		// The bar is looked up once by name and given a maximum of 100 and the jam_pg drawable;
		// later calls reuse it.
		if (activity.progressBar == null) {
			activity.progressBar = ((ProgressBar) activity.resHelper.findView(
					activity.rootView, "my_progress"));
			activity.progressBar.setMax(100);
			activity.progressBar.setProgressDrawable(activity.resHelper
					.getDrawable("jam_pg"));
		}
		// The percentage is a fraction, so 0.257 becomes 25 after truncation.
		activity.progressBar.setProgress((int) (percentage * 100.0));
	}

	/**
	 * Extra arguments, such as file number and total, go to the activity unchanged along with the
	 * command ID.
	 */
	public void dispatchCommand(int commandID, Object... args) {
		this.activity.showProgressTip(commandID, args);
	}
}
