/*
 * Runnable queued by uploadScreens. It converts the screen map into class names, saves that
 * mapping as JSON under "mpush_act", and sends each screen key to /api/dv/<pushId>/screen/<appId>.
 */
package com.fenrenix.push.common;

import android.content.Context;

import com.fenrenix.push.net.HttpRequest;
import com.fenrenix.push.util.Logger;
import com.fenrenix.push.util.Prefs;
import com.fenrenix.push.util.PushUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class ScreenUploadTask implements Runnable {
	
	final Map map ;
	final Context context ;
	
	ScreenUploadTask(Map mp, Context ctx){
		map = mp ;
		context =ctx ;
	}

	@Override
	public void run() {
		// 上传所有界面名称
		Map nameMap = new HashMap();
		// Each value must be a Class, otherwise the cast throws and SafeRunnable logs the error,
		// so nothing is saved or sent. Example: key "home" mapped to the class com.a.Home gives
		// {"home":"com.a.Home"}.
		for (Object s : map.keySet()) {
			nameMap.put(s, ((Class) map.get(s)).getName());
		}
		String mapStr = new JSONObject(nameMap).toString();
		Logger.debug(StatisManager.TAG, "mapStr: " + mapStr);
		Prefs.put("mpush_act", mapStr);

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Only the keys are sent, as one repeated screen parameter each; the class names stay in
        // the local JSON.
        for (Object s : nameMap.keySet())
            params.add(new BasicNameValuePair("screen", s.toString()));
        String suffix = String.format("/api/dv/%s/screen/%s", PushUtil
                .getPushId(context), PushUtil.getAppId(context));
        String url = StatisManager.buildUrl(context, suffix);
        new HttpRequest(url, params, new ScreenCallback(this)).send();

    }

}
