/*
 * Runnable queued by reportReadMessages. It sends the locally stored ids of opened messages to
 * /api/s/read/<pushId> and leaves clearing them to ReadMessageCallback.
 */
package com.fenrenix.push.common;

import android.content.Context;

import com.fenrenix.push.net.HttpRequest;
import com.fenrenix.push.util.EmptyChecker;
import com.fenrenix.push.util.Prefs;
import com.fenrenix.push.util.PushUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

final class ReadMessageTask implements Runnable {
	
	final Context context ;
	// The ids this run reports; the callback clears only these.
	String openIds;
	ReadMessageTask(Context ctx) {
		context = ctx ;
	}

	@Override
	public void run() {
		openIds = Prefs.getString("mpush_open_id");
		if (!EmptyChecker.isEmpty(openIds)) {
			// Stored ids are joined by "&", and each one becomes its own repeated msgid parameter,
			// so "a&b" sends msgid=a and msgid=b. An empty or missing list sends nothing, and the
			// callback never runs.
			String[] ids = openIds.split("&");

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			for (String id : ids) {
				params.add(new BasicNameValuePair("msgid", id));
			}

			String url = StatisManager.buildUrl(context, String.format(
					"/api/s/read/%s", PushUtil.getPushId(context)));
			new HttpRequest(url, params, new ReadMessageCallback(this)).send();
		}
		
	}

}
