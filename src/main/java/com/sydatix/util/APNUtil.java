package com.sydatix.util;

import android.content.Context;

import com.elvorix.core.HttpUtils;

public final class APNUtil {

	/** True when the device has a connected network. */
	public static boolean isNetworkAvailable(Context context) {
		return HttpUtils.isNetworkConnected(context);
	}
}
