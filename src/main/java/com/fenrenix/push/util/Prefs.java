/*
 * Static wrapper around the mpush_prefs SharedPreferences file for string values. init must run in
 * the process before any other method, since all of them use the prefs field it sets.
 */
package com.fenrenix.push.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * SDK的字符串存储
 */
public final class Prefs {

	private static SharedPreferences prefs;

	public static void init(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("mpush_prefs", Context.MODE_PRIVATE);
	}

	/**
	 * 没有时返回null
	 */
	public static String getString(String key) {
		return prefs.getString(key, null);
	}

	public static void put(String key, String value) {
		// commit writes synchronously, blocking the calling thread until the value is stored.
		prefs.edit().putString(key, value).commit();
	}

	public static void putString(String key, String value) {
		put(key, value);
	}

	public static void remove(String key) {
		prefs.edit().remove(key).commit();
	}

	/**
	 * 值等于value的所有key
	 */
	public static List<String> getKeysByValue(String value) {
		List<String> keys = new ArrayList<String>();
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			// Compared with equals, so only entries whose stored value is an equal String match;
			// value must not be null.
			if (value.equals(entry.getValue())) {
				keys.add(entry.getKey());
			}
		}
		return keys;
	}
}
