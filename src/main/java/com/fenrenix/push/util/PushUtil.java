/*
 * Static helpers for the push client: a cached push ID, packets framed with a one-byte type tag,
 * heartbeat alarms, starting and probing the push and local services, startup manifest checks, and
 * app ID and gateway settings. Settings flow from manifest meta-data through getMetaData,
 * syncMetaData and saveGatewayConfig into Prefs, and getAppId, getGateway and getActionKey read
 * them back from there. initPush requires MPUSH_APPID meta-data and then hands the manifest checks
 * to StartupTask. checkServiceConfig saves the service process name that isServiceRunning compares
 * against, so that check supplies what the probe matches.
 */
package com.fenrenix.push.util;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.os.Build;

import com.fenrenix.push.common.TaskExecutor;
import com.fenrenix.push.service.LocalService;
import com.fenrenix.push.service.PushService;
import com.fenrenix.push.service.PushServiceReceiver;
import com.fenrenix.push.service.pb.Msg;
import com.fenrenix.push.service.pb.Pb;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * push工具类
 */
public final class PushUtil {

	/**
	 * Package-private so DeviceIdTask logs under the same tag.
	 */
	static String TAG = PushUtil.class.getName();

	/**
	 * Set only after a lookup returns; an empty value is rechecked on each call, so a failed
	 * lookup is retried next time.
	 */
	private static String pushId;

	/**
	 * push Id,唯一
	 */
	public static String getPushId(Context context) {
		if (!EmptyChecker.isEmpty(pushId)) {
			return pushId;
		}

		DeviceIdTask task = new DeviceIdTask(context);
		FutureTask<String> future = new FutureTask<String>(task);
		// The lookup runs on TaskExecutor while the caller waits at most 500 ms below. A timeout
		// or failure leaves pushId unset, and this call then throws.
		TaskExecutor.execute(future);

		try {
			// 阻塞
			pushId = future.get(500, TimeUnit.MILLISECONDS);
		} catch (Throwable e) {
			Logger.warn(TAG, "Get Push Id Error", e);
		}

		if (EmptyChecker.isEmpty(pushId))
			throw new RuntimeException("Get Push Id Error uuid is null");

		return pushId;
	}

	/**
	 * 将一个buffer转换成消息对象
	 */
	public static Msg toMsg(Pb.Msg msg) {
		// Copies id and ct, the numeric value of the tp enum, and d decoded as UTF-8 into the
		// plain Msg.
		Msg pMsg = new Msg();
		pMsg.id = msg.getId();
		pMsg.ct = msg.getCt();
		pMsg.tp = msg.getTp().getNumber();
		pMsg.d = msg.getD().toStringUtf8();
		return pMsg;
	}

