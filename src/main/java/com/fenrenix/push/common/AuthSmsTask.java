/*
 * Runnable queued by StatisManager.requestAuthSms. It posts the mobile number and time to
 * /api/dv/<pushId>/<appId>/authsms and gives AuthSmsCallback its handler, so the answer is posted
 * back to the thread that made the request.
 */
package com.fenrenix.push.common;

import android.content.Context;
import android.os.Handler;

import com.fenrenix.push.net.HttpRequest;
import com.fenrenix.push.util.PushUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

final class AuthSmsTask implements Runnable {
	
	final String mobile ;
	final int time ;
	final Context context ;
	/**
	 * Read by AuthSmsCallback, which posts each outcome through this handler rather than calling
	 * the app's callback itself.
	 */
	final Handler handler ;
	
	AuthSmsTask(String mobile, int time, Context applicationContext, Handler handler) {
		this.mobile = mobile ;
		this.time = time ;
		context = applicationContext ;
		this.handler = handler ;
	}

	@Override
	public void run() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		// The time is sent as decimal text; requestAuthSms has already rejected negative values.
		params.add(new BasicNameValuePair("time", String.valueOf(time)));

		String appId = PushUtil.getAppId(context);
		String suffix = String.format("/api/dv/%s/%s/authsms", PushUtil.getPushId(context),appId);

		String url = StatisManager.buildUrl(context, suffix);

		new HttpRequest(url, params, new AuthSmsCallback(this)).send();
		
	}

}
