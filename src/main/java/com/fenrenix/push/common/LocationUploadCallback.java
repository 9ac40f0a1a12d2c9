/*
 * Result handler for uploadLocationData. A success records the upload time under the key that
 * uploadLocation's interval check reads, and resets the disconnect counter that the next upload
 * reports. A failure only logs.
 */
package com.fenrenix.push.common;

import com.fenrenix.push.net.HttpCallback;
import com.fenrenix.push.util.Logger;
import com.fenrenix.push.util.SharedPrefs;

final class LocationUploadCallback implements HttpCallback {

	@Override
	public void requestError(int errorCode, Exception e) {
		Logger.debug(StatisManager.TAG, "upload location err: " + errorCode, e);
	}

	@Override
	public void requestSuccess(String result) {
		Logger.debug(StatisManager.TAG, "upload location done: " + result); 
		// last set time
		SharedPrefs.put("statis-set-lastTime",
				System.currentTimeMillis());
		// 上传成功之后把掉线次数清空
		SharedPrefs.put("mpush_shared_line_error", 0);
	}

}
