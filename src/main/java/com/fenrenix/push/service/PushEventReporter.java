/*
 * Static helpers that hand events to PushService as a "service-cmd" extra and remove the stored
 * Client-Inited entry.
 */
package com.fenrenix.push.service;

import android.content.Context;
import android.content.Intent;

import com.fenrenix.push.util.Logger;
import com.fenrenix.push.util.Prefs;

/**
 * 把事件交给PushService
 */
public final class PushEventReporter {

	private static final String TAG = PushEventReporter.class.getSimpleName();

	/**
	 * 换了网关，之前取到的服务地址作废，客户端要重新初始化
	 */
	public static void init(Context context) {
		Prefs.remove("Client-Inited");
	}

	/**
	 * 事件作为service-cmd交给PushService
	 */
	public static void report(Context context, String event) {
		try {
			Intent intent = new Intent(context, PushService.class);
			intent.putExtra("service-cmd", event);
			context.startService(intent);
		} catch (Exception e) {
			Logger.warn(TAG, "report " + event + " error", e);
		}
	}
}
