/*
 * Runnable queued by syncOnStart that resends every tag still marked as failed, off the caller's
 * thread.
 */
package com.fenrenix.push.common;

import android.content.Context;

final class TagRetryTask implements Runnable {

	final Context context ;
	TagRetryTask(Context applicationContext) {
		context = applicationContext ;
	}

	@Override
	public void run() {
		StatisManager.retryFailedTags(context);
	}

}
