/*
 * Runnable queued by uploadDeviceInfo. It sends a device profile (OS version, manufacturer, brand
 * and model, screen, language, country and time zone) to /api/statis/<pushId>/<appId>.
 * StatisCallback records a success, so later uploadDeviceInfo calls skip this task.
 */
package com.fenrenix.push.common;

import android.content.Context;

import com.fenrenix.push.net.HttpRequest;
import com.fenrenix.push.util.DeviceInfo;
import com.fenrenix.push.util.PushUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

final class StatisTask implements Runnable {
	
	final Context context ;
	
	StatisTask(Context ctx) {
		context = ctx ;
	}

	@Override
	public void run() {
		String appId = PushUtil.getAppId(context);
		
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("app", appId));
		// os is fixed to "android"; the other values are read from DeviceInfo at run time.
		params.add(new BasicNameValuePair("os", "android"));
		params.add(new BasicNameValuePair("ver", DeviceInfo.getOsVersion()));
		params.add(new BasicNameValuePair("made", DeviceInfo.getManufacturer()));
		// Brand and model travel in one field joined by "@", so brand "B" and model "M" give
		// "B@M".
		params.add(new BasicNameValuePair("brand", DeviceInfo.getBrand() + "@" + DeviceInfo.getModel()));
		params.add(new BasicNameValuePair("screen", DeviceInfo.getScreenSize(context)));

		params.add(new BasicNameValuePair("lang", DeviceInfo.getLanguage(context)));
        params.add(new BasicNameValuePair("country", DeviceInfo.getCountry(context)));
        params.add(new BasicNameValuePair("zone", DeviceInfo.getTimeZone(context)));

        String suffix = String.format("/api/statis/%s/%s",
				PushUtil.getPushId(context), appId);
		String url = StatisManager.buildUrl(context, suffix);

		new HttpRequest(url, params, new StatisCallback(this)).send();
	}

}
