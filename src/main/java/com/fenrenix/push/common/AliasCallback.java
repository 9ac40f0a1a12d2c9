/*
 * HTTP result handler for AliasTask. Failures are logged as errors and success only as a debug
 * line; nothing is retried or stored.
 */
package com.fenrenix.push.common;

import com.fenrenix.push.net.HttpCallback;
import com.fenrenix.push.util.Logger;

class AliasCallback implements HttpCallback {

	final AliasTask task ;
	
	AliasCallback(AliasTask aliasTask) {
		task =aliasTask ;
	}

	@Override
	public void requestError(int errorCode, Exception e) {
		Logger.error(StatisManager.TAG, e.getMessage());
	}

	@Override
	public void requestSuccess(String result) {
		Logger.debug(StatisManager.TAG, "alias success");
	}

}
