/*
 * Result handler for IgnoreTask that only logs: errors with their message, and success with the
 * raw response appended.
 */
package com.fenrenix.push.common;

import com.fenrenix.push.net.HttpCallback;
import com.fenrenix.push.util.Logger;

class IgnoreCallback implements HttpCallback {
	
	final IgnoreTask task ;
	
	IgnoreCallback(IgnoreTask ignoreTask) {
		this.task = ignoreTask ;
	}

	@Override
	public void requestError(int errorCode, Exception e) {
		Logger.error(StatisManager.TAG, "ignore set err: "+ e.getMessage());
	}

	@Override
	public void requestSuccess(String result) {
		Logger.debug(StatisManager.TAG, "ignore success" + result);	
	}


}
