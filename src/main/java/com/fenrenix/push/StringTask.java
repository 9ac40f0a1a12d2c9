/*
 * Queued task that uploads the carried text as an alias through StatisManager.uploadAlias with the
 * PushManager context.
 */
package com.fenrenix.push;

import com.fenrenix.push.common.StatisManager;

/**
 * 封装runnable
 * 捎带的是string数据
 */
final class StringTask implements Runnable {

    final String text;
    
    StringTask(String text) {
        this.text = text;
    }
    
    @Override
    public void run() {
        StatisManager.uploadAlias(PushManager.ctx, text);
    }

}
