/*
 * Keeps listeners and their priorities in two parallel lists ordered highest first, and calls the
 * listeners in that order for each message.
 */
package com.fenrenix.push.service;

import android.content.Context;

import com.fenrenix.push.service.pb.Msg;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息监听器，按优先级从高到低排列
 */
public final class ReceiverRegistry {

	private static final List<PushReceiverListener> listeners = new ArrayList<PushReceiverListener>();
	private static final List<Integer> priorities = new ArrayList<Integer>();

	public static synchronized void register(PushReceiverListener listener, int priority) {
		int i = 0;
		// Skips every entry with an equal or higher priority, so equal priorities keep
		// registration order; e.g. with existing 5,1, a new 1 goes to index 2.
		while (i < priorities.size() && priorities.get(i) >= priority) {
			i++;
		}
		listeners.add(i, listener);
		priorities.add(i, priority);
	}

	static void dispatch(Context context, Msg msg) {
		List<PushReceiverListener> copy;
		synchronized (ReceiverRegistry.class) {
			// Iterating a snapshot lets listeners run outside the lock and register others without
			// a ConcurrentModificationException.
			copy = new ArrayList<PushReceiverListener>(listeners);
		}
		for (PushReceiverListener listener : copy) {
			listener.onMessage(context, msg);
		}
	}
}
