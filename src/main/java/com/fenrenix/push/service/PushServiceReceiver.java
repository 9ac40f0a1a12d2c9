/*
 * Receives the package's own push broadcasts and routes them by action. ACTION_MESSAGE goes to
 * registered listeners. ACTION_SHOW posts a notification whose tap sends ACTION_CLICK back here,
 * and ACTION_CLICK records the message as read and opens a screen. Any other action only makes
 * sure the push service runs. The Msg travels as a serialized extra, and its d text is parsed as a
 * JSON object for title, content, action and attrs.
 */
package com.fenrenix.push.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenrenix.push.common.StatisManager;
import com.fenrenix.push.service.pb.Msg;
import com.fenrenix.push.util.EmptyChecker;
import com.fenrenix.push.util.Prefs;
import com.fenrenix.push.util.PushUtil;
import com.fenrenix.push.util.SharedPrefs;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息交给监听器，通知显示和点击，系统事件时确保服务运行
 */
public class PushServiceReceiver extends BroadcastReceiver {

	static final String ACTION_CLICK = "android.mpushservice.action.media.CLICK";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Read before the action is checked; for other broadcasts it is null and goes unused.
		Msg msg = (Msg) intent.getSerializableExtra(PushClientManager.EXTRA_MSG);
		if (PushClientManager.ACTION_MESSAGE.equals(action)) {
			ReceiverRegistry.dispatch(context, msg);
		} else if (PushClientManager.ACTION_SHOW.equals(action)) {
			show(context, msg);
		} else if (ACTION_CLICK.equals(action)) {
			click(context, msg);
		} else {
			PushUtil.ensureService(context, context.getPackageName());
		}
	}

	private static void show(Context context, Msg msg) {
		Map<String, String> data = data(msg);
		Notification notification = NotificationConfigurer.getInstance().getBuilder()
				.build(context, data.get("title"), data.get("content"));
		Intent click = PushClientManager.getInstance(context).broadcast(ACTION_CLICK, msg);
		// The id's hash serves as both request code and notification id, so a repeated id replaces
		// the earlier notification instead of adding a second one.
		notification.contentIntent = PendingIntent.getBroadcast(context, msg.id.hashCode(), click,
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(msg.id.hashCode(), notification);
	}

	/**
	 * 记下已读的消息id并上报，然后打开action指定的界面，没有时打开应用
	 */
	private static void click(Context context, Msg msg) {
		// 应用进程可能刚被点击启动，上报前先准备好存储
		Prefs.init(context);
		SharedPrefs.init(context);
		String openIds = Prefs.getString("mpush_open_id");
		// Read ids build up as an &-joined list, e.g. "m1" and then "m1&n1".
		Prefs.put("mpush_open_id", EmptyChecker.isEmpty(openIds) ? msg.id : openIds + "&" + msg.id);
		StatisManager.reportReadMessages(context);

		Map<String, String> data = data(msg);
		String screen = data.get("action");
		String screens = Prefs.getString("mpush_act");
		// If the message has no action, nothing is stored under mpush_act, or the name is not a
		// key there, the app's launch intent is used instead.
		Map<String, String> classes = EmptyChecker.isEmpty(screen) || EmptyChecker.isEmpty(screens) ? null
				: PushUtil.parseJsonToMap(screens);
		Intent open;
		if (classes != null && classes.containsKey(screen)) {
			open = new Intent().setClassName(context, classes.get(screen));
		} else {
			open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		}
		String attrs = data.get("attrs");
		if (!EmptyChecker.isEmpty(attrs)) {
			// Each attr becomes a string extra on the intent that is opened.
			for (Map.Entry<String, String> attr : PushUtil.parseJsonToMap(attrs).entrySet()) {
				open.putExtra(attr.getKey(), attr.getValue());
			}
		}
		// Required because a receiver context has no activity task to start into.
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(open);
	}

	/**
	 * 消息内容的JSON，不是JSON时为空
	 */
	private static Map<String, String> data(Msg msg) {
		// A null parse result becomes an empty map, so callers can use get without null checks;
		// missing keys give null.
		Map<String, String> data = EmptyChecker.isEmpty(msg.d) ? null : PushUtil.parseJsonToMap(msg.d);
		return data == null ? new HashMap<String, String>() : data;
	}
}
