/*
 * Watchdog service that starts PushService in this package whenever it is started and PushService
 * is not running, and returns START_STICKY so the system restarts it.
 */
package com.fenrenix.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fenrenix.push.util.PushUtil;

/**
 * 本地服务，监控PushService，不在运行时重新启动它
 */
public class LocalService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!PushUtil.isServiceRunningInPackage(this, getPackageName(), PushService.class.getName())) {
			PushUtil.startPushService(this, getPackageName());
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
