/*
 * Keeps the push connection alive. A "service-ping" command records the current time and pings;
 * any other start, including a sticky restart with a null intent, connects if needed. Every start
 * reschedules the next ping PING_INTERVAL later.
 */
package com.fenrenix.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fenrenix.push.common.CommonHelper;
import com.fenrenix.push.util.PushUtil;
import com.fenrenix.push.util.SharedPrefs;

/**
 * 推送服务（:push进程），保持与推送服务器的连接
 */
public class PushService extends Service {

	/** 心跳间隔 */
	static final long PING_INTERVAL = 3 * 60 * 1000L;

	@Override
	public void onCreate() {
		super.onCreate();
		CommonHelper.initUtils(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PushClientManager client = PushClientManager.getInstance(this);
		if (intent != null && "service-ping".equals(intent.getStringExtra("service-cmd"))) {
			SharedPrefs.put(PushUtil.getActionKey(this), System.currentTimeMillis());
			client.ping();
		} else {
			client.connectService();
		}
		PushUtil.schedulePing(this, PING_INTERVAL);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
