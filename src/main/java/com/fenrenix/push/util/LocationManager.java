package com.fenrenix.push.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

/**
 * 取一次位置：有最近的位置就用它，否则请求一次定位
 */
public final class LocationManager {

	private static LocationManager instance;

	private final android.location.LocationManager manager;

	private LocationManager(Context context) {
		manager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LocationManager getInstance(Context context) {
		if (instance == null) {
			instance = new LocationManager(context.getApplicationContext());
		}
		return instance;
	}

	public void requestLocation(final LocationCallback callback) {
		for (String provider : manager.getProviders(true)) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null) {
				deliver(location, callback);
				return;
			}
		}
		manager.requestSingleUpdate(android.location.LocationManager.NETWORK_PROVIDER, new LocationListener() {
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
