/*
 * Static getters that return device facts as strings, read from Build, the display metrics, the
 * resource locale and the default time zone.
 */
package com.fenrenix.push.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;

/**
 * 设备信息
 */
public final class DeviceInfo {

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * 宽x高，单位像素
	 */
	public static String getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Pixel size of the current display metrics, e.g. 1080x1920; the two numbers follow the
		// current orientation.
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	public static String getLanguage(Context context) {
		return locale(context).getLanguage();
	}

	public static String getCountry(Context context) {
		return locale(context).getCountry();
	}

	public static String getTimeZone(Context context) {
		// Returns a zone ID string such as Asia/Shanghai, not an offset.
		return TimeZone.getDefault().getID();
	}

	private static Locale locale(Context context) {
		return context.getResources().getConfiguration().locale;
	}
}
