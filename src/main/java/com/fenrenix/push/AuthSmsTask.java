/*
 * Queued request that, when run, passes the stored phone, type and callback to
 * StatisManager.requestAuthSms with the shared PushManager context.
 */
package com.fenrenix.push;

import com.fenrenix.push.common.StatisManager;

/**
 * 指令队列项
 * 封装了一条需要排队处理的请求
 */
final class AuthSmsTask implements Runnable {

    final String phone;
    final int type;
    final AuthSmsCallBack callback;
    
    AuthSmsTask(String phone, int type, AuthSmsCallBack callback) {
        this.phone = phone;
        this.type = type;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        StatisManager.requestAuthSms(PushManager.ctx, phone, type, callback);
    }

}
