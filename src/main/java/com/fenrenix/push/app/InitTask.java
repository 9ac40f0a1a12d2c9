/*
 * Runnable that startService runs on the shared executor. It asks the gateway for the server
 * address, and only when that address comes back valid does it queue the device-info and location
 * uploads.
 */
package com.fenrenix.push.app;

import android.content.Context;

import com.fenrenix.push.common.ServerAddress;
import com.fenrenix.push.common.StatisManager;

final class InitTask implements Runnable {
	
	
	final Context appContext ;
	
	InitTask(Context applicationContext) {
		this.appContext = applicationContext ;
	}


	@Override
	public void run() {
		ServerAddress address = StatisManager.fetchServerAddress(appContext);
		if (address.isValid()) {
			StatisManager.uploadDeviceInfo(appContext);
			StatisManager.uploadLocation(appContext, false);
		}
	}

}
