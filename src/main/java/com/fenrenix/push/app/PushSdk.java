/*
 * Static facade that the host app calls. startService runs the startup sequence: it initialises
 * Prefs, SharedPrefs and PushUtil through CommonHelper, stores the gateway settings, broadcasts
 * the push id, reports the start event and queues InitTask. It then tries to start an optional
 * analytics SDK by reflection. The other methods hand each request to PushClientManager,
 * NotificationConfigurer, ReceiverRegistry or StatisManager, and the StatisManager-backed calls
 * read the helpers that startService initialises.
 */
package com.fenrenix.push.app;

import android.content.Context;
import android.content.Intent;

import com.fenrenix.push.common.CommonHelper;
import com.fenrenix.push.common.StatisManager;
import com.fenrenix.push.common.TaskExecutor;
import com.fenrenix.push.entity.LocalPushAction;
import com.fenrenix.push.service.NotificationConfigurer;
import com.fenrenix.push.service.PushBaseNotificationBuilder;
import com.fenrenix.push.service.PushClientManager;
import com.fenrenix.push.service.PushEventReporter;
import com.fenrenix.push.service.PushReceiverListener;
import com.fenrenix.push.service.ReceiverRegistry;
import com.fenrenix.push.util.EmptyChecker;
import com.fenrenix.push.util.Logger;
import com.fenrenix.push.util.PushUtil;

import java.lang.reflect.Method;
import java.util.Map;

public class PushSdk {
    private static final String TAG = PushSdk.class.getName();

    /**
     * 发送一个对等消息
     *
     * @param context
     * @param title       消息标题
     * @param content     消息内容
     * @param action      执行动作
     * @param attrs       扩展属性
     * @param delayedTime 延时时间
     * @return 内部编号
     */
    public static String sendMessage(Context context, String title, String content, LocalPushAction action,
                                     Map<String, String> attrs, long delayedTime) {

        // Returns whatever internal id PushClientManager assigns; delayedTime is passed through
        // unchanged.
        return PushClientManager.getInstance(context).sendMessage(title, content, action, attrs, delayedTime);
    }


    /**
     * 初始化SDK
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        // A null host and port select the manifest-metadata branch of startService, so the gateway
        // comes from the app's own configuration.
        startService(context, null, null);
    }

    /**
     * 通知栏点击设置, PushBaseNotificationBuilder的子类
     *
     * @param context context
     * @param builder pushBaseNotificationBuilder
     */
    public static void setNotificationBuilder(Context context, PushBaseNotificationBuilder builder) {
        // Rejected here so that a null builder never reaches NotificationConfigurer.
        if (builder == null) {
            throw new IllegalArgumentException("builder can not be null");
        }
        NotificationConfigurer.getInstance().setBuilder(context, builder);
    }

    /**
     * 设置别名/帐号
     *
     * @param context
     * @param alias
     */
    public static void setAlias(Context context, String alias) {
        // clearAlias below reuses this same call with null.
        PushClientManager.getInstance(context).setAlias(alias);
    }

    /**
     * start service<br/>
     * 如果参数中host是null，则从apk的metadata中读取配置，<br/>
     * 否则保存传入的host和port<br/>
     *
     * @param context 上下文
     * @param host    服务器host
     * @param port    服务端口
     */
    public static void startService(Context context, String host, String port) {


        // Checked before anything else because every following step needs the context.
        if (context == null) {
            throw new RuntimeException("[mpush] start service error, context is required");
        }

        // Must come before the branches below, because they and later calls read through Prefs,
        // SharedPrefs and PushUtil, which this initialises.
        CommonHelper.initUtils(context);

        // An empty host means no explicit gateway was given; a given host and port are saved as the
        // gateway URL, beside the manifest's app id.
        if (EmptyChecker.isEmpty(host)) {
            PushUtil.syncMetaData(context);
        } else {
            PushEventReporter.init(context);
            PushUtil.saveGatewayConfig(context, PushUtil.requireAppId(context), "http://" + host + ":" + port);
        }


        // The token broadcast is best effort: any exception while reading the push id or sending
        // the broadcast is logged, and startup continues.
        try {
            Intent intent = new Intent();
            intent.setAction("android.mpushservice.action.media.TOKEN");
            intent.putExtra("mpush_token", PushUtil.getPushId(context));
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Logger.warn(TAG, e.getMessage());
        }

        PushEventReporter.report(context, "service-start");

        if (!PushUtil.isMainProcess(context))
            PushClientManager.getInstance(context).connectService();

        // 初始化服务地址
        TaskExecutor.execute(new InitTask(context));
        // The analytics class is looked up by name so the SDK still works when that library is
        // absent. Throwable is caught because a missing class, a missing method and a failing init
        // all land here and only log a warning.
        try {
            // 获取TalkingDataSDK 的类
            Class<?> sdkClazz = Class.forName("com.talkingdata.sdk.TalkingDataSDK");
            // 获取TalkingData init方法
            Method initMethod = sdkClazz.getMethod("init", Context.class, String.class, String.class);
            // 初始化TalkingData
            initMethod.invoke(sdkClazz.newInstance(), context, PushUtil.getAppId(context), "");
        } catch (Throwable throwable) {
            Logger.warn(TAG, "invoke TD init err");
        }
    }


    /**
     * 是否开启日志
     *
     * @param enabled 是否开启日志功能
     */
    public static void enableDebug(Context context, boolean enabled) {
        // Turning logging on also forces a location upload that skips the usual interval check;
        // turning it off only changes the logger.
        Logger.setDebugEnabled(enabled);
        if (context != null && enabled) {
            StatisManager.uploadLocation(context, true);
        }
    }

    public static void addTags(Context context, String... tags) {
        // Null or empty tags make saveTags throw a RuntimeException on the caller's thread, before
        // any task is queued.
        StatisManager.saveTags(context, tags);
    }

    /**
     * 设置推送消息监听器
     *
     * @param pushReceiverListener
     * @param priority             优先级
     */
    public static void setReceiverListener(PushReceiverListener pushReceiverListener, int priority) {
        // A null listener is rejected before registration; the priority is passed to
        // ReceiverRegistry without any check.
        if (pushReceiverListener == null) {
            throw new IllegalArgumentException("pushReceiverListener can't be null");
        }
        ReceiverRegistry.register(pushReceiverListener, priority);
    }

    /**
     * 清除别名
     *
     * @param context
     */
    public static void clearAlias(Context context) {
        // Passing null clears the alias through the same path that setAlias uses.
        PushClientManager.getInstance(context).setAlias(null);
    }

    public static void setIgnore(Context context, boolean enabled) {
        // IgnoreTask sends the flag to the server in the background, so this call returns at once.
        StatisManager.setIgnore(context, enabled);
    }
}
