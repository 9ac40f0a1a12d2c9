/*
 * Queued task that passes its boolean to PushSdk.setIgnore with the shared PushManager context
 * when run.
 */
package com.fenrenix.push;

import com.fenrenix.push.app.PushSdk;

/**
 * 封装runnable
 * 捎带的是一个布尔开关
 */
final class SwitchTask implements  Runnable { 
    
    final boolean enabled;
    
    SwitchTask(boolean enabled) {
        this.enabled = enabled;
    }
    
    @Override
    public void run() {
        PushSdk.setIgnore(PushManager.ctx, enabled);
    }

}
