/*
 * Runnable queued by StatisManager.uploadAlias. It posts the alias to the gateway path
 * /api/dv/<pushId>/alias/<appId>, and AliasCallback receives the result.
 */
package com.fenrenix.push.common;

import android.content.Context;

import com.fenrenix.push.net.HttpRequest;
import com.fenrenix.push.util.PushUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

final class AliasTask implements Runnable {

	final String alias;
	final Context context;

	AliasTask(String alias, Context applicationContext) {
		this.alias = alias;
		context = applicationContext;
	}

	@Override
	public void run() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// When the task is queued by uploadAlias, a null or empty alias has already become "", so
		// an empty value is sent rather than no parameter at all.
		params.add(new BasicNameValuePair("alias", alias));

		String appId = PushUtil.getAppId(context);
		String suffix = String.format("/api/dv/%s/alias/%s", PushUtil.getPushId(context), appId);

		String url = StatisManager.buildUrl(context, suffix);
        new HttpRequest(url, params, new AliasCallback(this)).send();

    }

}
