/*
 * Queued task that uploads the carried map through StatisManager.uploadScreens, using the shared
 * PushManager context.
 */
package com.fenrenix.push;

import com.fenrenix.push.common.StatisManager;

import java.util.Map;

/**
 * 封装runnable
 * 捎带的是map数据
 */
final class MapTask implements Runnable {
    
    final Map map;
    
    MapTask(Map map) {
        this.map = map;
    }

    @Override
    public void run() {
        StatisManager.uploadScreens(PushManager.ctx,map);
    }

}
