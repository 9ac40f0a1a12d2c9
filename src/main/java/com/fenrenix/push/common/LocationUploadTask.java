/*
 * Runnable that carries one location fix from LocationListener into
 * StatisManager.uploadLocationData, reading the context from the listener instead of holding its
 * own.
 */
package com.fenrenix.push.common;

class LocationUploadTask implements Runnable {
	
	final LocationListener listener ;
	final String lng ;
	final String lat ;
	
	LocationUploadTask(LocationListener listener, String lng, String lat) {
		this.listener = listener ;
		this.lng = lng ;
		this.lat = lat ;
	}

	@Override
	public void run() {
		 StatisManager.uploadLocationData(listener.context, lng, lat);
		
	}

}
