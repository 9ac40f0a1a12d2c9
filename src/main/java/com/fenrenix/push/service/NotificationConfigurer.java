/*
 * Process-wide holder of the builder that PushServiceReceiver.show uses for notifications; it
 * starts as a PushBaseNotificationBuilder until setBuilder replaces it.
 */
package com.fenrenix.push.service;

import android.content.Context;

/**
 * 保存通知栏样式，没有设置时用PushBaseNotificationBuilder
 */
public final class NotificationConfigurer {

	private static final NotificationConfigurer instance = new NotificationConfigurer();

	private PushBaseNotificationBuilder builder = new PushBaseNotificationBuilder();

	public static NotificationConfigurer getInstance() {
		return instance;
	}

	public void setBuilder(Context context, PushBaseNotificationBuilder builder) {
		this.builder = builder;
	}

	PushBaseNotificationBuilder getBuilder() {
		return builder;
	}
}
