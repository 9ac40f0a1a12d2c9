/*
 * Runnable queued by setTags that sends one add or remove request for the given tags without
 * writing any local tag state first.
 */
package com.fenrenix.push.common;

import android.content.Context;

final class TagSetTask implements Runnable {

	final Context context;
	final boolean isAdd;
	final String[] tags;
	
	TagSetTask(Context ctx, boolean isAdd, String[] tags) {
		context = ctx ;
		this.isAdd = isAdd ;
		this.tags = tags ;
	}

	@Override
	public void run() {
		StatisManager.sendTags(context, isAdd, tags);
	}

}
