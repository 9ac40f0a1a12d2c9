/*
 * Entry point for the SDK's statistics and settings uploads. Public methods check their input and
 * queue a task on TaskExecutor. Each task builds form parameters, joins the gateway with an API
 * path through buildUrl, and sends an HttpRequest whose callback logs or updates preferences.
 * Preferences link calls across runs: a success flag stops repeated device-info uploads, a
 * timestamp gates location uploads, and per-tag entries mark the tags still to be sent, which
 * syncOnStart and saveTags retry.
 */
package com.fenrenix.push.common;

import android.content.Context;
import android.os.Handler;

import com.fenrenix.push.AuthSmsCallBack;
import com.fenrenix.push.net.HttpRequest;
import com.fenrenix.push.util.EmptyChecker;
import com.fenrenix.push.util.LocationManager;
import com.fenrenix.push.util.Logger;
import com.fenrenix.push.util.NetworkInfo2;
import com.fenrenix.push.util.Prefs;
import com.fenrenix.push.util.PushUtil;
import com.fenrenix.push.util.SharedPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class StatisManager {

	static final String TAG = StatisManager.class.getSimpleName();

	/**
	 * 获取服务器地址host:port <br/>
	 * 不需要直接调用此方法,startService里面已经调了
	 * 
	 * @param context
	 * @return
	 */
	public static ServerAddress fetchServerAddress(final Context context) {
		// Starts with a null host and port 0, so it stays invalid unless ServerAddressCallback
		// parses a reply into it; InitTask checks isValid before using it.
		final ServerAddress address = new ServerAddress();

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("app", PushUtil.getAppId(context)));

		String url = buildUrl(context, String.format("/api/q/a/%s", PushUtil.getPushId(context)));
        new HttpRequest(url, params, new ServerAddressCallback(address)).send();

        Logger.debug(TAG, address.toString());

        return address;
    }

    /**
     * 上传用户别名/帐号
     *
     * @param context 上下文
     * @param alias   别名
     */
    public static void uploadAlias(final Context context, final String alias) {
        // A null alias becomes "" so that AliasTask always has a value to send.
        String al = EmptyChecker.isEmpty(alias) ? "" : alias;
        TaskExecutor.execute(new AliasTask(al, context));
    }

    public static void requestAuthSms(Context context, String mobile, int time, AuthSmsCallBack callBack) {

        // Bad input is reported synchronously through the callback on the calling thread, and no
        // request is made; a time of 0 is accepted.
        if (mobile == null || mobile.length() == 0 || time < 0) {
            callBack.callBack(new Exception("参数不合法"), null);
            return;
        }

        // Created on the calling thread, so that thread needs a Looper, and the results are
        // delivered back there.
        Handler handler = new AuthSmsHandler(callBack);
        TaskExecutor.execute(new AuthSmsTask(mobile, time, context, handler));
    }

    /**
     * 上传界面数据
     *
     * @param context
     * @param map     界面map
     */
    public static void uploadScreens(final Context context, final Map<String, Class> map) {
        // A null or empty map is logged and dropped without queuing a task.
        if (EmptyChecker.isEmpty(map)) {
            Logger.warn(TAG, "custonViews is null");
            return;
        }
        TaskExecutor.execute(new ScreenUploadTask(map, context));

    }

    /**
     * 上传地理位置
     *
     * @param context
     * @param force
     */
    public static void uploadLocation(final Context context, boolean force) {
        // Without force, an upload happens only when isPingDue finds that the interval since
        // "statis-set-lastTime" has passed; LocationUploadCallback refreshes that time on success.
        // PushSdk.enableDebug passes force as true.
        if (!force && !(PushUtil.isPingDue("statis-set-lastTime", context))) {
            return;
        }

        // Location lookup failures, including any Throwable from LocationManager, are only logged,
        // so the caller is not affected.
        try {
            LocationManager lm = LocationManager.getInstance(context);
            lm.requestLocation(new LocationListener(context));
        } catch (Throwable t) {
            Logger.debug(TAG, "get location err", t);
        }
    }

    public static void setTags(final Context context, final boolean isAdd, final String... tags) {
        // Unlike saveTags, this writes no local tag state first, so a failed request here is not
        // picked up by retryFailedTags.
        TaskExecutor.execute(new TagSetTask(context, isAdd, tags));
    }

    public static void saveTags(final Context context, final String... tags) {
        // Checked on the caller's thread, so empty input throws to the app instead of failing
        // inside a pool task.
        if (tags == null || tags.length == 0) {
            throw new RuntimeException("[mpush] tag is null");
        }

        TaskExecutor.execute(new TagSaveTask(tags, context));
    }

    static String buildUrl(Context context, final String suffix) {
        return PushUtil.getGateway(context) + suffix;
    }

    /**
     * 上传设备信息
     *
     * @param context
     */
    public static void uploadDeviceInfo(final Context context) {
        // Any non-empty value means an earlier upload succeeded, since StatisCallback writes it,
        // so device info is sent only until the first success.
        String statisOnly = Prefs.getString("mpush_statis_only");
        if (EmptyChecker.isEmpty(statisOnly)) {
            TaskExecutor.execute(new StatisTask(context));
        }
    }

    static void sendTags(final Context context, final boolean isAdd, final String... tags) {
        // Checked again here because TagSetTask reaches this method without going through
        // saveTags' check. On a pool thread, the exception is caught by SafeRunnable.
        if (tags == null || tags.length == 0) {
            throw new RuntimeException("[mpush] tag is null");
        }

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        for (String tag : tags) {
            params.add(new BasicNameValuePair("tag", tag));
        }
        // off is "0" when adding tags and "1" when removing them.
        params.add(new BasicNameValuePair("off", isAdd ? "0" : "1"));
        params.add(new BasicNameValuePair("app", PushUtil.getAppId(context)));

        String url = buildUrl(context, String.format("/api/dv/%s/tag", PushUtil.getPushId(context)));
        new HttpRequest(url, params, new TagCallback(tags, isAdd)).send();
    }

    /*****************************************************************
     *                     同步数据
     *****************************************************************/
    public static void syncOnStart(final Context context) {

        // Without a network nothing is queued, and the stored state is kept so that a later call
        // can still send it.
        if (!NetworkInfo2.isNetworkAvailable(context)) {
            return;
        }

        // 上传设备信息
        uploadDeviceInfo(context);

        // 上传阅读过的消息
        reportReadMessages(context);

        // 上传地理位置
        uploadLocation(context, false);

        // 重发tag
        TaskExecutor.execute(new TagRetryTask(context));
    }

    static void retryFailedTags(Context context) {

		// Keys are looked up by the error marker that TagSaveTask writes, and stripping the prefix
		// turns "mpush_db_tag_news" into "news". All of them are resent together as one add
		// request.
		List<String> errTags = Prefs.getKeysByValue("mpush_db_tag_error");
		if (!EmptyChecker.isEmpty(errTags)) {
			String[] tags = new String[errTags.size()];
			for (int i = 0; i < errTags.size(); i++) {
				tags[i] = errTags.get(i).replace("mpush_db_tag_", "");
			}
			sendTags(context, true, tags);
		}
	}

	/**
	 * 如果有已阅读的消息，那么发到服务器
	 * 
	 * @param context
	 *            上下文对象
	 */
    public static void reportReadMessages(final Context context) {
        // The task reads the stored ids itself, so with nothing stored it queues a run that sends
        // nothing.
        TaskExecutor.execute(new ReadMessageTask(context));
    }

    static void uploadLocationData(Context context, String lng, String lat) {
        Logger.debug(TAG, String.format("try upload location: [%s, %s]", lng, lat));
        int appVersion = PushUtil.getVersionCode(context);
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("operator", NetworkInfo2.getOperator(context)));
        params.add(new BasicNameValuePair("app", PushUtil.getAppId(context)));
        params.add(new BasicNameValuePair("appver", appVersion + ""));
        params.add(new BasicNameValuePair("sdkver", "1.8.2"));

        // 掉线重连次数
        Object errTimes = SharedPrefs.get("mpush_shared_line_error", 0);
        params.add(new BasicNameValuePair("reconnect", errTimes + ""));

        // Sent as "lat,lng", so latitude "31.2" and longitude "121.4" give "31.2,121.4".
        params.add(new BasicNameValuePair("loc", lat + "," + lng));
        params.add(new BasicNameValuePair("net", NetworkInfo2.getNetworkType(context)));
        String url = buildUrl(context, String.format("/api/statis/%s", PushUtil.getPushId(context)));
        new HttpRequest(url, params, new LocationUploadCallback()).send();
    }

    /**
     * Only queues IgnoreTask; IgnoreCallback just logs the result.
     */
    public static void setIgnore(final Context context, final boolean ignore) {
        Logger.debug(TAG, "ignore " + ignore);
        TaskExecutor.execute(new IgnoreTask(ignore, context));
    }
}
