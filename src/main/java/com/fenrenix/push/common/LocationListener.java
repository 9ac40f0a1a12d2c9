/*
 * Callback that uploadLocation gives to LocationManager; each location fix it receives is uploaded
 * on the shared executor.
 */
package com.fenrenix.push.common;

import android.content.Context;

import com.fenrenix.push.util.LocationCallback;

final class LocationListener implements LocationCallback {
	
	final Context context ;
	LocationListener(Context ctx) {
		context = ctx ;
	}

	@Override
	public void onLocation(String latitude, String longitude) {
		// LocationUploadTask takes longitude first, hence the reversed argument order here.
		TaskExecutor.execute(new LocationUploadTask(this, longitude, latitude));
	}

}
