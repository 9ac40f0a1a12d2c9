/*
 * Wraps android.util.Log so every call is dropped unless setDebugEnabled(true) was called;
 * messages pass through String.valueOf, so a null message logs as "null".
 */
package com.fenrenix.push.util;

import android.util.Log;

/**
 * 日志输出，只在开启调试后输出
 */
public final class Logger {

	private static boolean debugEnabled = false;

	public static void setDebugEnabled(boolean enabled) {
		debugEnabled = enabled;
	}

	public static void debug(String tag, String msg) {
		if (debugEnabled)
			Log.d(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg, Throwable t) {
		if (debugEnabled)
			Log.d(tag, String.valueOf(msg), t);
	}

	public static void info(String tag, String msg) {
		if (debugEnabled)
			Log.i(tag, String.valueOf(msg));
	}

	public static void warn(String tag, String msg) {
		if (debugEnabled)
			Log.w(tag, String.valueOf(msg));
	}

	public static void warn(String tag, String msg, Throwable t) {
		if (debugEnabled)
			Log.w(tag, String.valueOf(msg), t);
	}

	public static void error(String tag, String msg) {
		if (debugEnabled)
			Log.e(tag, String.valueOf(msg));
	}
}
