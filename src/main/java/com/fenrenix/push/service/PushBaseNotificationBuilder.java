/*
 * Builds the default push notification: auto-cancelling, with a platform chat icon and the given
 * title and text.
 */
package com.fenrenix.push.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * 通知栏样式，子类可重写build
 */
public class PushBaseNotificationBuilder {

	static final String CHANNEL_ID = "mpush";

	@SuppressWarnings("deprecation")
	public Notification build(Context context, String title, String content) {
		Notification.Builder builder;
		// From API 26 every notification must belong to a channel, so the channel is created
		// (creating an existing id again is allowed) before the builder is bound to it; older
		// versions use the constructor without a channel.
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		return builder.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(title)
				.setContentText(content)
				.setAutoCancel(true)
				.build();
	}
}
