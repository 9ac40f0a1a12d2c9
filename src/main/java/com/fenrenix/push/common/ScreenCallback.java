/*
 * Result handler for ScreenUploadTask that only logs the error message or the response; nothing is
 * stored or retried here.
 */
package com.fenrenix.push.common;

import com.fenrenix.push.net.HttpCallback;
import com.fenrenix.push.util.Logger;

class ScreenCallback implements HttpCallback {

	
	final ScreenUploadTask task ;
	
	ScreenCallback(ScreenUploadTask screenUploadTask) {
		this.task = screenUploadTask ;
	}

	@Override
	public void requestError(int errorCode, Exception e) {
		Logger.warn(StatisManager.TAG, e.getMessage());
	}

	@Override
	public void requestSuccess(String result) {
		Logger.debug(StatisManager.TAG, "response: " + result);
	}

}
