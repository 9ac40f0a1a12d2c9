/*
 * Sleeps in one-minute steps until CommonHelper reports the client initialized, then runs queued
 * PushManager tasks in order until polling returns null.
 */
package com.fenrenix.push;

import com.fenrenix.push.common.CommonHelper;
import com.fenrenix.push.util.Logger;

/**
 * 队列工作
 * 不停的顺序处理任务队列中的命令
 */
final class TaskQueueWorker implements Runnable {

    @Override
    public void run() { 
        
        //客户端不断检查状态是否已经初始化
        while(!CommonHelper.isClientInited()) {
            try {
                Thread.sleep(60000);
            } catch(InterruptedException e) {
                //输出日志
                Logger.error(PushManager.TAG, e.toString());
                // An interrupt during the wait ends the worker before it touches the queue.
                return;
            }
        }
        
        //已经初始化了 开始循环处理指令顺序队列
        //获取锁对象实现竞争
        synchronized("lockObj") {
            Runnable t = PushManager.taskQ.poll();
            while(t != null) {
                try{
                    // Throwables are caught per task, so one failing task does not stop the ones
                    // queued after it.
                    t.run();
                } catch(Throwable te) {
                    //输出日志
                    Logger.error(PushManager.TAG, te.toString());
                }
                t = PushManager.taskQ.poll();
            }
        }
    }

}
