/*
 * Runs the boot-permission, PushService and receiver manifest checks in that order; an exception
 * from one skips the remaining checks.
 */
package com.fenrenix.push.util;

import android.content.Context;

/**
 * 启动任务检查
 * 
 */
final class StartupTask implements Runnable {

	final Context context;

	StartupTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		/**
		 * 是否含有BOOT权限
		 */
		PushUtil.checkBootPermission(context);

		/**
		 * pushService配置
		 */
		PushUtil.checkServiceConfig(context);

		/**
		 * 配置PushReceiver
		 */
		PushUtil.checkReceiverConfig(context);

	}
}
