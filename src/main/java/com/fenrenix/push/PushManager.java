/*
 * Public entry points that turn each SDK call into a Runnable task, then either run it at once or
 * queue it. A task runs directly on the caller's thread only when the client is initialised and
 * taskQ is empty. Otherwise it joins taskQ, and a TaskQueueWorker is posted to a background
 * handler thread that is created on first need and then reused.
 */
package com.fenrenix.push;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.fenrenix.push.app.PushSdk;
import com.fenrenix.push.common.CommonHelper;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 对外接口
 * 客户端初始化之前的调用进入队列，初始化之后按顺序执行
 */
public final class PushManager {

    static final String TAG = PushManager.class.getSimpleName();

    static Context ctx;

    static final Queue<Runnable> taskQ = new ConcurrentLinkedQueue<Runnable>();

    /** 队列在这个线程上执行，验证码结果也回到这里 */
    private static Handler queueHandler;

    public static void init(Context context) {
        // Stores the application context rather than the one passed in, so this static field does
        // not hold on to a short-lived activity.
        ctx = context.getApplicationContext();
        PushSdk.init(ctx);
    }

    public static void addTags(String... tags) {
        submit(new ArrayTask(tags));
    }

    public static void setAlias(String alias) {
        submit(new StringTask(alias));
    }

    public static void uploadScreens(Map<String, Class> screens) {
        submit(new MapTask(screens));
    }

    public static void setIgnore(boolean ignore) {
        submit(new SwitchTask(ignore));
    }

    public static void requestAuthSms(String phone, int time, AuthSmsCallBack callback) {
        submit(new AuthSmsTask(phone, time, callback));
    }

    private static synchronized void submit(Runnable task) {
        // The empty-queue check keeps call order: if earlier tasks are still queued, running this
        // one directly would overtake them.
        if (CommonHelper.isClientInited() && taskQ.isEmpty()) {
            task.run();
            return;
        }
        taskQ.offer(task);
        // queueHandler is only assigned here and submit is synchronized, so at most one handler
        // thread is created.
        if (queueHandler == null) {
            HandlerThread thread = new HandlerThread("mpush-queue");
            thread.start();
            queueHandler = new Handler(thread.getLooper());
        }
        // One worker is posted for each task offered to the queue.
        queueHandler.post(new TaskQueueWorker());
    }
}
