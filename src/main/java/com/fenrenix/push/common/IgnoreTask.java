/*
 * Runnable queued by StatisManager.setIgnore. It sends the ignore flag to
 * /api/dv/<pushId>/<appId>/ignore, and IgnoreCallback receives the result.
 */
package com.fenrenix.push.common;

import android.content.Context;

import com.fenrenix.push.net.HttpRequest;
import com.fenrenix.push.util.PushUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

final class IgnoreTask implements Runnable {

	final boolean ignore ;
	final Context context ;
	IgnoreTask(boolean ignore, Context ctx) {
		this.ignore = ignore ;
		context = ctx ;
	}

	@Override
	public void run() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The flag is encoded as "1" for true and "0" for false, the same 0/1 form that sendTags
		// uses for its off parameter.
		params.add(new BasicNameValuePair("ignore", ignore ? "1" : "0"));
		
		String suffix = String.format("/api/dv/%s/%s/ignore", PushUtil.getPushId(context), PushUtil.getAppId(context));
		String url = StatisManager.buildUrl(context, suffix);
		new HttpRequest(url, params, new IgnoreCallback(this)).send();
	}

}
