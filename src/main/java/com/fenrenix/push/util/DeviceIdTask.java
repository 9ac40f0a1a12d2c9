/*
 * Produces a device identifier by trying sources in a fixed order and returning the first
 * non-empty result. The order is an analytics class loaded by reflection, then the Android ID
 * joined with the telephony device ID, then an MD5 of the Wi-Fi MAC tagged ":m:", then a value
 * saved under mpush_uuid_preferences_file, and last a new random value tagged ":r:" that is saved
 * under that key. Each source has its own try block, so a failure only logs and moves on to the
 * next. Being a Callable lets getPushId run the lookup on an executor with a timeout.
 */
package com.fenrenix.push.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.concurrent.Callable;

/**
 * 获取设备唯一标识
 */
final class DeviceIdTask implements Callable<String> {

	final Context context;

	DeviceIdTask(Context context) {
		this.context = context;
	}

	/**
	 * 依次尝试TCAgent、android_id+device_id、mac、缓存文件、随机数
	 */
	public String getDeviceId() {
		String id = null;
		try {
			// The class is resolved by name at run time, so when it is absent Class.forName throws
			// and control falls through to the next source.
			Class<?> cls = Class.forName("com.tendcloud.tenddata.TCAgent");
			Method method = cls.getMethod("getDeviceId", Context.class);
			Object obj = cls.newInstance();
			// If invoke returns null, toString throws and the catch treats it like a missing
			// class.
			id = method.invoke(obj, context).toString();
			Logger.info("PushUtil", "TCAgent getDeviceId " + id);
			if (!EmptyChecker.isEmpty(id))
				return id;
		} catch (Throwable e) {
			Logger.info(PushUtil.TAG, "Error getDeviceId from TCAgent" + e);
		}

		String androidId = null;
		try {
			androidId = Settings.Secure
					.getString(
							context.getContentResolver(),
							Settings.Secure.ANDROID_ID);
			TelephonyManager mTelephony = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = mTelephony.getDeviceId();
			if (EmptyChecker.isEmpty(androidId))
				androidId = "";
			// An empty Android ID was turned into "" above, so the result is then just the device
			// ID rather than text starting with "null".
			if (!EmptyChecker.isEmpty(androidId) || !EmptyChecker.isEmpty(deviceId)) {
				id = androidId + deviceId;
				return id;
			}
		} catch (Throwable e) {
			Logger.info(PushUtil.TAG, "Error android_id android device_id" + e);
			// Without the phone-state right the device id throws; the android id read before it
			// is still the id.
			if (!EmptyChecker.isEmpty(androidId))
				return androidId;
		}

		try {
			WifiManager wifi = (WifiManager) context.getSystemService(
					Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			String mac = info.getMacAddress();
			// Apps get the fixed 02:00:00:00:00:00 instead of the real MAC since Android 6; it
			// tells no device apart, so it goes on to the saved or random id.
			if (!EmptyChecker.isEmpty(mac) && !"02:00:00:00:00:00".equals(mac)) {
				id = ":m:" + PushUtil.md5Hex(mac);
				return id;
			}
		} catch (Throwable e) {
			Logger.info(PushUtil.TAG, "Error mac address" + e);
		}

		try {
			String savedId = SharedPrefs
					.readFile("mpush_uuid_preferences_file");
			if (!EmptyChecker.isEmpty(savedId)) {
				id = savedId;
				return id;
			}
		} catch (Throwable e) {
			Logger.info(PushUtil.TAG, "Error sd file" + e);
		}

		try {
			SecureRandom secureRandom = new SecureRandom();
			// The id is ":r:", then the millisecond clock, then 64 random bits in hex.
			// toString(16) drops leading zeros, so the random part has at most 16 digits. Saving
			// it lets later calls take the saved-file branch instead of making a new value.
			id = ":r:" + System.currentTimeMillis()
					+ new BigInteger(64, secureRandom).toString(16);
			// 保存到磁盘
			SharedPrefs
					.writeFile("mpush_uuid_preferences_file", id);
			return id;
		} catch (Throwable e) {
			Logger.info(PushUtil.TAG, "Error secure random" + e);
		}
		// This is reached only when the random step throws. id then holds the unsaved random value
		// if writeFile failed, or else whatever an earlier step last assigned, possibly null.
		return id;
	}

	@Override
	public String call() {
		return getDeviceId();
	}
}
