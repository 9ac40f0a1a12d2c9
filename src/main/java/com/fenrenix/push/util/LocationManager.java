/*
 * Gives one location to a callback. It uses the last known fix from the first enabled provider
 * that has one; otherwise it requests one update from the first enabled provider, delivered on the
 * main thread. With no enabled providers the callback is never called.
 */
package com.fenrenix.push.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;

/**
 * 取一次位置：有最近的位置就用它，否则向第一个可用的定位源请求一次
 */
public final class LocationManager {

	private static LocationManager instance;

	private final Context context;
	private final android.location.LocationManager manager;

	private LocationManager(Context context) {
		this.context = context;
		manager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * 每个application context一个
	 */
	public static synchronized LocationManager getInstance(Context context) {
		// Passing a different application context replaces the cached instance, so only the most
		// recent one is kept.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new LocationManager(context.getApplicationContext());
		}
		return instance;
	}

	public void requestLocation(final LocationCallback callback) {
		// true limits the list to enabled providers; the system's order decides which fix is used,
		// not accuracy.
		List<String> providers = manager.getProviders(true);
		for (String provider : providers) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null) {
				deliver(location, callback);
				return;
			}
		}
		if (providers.isEmpty()) {
			return;
		}
		// Both location calls need a location permission and throw SecurityException without it;
		// the callback then runs on the main looper, not the caller's thread.
		manager.requestSingleUpdate(providers.get(0), new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				deliver(location, callback);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		}, Looper.getMainLooper());
	}

	private static void deliver(Location location, LocationCallback callback) {
		callback.onLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
	}
}
