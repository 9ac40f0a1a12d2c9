/*
 * Keeps one socket to the push server per application context and turns frames read from it into
 * broadcasts within this package. connectService runs connect on TaskExecutor, and the connecting
 * flag allows only one attempt at a time. connect fetches the address, sends a Ping, then loops
 * over length-prefixed frames, acknowledging each parsed message and broadcasting it as
 * ACTION_SHOW or ACTION_MESSAGE. sendMessage schedules local notifications through AlarmManager
 * with the same ACTION_SHOW broadcast.
 */
package com.fenrenix.push.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fenrenix.push.common.ServerAddress;
import com.fenrenix.push.common.StatisManager;
import com.fenrenix.push.common.TaskExecutor;
import com.fenrenix.push.entity.LocalPushAction;
import com.fenrenix.push.service.pb.Msg;
import com.fenrenix.push.service.pb.Pb;
import com.fenrenix.push.util.Logger;
import com.fenrenix.push.util.PushUtil;
import com.fenrenix.push.util.SharedPrefs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * 与推送服务器的长连接，每个application context一个
 */
public class PushClientManager {

	static final String TAG = PushClientManager.class.getSimpleName();
	static final String ACTION_MESSAGE = "android.mpushservice.action.media.MESSAGE";
	static final String ACTION_SHOW = "android.mpushservice.action.notification.SHOW";
	static final String EXTRA_MSG = "mpush_msg";
	/** 掉线次数 */
	static final String LINE_ERROR = "mpush_shared_line_error";

	private static final Map<Context, PushClientManager> managers = new HashMap<Context, PushClientManager>();
	/**
	 * Local ids count up from the start time in milliseconds; e.g. starting at 1000, the first
	 * sendMessage returns "1001".
	 */
	private static final AtomicLong localIds = new AtomicLong(System.currentTimeMillis());

	private final Context context;
	/** 连接或读取进行中 */
	private boolean connecting;
	private Socket socket;

	private PushClientManager(Context context) {
		this.context = context;
	}

	public static synchronized PushClientManager getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		PushClientManager manager = managers.get(appContext);
		if (manager == null) {
			manager = new PushClientManager(appContext);
			managers.put(appContext, manager);
		}
		return manager;
	}

	/**
	 * 没有连接时在后台建立连接
	 */
	public synchronized void connectService() {
		// A call made while an attempt or the read loop is running does nothing; connect clears
		// the flag in its finally block.
		if (connecting) {
			return;
		}
		connecting = true;
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				connect();
			}
		});
	}

	/**
	 * 心跳：已连接时发送Ping，否则重新连接
	 */
	synchronized void ping() {
		// Captured under the lock so the background write uses the socket current at call time,
		// even if connect clears the field meanwhile.
		final Socket s = socket;
		if (s == null) {
			connectService();
			return;
		}
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					write(s, newPing());
				} catch (IOException e) {
					Logger.warn(TAG, "ping error", e);
				}
			}
		});
	}

	public void setAlias(String alias) {
		StatisManager.uploadAlias(context, alias);
	}

	/**
	 * 本地消息，delayedTime毫秒后显示
	 *
	 * @return 内部编号
	 */
	public String sendMessage(String title, String content, LocalPushAction action, Map<String, String> attrs,
			long delayedTime) {
		Msg msg = new Msg();
		msg.id = String.valueOf(localIds.incrementAndGet());
		msg.ct = System.currentTimeMillis();
		msg.tp = Pb.Msg.Type.NOTIFICATION_VALUE;
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("title", title);
		data.put("content", content);
		if (action != null) {
			data.put("action", action.screen);
		}
		if (attrs != null) {
			data.put("attrs", new JSONObject(attrs));
		}
		msg.d = new JSONObject(data).toString();

		// The request code is the id's hash, so each local message gets its own PendingIntent, and
		// FLAG_UPDATE_CURRENT only replaces one with an equal hash.
		PendingIntent pi = PendingIntent.getBroadcast(context, msg.id.hashCode(), broadcast(ACTION_SHOW, msg),
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarm.set(AlarmManager.RTC_WAKEUP, msg.ct + delayedTime, pi);
		return msg.id;
	}

	/**
	 * 发给本应用的广播，带着消息
	 */
	Intent broadcast(String action, Msg msg) {
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_MSG, msg);
		return intent;
	}

	private void connect() {
		Socket s = null;
		try {
			ServerAddress address = StatisManager.fetchServerAddress(context);
			// An invalid address ends the attempt without counting a line error, because s is
			// still null; finally still clears connecting.
			if (!address.isValid()) {
				return;
			}
			s = new Socket(address.host, address.port);
			synchronized (this) {
				socket = s;
			}
			write(s, newPing());
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (true) {
				// Each frame is a 4-byte big-endian length followed by that many bytes. End of
				// stream throws EOFException, which is the only way out of this loop besides other
				// errors.
				byte[] frame = new byte[in.readInt()];
				in.readFully(frame);
				Pb.Msg pb = PushUtil.parseFromBytes(frame, Pb.Msg.class);
				if (pb != null) {
					write(s, Pb.Ack.newBuilder().setId(pb.getId()).build());
					Msg msg = PushUtil.toMsg(pb);
					context.sendBroadcast(broadcast(msg.tp == Pb.Msg.Type.NOTIFICATION_VALUE ? ACTION_SHOW : ACTION_MESSAGE, msg));
				}
			}
		} catch (Exception e) {
			Logger.warn(TAG, "push connection closed", e);
			if (s != null) {
				// Drops are counted only once a socket exists; the value is stored as an Integer,
				// so the first drop writes 1.
				SharedPrefs.put(LINE_ERROR, (Integer) SharedPrefs.get(LINE_ERROR, 0) + 1);
			}
		} finally {
			try {
				if (s != null) {
					s.close();
				}
			} catch (IOException ignored) {
			}
			synchronized (this) {
				socket = null;
				connecting = false;
			}
		}
	}

	private Pb.Ping newPing() {
		return Pb.Ping.newBuilder().setPushId(PushUtil.getPushId(context)).setAppId(PushUtil.getAppId(context)).build();
	}

	private static void write(Socket s, Object packet) throws IOException {
		// Locking on the socket keeps a ping written from another thread from interleaving its
		// bytes with an Ack from the read loop.
		synchronized (s) {
			OutputStream out = s.getOutputStream();
			out.write(PushUtil.addLengthPrefix(PushUtil.encodePacket(packet)));
			out.flush();
		}
	}
}
