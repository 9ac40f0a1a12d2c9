/*
 * Result handler for StatisTask. Success writes mpush_statis_only, which makes uploadDeviceInfo
 * skip all later device-info uploads. Errors are only logged, so the upload is tried again on the
 * next call.
 */
package com.fenrenix.push.common;

import com.fenrenix.push.net.HttpCallback;
import com.fenrenix.push.util.Logger;
import com.fenrenix.push.util.Prefs;

class StatisCallback implements HttpCallback {

	final StatisTask task ;
	StatisCallback(StatisTask statisTask) {
		task = statisTask ;
	}

	@Override
	public void requestError(int eCode, Exception e) {
		Logger.warn(StatisManager.TAG, e.getMessage());
	}

	@Override
	public void requestSuccess(String result) {
		Prefs.put("mpush_statis_only", "true");
	}

}
