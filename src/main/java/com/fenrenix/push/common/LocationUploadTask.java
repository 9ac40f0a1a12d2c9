package com.fenrenix.push.common;

/**
 * Uploads one fix using the listener's context.
 */
class LocationUploadTask implements Runnable {
	
	final LocationListener listener ;
	final String lng ;
	final String lat ;
	
	LocationUploadTask(LocationListener l, String lon, String la) {
		listener = l ;
		lng = lon ;
		lat = la ;
	}

	@Override
	public void run() {
		 // Takes lng first and lat second, matching uploadLocationData.
		 StatisManager.uploadLocationData(listener.context, lng, lat);
		
	}

}
