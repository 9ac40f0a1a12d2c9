/*
 * Reports connectivity from ConnectivityManager's active network and the operator name from
 * TelephonyManager, turning a missing service or network into false, "none" or an empty string.
 */
package com.fenrenix.push.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态
 */
public final class NetworkInfo2 {

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * 运营商名称，没有SIM卡时为空串
	 */
	public static String getOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A device without telephony service gives a null manager here, which falls back to an
		// empty string.
		String operator = tm == null ? null : tm.getNetworkOperatorName();
		return operator == null ? "" : operator;
	}

	/**
	 * 网络类型：wifi、mobile、other，没有网络时为none
	 */
	public static String getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return "none";
		}
		// Only Wi-Fi and mobile are named; ethernet and every other type report "other".
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return "wifi";
		case ConnectivityManager.TYPE_MOBILE:
			return "mobile";
		default:
			return "other";
		}
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which both callers treat as
		// not connected.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
