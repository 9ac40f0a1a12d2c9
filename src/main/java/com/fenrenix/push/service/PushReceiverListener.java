/*
 * Callback that ReceiverRegistry.dispatch calls for each ACTION_MESSAGE broadcast.
 */
package com.fenrenix.push.service;

import android.content.Context;

import com.fenrenix.push.service.pb.Msg;

/**
 * 推送消息监听器
 */
public interface PushReceiverListener {

	void onMessage(Context context, Msg msg);

}
