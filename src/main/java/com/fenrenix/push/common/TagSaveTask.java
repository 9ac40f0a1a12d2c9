/*
 * Runnable queued by saveTags. Each tag with no stored state is marked as an error, and then all
 * error-marked tags are sent, so new tags go out together with earlier failures.
 */
package com.fenrenix.push.common;

import android.content.Context;

import com.fenrenix.push.util.EmptyChecker;
import com.fenrenix.push.util.Prefs;

final class TagSaveTask implements Runnable {

	final String[] tags ;
	final Context context ;
	TagSaveTask(String[] tags, Context applicationContext) {
		this.tags = tags ;
		context = applicationContext ;
	}

	@Override
	public void run() {
		for (String tag : tags) {
			String s = Prefs.getString("mpush_db_tag_" + tag);
			// A tag that already has a mark, success or error, is not re-marked, so a confirmed
			// tag is never turned back into an error.
			if (EmptyChecker.isEmpty(s)) {
				Prefs.put("mpush_db_tag_" + tag,
						"mpush_db_tag_error");
			}
		}
		StatisManager.retryFailedTags(context);
	}

}
