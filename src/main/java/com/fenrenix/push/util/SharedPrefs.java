/*
 * Static storage for numbers and strings in the mpush_shared preferences, for one-line files in
 * the app's private files directory, and for the service process name. init sets the context and
 * prefs that every other method uses, except the two process-name methods, which open the file
 * from the context they are given.
 */
package com.fenrenix.push.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * 数值存储、设备id文件和服务进程名
 */
public final class SharedPrefs {

	private static final String NAME = "mpush_shared";
	private static final String SERVICE_PROCESS = "mpush_service_process";

	private static Context context;
	private static SharedPreferences prefs;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
		prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 按值的类型保存：Integer、Long，其余按字符串
	 */
	public static void put(String key, Object value) {
		SharedPreferences.Editor editor = prefs.edit();
		// The value's runtime type picks the setter: 3 stores an int and 3L a long, while null is
		// stored as the string "null".
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			editor.putString(key, String.valueOf(value));
		}
		editor.commit();
	}

	/**
	 * 按默认值的类型读取
	 */
	public static Object get(String key, Object defaultValue) {
		// The default's type must match how the key was stored; reading an int with a Long default
		// makes SharedPreferences throw ClassCastException, and a null default reads a string.
		if (defaultValue instanceof Integer) {
			return prefs.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Long) {
			return prefs.getLong(key, (Long) defaultValue);
		}
		return prefs.getString(key, (String) defaultValue);
	}

	public static long getLong(String key, long defaultValue) {
		return prefs.getLong(key, defaultValue);
	}

	/**
	 * 读取应用目录下的文件，不存在时返回null
	 */
	public static String readFile(String name) throws IOException {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.openFileInput(name), "UTF-8"));
			try {
				// Only the first line is returned; an empty file also gives null.
				return reader.readLine();
			} finally {
				reader.close();
			}
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	public static void writeFile(String name, String value) throws IOException {
		// MODE_PRIVATE replaces any earlier contents instead of appending.
		OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
		try {
			out.write(value.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/**
	 * 保存在给定context自己的存储中
	 */
	public static void saveServiceProcessName(Context ctx, String processName) {
		ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(SERVICE_PROCESS, processName).commit();
	}

	public static String getServiceProcessName(Context ctx, String defaultValue) {
		return ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(SERVICE_PROCESS, defaultValue);
	}
}