	/**
	 * 将一个buffer转换指定的数据请求对象参数传递系统包含心跳Ping和消息Msg
	 */
	@SuppressWarnings("unchecked")
	public static <T> T parseFromBytes(byte[] buff, Class<T> cls) {
		// An empty buffer has no type byte. A one-byte buffer passes this check and parses an
		// empty body.
		if (buff == null || buff.length < 1) {
			return null;
		}

		// 去掉命令类型
		byte[] data = new byte[buff.length - 1];
		// Drops the type tag that encodePacket writes first. The cls argument, not this byte,
		// chooses the parser.
		System.arraycopy(buff, 1, data, 0, buff.length - 1);

		// Any class other than Pb.Ping or Pb.Msg, and any parse failure, returns null.
		T result = null;
		try {
			if (cls == Pb.Ping.class) {
				result = (T) Pb.Ping.parseFrom(data);
			} else if (cls == Pb.Msg.class) {
				result = (T) Pb.Msg.parseFrom(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 不足需要则，在字符串的左侧添加填充字符
	 */
	public static String padLeft(int length, String origin, String ch) {
		// Prepends length minus origin.length() copies of ch, so padLeft(4, "7", "0") gives
		// "0007". An origin already at least length long comes back unchanged, and a
		// multi-character ch adds that many characters per copy.
		if (origin.length() < length) {
			String tmp = "";
			for (int i = 0; i < length - origin.length(); i++) {
				tmp += ch;
			}
			origin = tmp + origin;
		}
		return origin;
	}

	/**
	 * 格式化成一个时间对象
	 */
	public static String formatTime(long time, DateFormat format) {
		return format.format(new Date(time));
	}

	/**
	 * 添加压缩的数据长度
	 * 
	 * @return byte[]
	 */
	public static byte[] addLengthPrefix(byte[] origin) {
		// ByteBuffer writes big-endian by default, so 3 bytes become 00 00 00 03 followed by those
		// bytes, 7 bytes in all.
		ByteBuffer buf = ByteBuffer.allocate(origin.length + 4);
		buf.putInt(origin.length);
		buf.put(origin);
		return buf.array();
	}

	/**
	 * 编码数据包，首字节为对象类型
	 */
	public static byte[] encodePacket(Object origin) {
		// The type codes are Msg 0, Ping 1 and Ack 2. Any other object, or null, logs "bad obj"
		// and returns null. For example, a 5-byte Ping body gives a 6-byte packet starting with 1.
		int type = -1;
		byte[] buff = null;
		if (origin instanceof Pb.Ping) {// 心跳
			buff = ((Pb.Ping) origin).toByteArray();
			type = 1;
		} else if (origin instanceof Pb.Msg) {// 消息
			buff = ((Pb.Msg) origin).toByteArray();
			type = 0;
		} else if (origin instanceof Pb.Ack) {// 响应
			buff = ((Pb.Ack) origin).toByteArray();
			type = 2;
		}

		byte[] packet = null;
		if (buff == null) {
			Logger.error(TAG, "bad obj");
		} else {
			ByteBuffer buf = ByteBuffer.allocate(buff.length + 1);
			buf.put((byte) type);
			buf.put(buff);
			packet = buf.array();
		}

		return packet;
	}

	/**
	 * 时间是否已经过期
	 */
	public static boolean isPingDue(String actionKey, Context ctx) {
		// 从缓存读取上次时间，默认为当前时间
		long lastPing = SharedPrefs.getLong(
				actionKey,
				System.currentTimeMillis());

		// 判断是否存在网络
		boolean hasNet = NetworkInfo2.isNetworkAvailable(ctx);
		// 定义轮询时间
		long pingInterval = hasNet ? 1000 * 60 * 60L : 1000 * 60 * 60 * 6L;

		// 判断是否达到轮询时间
		return System.currentTimeMillis() - lastPing >= pingInterval;
	}

	/**
	 * Socket长连接轮询
	 */
	public static void schedulePing(Context ctx, long delay) {
		// 清除定时器
		Intent intent = new Intent(ctx, PushService.class);
		// The extra tells PushService that this start is a heartbeat.
		intent.putExtra("service-cmd", "service-ping");
		// The target, request code 0 and intent match on every call, so cancel below removes the
		// previous ping alarm. Only one heartbeat alarm is pending at a time.
		PendingIntent pIntent = PendingIntent.getService(ctx, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) ctx
				.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(pIntent);

		// 添加心跳的定时任务
		long time = System.currentTimeMillis() + delay;

		// From target SDK 19 the platform may batch or defer alarms set with set(), so setExact
		// keeps the heartbeat on time; a platform below 19 has no setExact and keeps set() exact.
		int targetSdkVersion = ctx.getApplicationInfo().targetSdkVersion;
		// For example, targetSdk 23 on an API 21 device takes setExact, while targetSdk 18 on any
		// device takes set.
		if (targetSdkVersion < 19 || Build.VERSION.SDK_INT < 19) {
			alarm.set(AlarmManager.RTC_WAKEUP, time, pIntent);
		} else {
			// targetSdkVersion >= 19 时 set 不再精确，使用 setExact
			alarm.setExact(AlarmManager.RTC_WAKEUP, time, pIntent);
		}
	}

	/**
	 * 网关地址
	 */
	public static String getGateway(Context context) {
		// Reads the value stored by syncMetaData or saveGatewayConfig. An empty store gives the
		// built-in default.
		String gatewayUrl = Prefs.getString("MPUSH_GATEWAY");
		if (EmptyChecker.isEmpty(gatewayUrl)) {
			return "http://gateway.mpush.cn";
		} else {
			return gatewayUrl;
		}
	}

	/**
	 * 字节转十六进制
	 */
	public static String toHex(byte[] b) {
		StringBuilder result = new StringBuilder("");
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xff maps a negative byte into 0 to 255, so -1 gives "ff" instead of
			// "ffffffff". A single digit gets a leading zero, so each byte yields exactly two
			// characters.
			String tmp = Integer.toHexString(b[i] & 0xff);
			if (tmp.length() == 1) {
				tmp = "0" + tmp;
			}
			result.append(tmp);
		}
		return result.toString();
	}

	/**
	 * -1 means not read yet. A failed lookup leaves it at -1, so that call returns -1 and the next
	 * one retries.
	 */
	private static int cachedVersionCode = -1;

	/**
	 * version code
	 */
	public static int getVersionCode(Context ctx) {
		if (cachedVersionCode == -1) {
			try {
				PackageInfo pi = ctx.getPackageManager().getPackageInfo(
						ctx.getPackageName(),
						PackageManager.GET_CONFIGURATIONS);
				cachedVersionCode = pi.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				Logger.error(TAG, e.getMessage());
			}
		}
		return cachedVersionCode;
	}

	/**
	 * 检查服务端是否已运行
	 */
	public static void ensureService(Context ctx, String packageName) {

		// The push service is started only when it is not found running in the saved process. The
		// local service start is sent on every call.
		boolean isServiceRun = isServiceRunningInPackage(
				ctx,
				packageName,
				PushService.class.getName());

		if (!isServiceRun) {
			// 开启服务
			startPushService(ctx, packageName);
		}
		// 启动本地服务，用于监控服务端
		startLocalService(ctx, packageName);
	}

	/**
	 * 服务是否运行
	 */
	public static boolean isServiceRunningInPackage(Context ctx,
			String packageName, String serviceName) {

		boolean result = false;
		try {
			// A package name that is not installed throws NameNotFoundException, and the method
			// then reports false.
			Context otherCtx = ctx.createPackageContext(packageName,
					Context.CONTEXT_IGNORE_SECURITY);
			result = isServiceRunning(otherCtx, serviceName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * pushService启动
	 */
	public static void startPushService(Context ctx, String packageName) {
		try {
			Intent i = new Intent();
			// Targets the component explicitly in packageName. A failed start is logged, not
			// thrown.
			i.setClassName(packageName, PushService.class.getName());
			ctx.startService(i);
		} catch (Throwable e) {
			Logger.error(TAG, "restart service error: " + e.getMessage());
		}
	}

	/**
	 * 本地服务启动
	 */
	public static void startLocalService(Context ctx, String packageName) {
		try {
			// 启动本地服务
			Intent i = new Intent();
			i.setClassName(packageName, LocalService.class.getName());
			ctx.startService(i);
		} catch (Throwable e) {
			Logger.warn(TAG, "restart service error: ", e);
		}
	}

	public static void initPush(Context context) {
		// Throws on the caller's thread when MPUSH_APPID meta-data is missing or empty, before any
		// checks are queued.
		requireAppId(context);
		TaskExecutor.execute(new StartupTask(context));
	}

	/**
	 * 是否在主进程中
	 */
	public static boolean isMainProcess(Context context) {
		// True only in the process whose name equals the package name, so a process such as
		// package:push gives false. If the pid is not listed, the name is null and the result is
		// false.
		String processName = getProcessName(context);
		return context.getPackageName().equals(processName);
	}

	/**
	 * 进程名
	 */
	public static String getProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	/**
	 * 哪些application包名
	 */
	public static List<String> getNotificationPackages(Context context) {
		PackageManager pm = context.getPackageManager();
		// A set keeps each package once even if it has several matching receivers. The list order
		// is not defined.
		Set<String> result = new HashSet<String>();
		Intent filterIntent = new Intent("android.mpushservice.action.notification.SHOW");
		List<ResolveInfo> ris = pm.queryBroadcastReceivers(filterIntent, 0);
		for (ResolveInfo ri : ris) {
			result.add(ri.activityInfo.packageName);
		}
		List<String> temp = new ArrayList<String>();
		temp.addAll(result);
		return temp;
	}

	/**
	 * 获取服务端配置
	 */
	public static String getMetaGateway(Context context) {
		// Reads the manifest meta-data directly, unlike getGateway, which reads Prefs.
		String gatewayUrl = getMetaData(context, "MPUSH_GATEWAY");
		if (EmptyChecker.isEmpty(gatewayUrl)) {
			return "http://gateway.mpush.cn";
		} else {
			return gatewayUrl;
		}
	}

	/**
	 * 是否含有Android.permission.RECEIVE_BOOT_COMPLETED权限
	 */
	static void checkBootPermission(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(
							context.getPackageName(),
							PackageManager.GET_PERMISSIONS);
			// requestedPermissions is null when the manifest requests no permissions; then the boot
			// permission is missing too.
			String[] permissions = packageInfo.requestedPermissions != null
					? packageInfo.requestedPermissions : new String[0];
			boolean hasBootPermission = false;
			for (String permission : permissions) {
				if ("android.permission.RECEIVE_BOOT_COMPLETED"
						.equals(permission)) {
					hasBootPermission = true;
					break;
				}
			}
			if (!hasBootPermission) {
				// This is not a NameNotFoundException, so the catch below does not swallow it and
				// it leaves the method.
				throw new IllegalStateException(
						"start service error! please add 'android.permission.RECEIVE_BOOT_COMPLETED' in AndroidManifest uses-permission");
			}
		} catch (PackageManager.NameNotFoundException e) {
			// ignore
			e.printStackTrace();
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * PushService的exported配置
	 */
	static void checkServiceConfig(final Context context) {
		try {
			ComponentName cn = new ComponentName(context, PushService.class);
			ServiceInfo info;
			// An undeclared PushService throws NameNotFoundException, which is turned into the
			// IllegalStateException below naming the expected declaration.
			info = context.getPackageManager().getServiceInfo(cn,
					PackageManager.GET_SERVICES);
			boolean hasExported = info.exported;
			// The platform fills processName with the android:process value, or with the
			// application's process when none is set.
			String processName = info.processName;
			if (!hasExported) {
				throw new IllegalStateException(
						"start service error! please add 'exported=\"true\"' into AndroidManifest <service android:name=\"com.fenrenix.push.service.PushService\"/> ");
			}
			// save service process name
			SharedPrefs.saveServiceProcessName(context, processName);

		} catch (PackageManager.NameNotFoundException e) {
			// bad manifest need throw exception
			throw new IllegalStateException(
					"start service error! please add <service android:name=\"com.fenrenix.push.service.PushService\" exported=\"true\" android:process=\":push\"/> into AndroidManifest");
		}
	}

	/**
	 * PushServiceReceiver配置
	 */
	static void checkReceiverConfig(Context context) {
		Intent i = new Intent();
		i.setPackage(context.getPackageName());
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> ris = packageManager.queryBroadcastReceivers(i,
				PackageManager.GET_RESOLVED_FILTER);
		StringBuffer error = new StringBuffer("");
		boolean hadReceiver = false;
		// For each PushServiceReceiver entry with a filter, every required action it lacks is
		// appended with a leading space. A filter missing only USER_PRESENT gives "
		// android.intent.action.USER_PRESENT" in the message.
		for (ResolveInfo ri : ris) {
			IntentFilter intentFilter = ri.filter;
			if (intentFilter != null
					&& ri.activityInfo.name.equals(PushServiceReceiver.class.getName())) {
				hadReceiver = true;

				error.append(intentFilter.hasAction(
						"android.intent.action.CMD") ? "" : " android.intent.action.CMD");
				error.append(intentFilter
						.hasAction("android.mpushservice.action.notification.SHOW") ? ""
						: " android.mpushservice.action.notification.SHOW");
				error.append(intentFilter
						.hasAction("android.mpushservice.action.media.MESSAGE") ? ""
						: " android.mpushservice.action.media.MESSAGE");
				error.append(intentFilter
						.hasAction("android.mpushservice.action.media.CLICK") ? ""
						: " android.mpushservice.action.media.CLICK");
				error.append(intentFilter
						.hasAction(Intent.ACTION_BOOT_COMPLETED) ? ""
						: " android.intent.action.BOOT_COMPLETED");
				error.append(intentFilter
						.hasAction(ConnectivityManager.CONNECTIVITY_ACTION) ? ""
						: " android.net.conn.CONNECTIVITY_CHANGE");
				error.append(intentFilter.hasAction(Intent.ACTION_USER_PRESENT) ? ""
						: " android.intent.action.USER_PRESENT");
			}
		}
		// A missing receiver is reported before any missing actions are.
		if (!hadReceiver)
			throw new IllegalStateException(
					"start service error! please add <receiver android:name=\"com.fenrenix.push.service.PushServiceReceiver\"/> into AndroidManifest");
		if (!EmptyChecker.isEmpty(error.toString())) {
			throw new IllegalStateException(
					"start service error! please add '"
							+ error
							+ "' into AndroidManifest <receiver android:name=\"com.fenrenix.push.service.PushServiceReceiver\"/> ");
		}
	}

	/**
	 * 服务是否已运行,并且与服务在用一个进程
	 * 
	 * @return true or false
	 */
	public static boolean isServiceRunning(Context context, String serviceName) {
		boolean isRunning = false;
		// AM后台进程管理者
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service entry.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(Integer.MAX_VALUE);
		if (serviceList.size() <= 0) {
			return false;
		}

		// Uses the name saved by checkServiceConfig. With nothing saved, "" is compared against
		// each running service's process.
		String processName = SharedPrefs.getServiceProcessName(context, "");

		for (ActivityManager.RunningServiceInfo runningServiceInfo : serviceList) {
			// Both the class name and the process must match. A PushService running in another
			// process counts as not running.
			if (runningServiceInfo.service.getClassName().equals(serviceName)) {
				if (runningServiceInfo.process.equals(processName)) {
					isRunning = true;
					break;
				}
			}
		}
		return isRunning;
	}

	/**
	 * 获取AppId
	 */
	public static String requireAppId(Context ctx) {
		// Reads manifest meta-data, while getAppId reads the value copied into Prefs. Both throw
		// RuntimeException when it is empty.
		String appId = getMetaData(ctx, "MPUSH_APPID");
		if (EmptyChecker.isEmpty(appId)) {
			throw new RuntimeException(
					"[mpush] start service error, app id is required");
		} else {
			return appId;
		}
	}

	public static String getAppId(Context ctx) {
		String appId = Prefs.getString("MPUSH_APPID");
		if (EmptyChecker.isEmpty(appId)) {
			throw new RuntimeException(
					"[mpush] start service error, app id is required");
		} else {
			return appId;
		}
	}

	/**
	 * md5Hex
	 */
	public static String md5Hex(String origin) {
		// The 16-byte digest becomes 32 lowercase hex characters. The input is encoded with the
		// default charset.
		return toHex(md5(origin));
	}

	public static byte[] md5(String origin) {
		MessageDigest instance;
		byte[] result = null;
		try {
			instance = MessageDigest.getInstance("MD5");
			instance.reset();
			instance.update(origin.getBytes());
			result = instance.digest();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取缓存key
	 */
	public static String getActionKey(Context ctx) {
		// The key is the hash of PushService's package name followed by the stored gateway, so
		// changing the gateway gives a different key.
		return md5Hex(PushService.class.getPackage().getName()
				+ getGateway(ctx.getApplicationContext()));
	}

	/**
	 * Json格式解析为Map
	 */
	public static HashMap<String, String> parseJsonToMap(String json) {
		// Each value is stored as its string form: a number becomes its decimal text, a nested
		// object its JSON text, and a JSON null the text "null". Any parse failure returns null
		// instead of a map.
		try {
			JSONObject jsonObject = new JSONObject(json);

			Iterator<String> keyIter = jsonObject.keys();
			HashMap<String, String> valueMap = new HashMap<String, String>();
			while (keyIter.hasNext()) {
				String key = keyIter.next();
				String value = jsonObject.get(key).toString();
				valueMap.put(key, value);
			}
			return valueMap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getMetaData(Context ctx, String metaKey) {
		// A null context or key throws IllegalArgumentException instead of returning null.
		if (ctx == null || metaKey == null) {
			throw new IllegalArgumentException("context & meta Key required");
		}
		ApplicationInfo appInfo = null;
		try {
			appInfo = ctx.getPackageManager().getApplicationInfo(
					ctx.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("fail to get application info", e);
		}
		// Returns null when the app declares no meta-data. Bundle.getString also gives null for a
		// value the manifest stored as a number.
		return appInfo.metaData == null ? null : appInfo.metaData
				.getString(metaKey);
	}

	public static void syncMetaData(Context context) {
		String appId = requireAppId(context);
		String metaAppId = Prefs.getString("MPUSH_META_APPID");
		String gatewayUrl = getMetaGateway(context);
		String metaGatewayUrl = Prefs.getString("MPUSH_META_GATEWAY");
		// All four keys are rewritten only when the manifest app ID or gateway differs from the
		// last synced values. A gateway stored by saveGatewayConfig therefore stays until the
		// manifest values change.
		if (!appId.equals(metaAppId) || !gatewayUrl.equals(metaGatewayUrl)) {
			Prefs.putString("MPUSH_META_APPID", appId);
			Prefs.putString("MPUSH_APPID", appId);
			Prefs.putString("MPUSH_META_GATEWAY", gatewayUrl);
			Prefs.putString("MPUSH_GATEWAY", gatewayUrl);
		}
	}

	public static void saveGatewayConfig(Context ctx, String appId,
			String gatewayUrl) {
		Prefs.putString("MPUSH_APPID", appId);
		// appId is stored as given, without checks. An empty gatewayUrl stores the built-in
		// default.
		Prefs.putString(
				"MPUSH_GATEWAY",
				EmptyChecker.isEmpty(gatewayUrl) ? "http://gateway.mpush.cn" : gatewayUrl);
	}

}
