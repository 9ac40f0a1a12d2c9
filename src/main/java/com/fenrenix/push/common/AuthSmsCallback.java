/*
 * Turns the authsms HTTP outcome into a Message for AuthSmsHandler. A what of 1 carries the
 * returned code and a what of 0 carries an error text, so the app's callback runs on the handler's
 * thread.
 */
package com.fenrenix.push.common;

import android.os.Message;

import com.fenrenix.push.net.HttpCallback;
import com.fenrenix.push.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class AuthSmsCallback implements HttpCallback {
	
	final AuthSmsTask task ;
	AuthSmsCallback(AuthSmsTask authSmsTask) {
		task = authSmsTask ;
	}

	@Override
	public void requestError(int errorCode, Exception e) {

		Message msg = new Message();
		msg.what = 0;
		// A null exception message gives an obj of null, which AuthSmsHandler reports to the app
		// as (null, null).
		msg.obj = e.getMessage();
		task.handler.sendMessage(msg);

		Logger.error(StatisManager.TAG, e.getMessage());
	
	}

	@Override
	public void requestSuccess(String result) {
		// The defaults mean failure, so a body with a non-empty "err" or a body that fails to
		// parse leaves resultCode at 0. Example: {"code":"1234"} gives what 1 with obj "1234",
		// while {"err":"busy"} gives what 0 with obj "busy".
		int resultCode = 0 ;
		String retVal = "";
		try {
			JSONObject json = new JSONObject(result);
			String errStr = json.optString("err");
			if (errStr.length() > 0) {
				retVal = errStr;
			} else {
				resultCode = 1;
				retVal = json.optString("code");
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
			retVal = e1.getMessage();
		}
		Message msg = new Message();
		msg.what = resultCode;
		msg.obj = retVal;
		task.handler.sendMessage(msg);

		Logger.debug(StatisManager.TAG, "authSms success");
	}

}
