/*
 * Queued task that adds the carried tag array through PushSdk.addTags, using the shared
 * PushManager context.
 */
package com.fenrenix.push;

import com.fenrenix.push.app.PushSdk;

/**
 * 封装runnable
 * 捎带的是数组
 */
final class ArrayTask implements Runnable {
    
    final String[] values;

    ArrayTask(String[] values) {
        this.values = values;
    }
    
    @Override
    public void run() {
        PushSdk.addTags(PushManager.ctx, values);
    }

}
