/*
 * Handler that delivers AuthSmsCallback's messages to the app's AuthSmsCallBack on the thread
 * whose Looper it was created on. A what of 0 becomes an Exception and a what of 1 becomes a
 * result string.
 */
package com.fenrenix.push.common;

import android.os.Handler;
import android.os.Message;

import com.fenrenix.push.AuthSmsCallBack;

final class AuthSmsHandler extends Handler {
	
	final AuthSmsCallBack callback ;
	AuthSmsHandler(AuthSmsCallBack smsCallBack) {
		callback = smsCallBack ;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any other what value is ignored, and the callback is not invoked for it.
		switch (msg.what) {
		case 0:
			Object objErr = msg.obj;
			callback.callBack(objErr == null ? null : new Exception(objErr.toString()), null);
			break;
		case 1:
			Object objSuc = msg.obj;
			callback.callBack(null, objSuc == null ? null : objSuc.toString());
			break;
		}
	}

}
