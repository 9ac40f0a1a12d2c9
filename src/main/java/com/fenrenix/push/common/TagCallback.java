/*
 * Result handler for sendTags that keeps the per-tag preference entries in step with the server's
 * answer.
 */
package com.fenrenix.push.common;

import com.fenrenix.push.net.HttpCallback;
import com.fenrenix.push.util.Logger;
import com.fenrenix.push.util.Prefs;

final class TagCallback implements HttpCallback {
	
	final String[] tags;
	final boolean isAdd;
	TagCallback(String[] tags, boolean isAdd) {
		this.tags = tags ;
		this.isAdd = isAdd ;
	}


	@Override
	public void requestError(int errorCode, Exception e) {
		Logger.error(StatisManager.TAG, e.getMessage());
		for (String tag : tags)
			Logger.debug(StatisManager.TAG, "set tag error: " + tag);
	}

	@Override
	public void requestSuccess(String result) {
		for (String tag : tags) {
			Logger.debug(StatisManager.TAG, "set tag success: " + tag);
			// On success, an added tag is marked "mpush_db_tag_success", which takes it out of
			// retryFailedTags' error lookup, and a removed tag's entry is deleted. Errors change
			// nothing, so error-marked tags stay queued for the next retry.
			if (isAdd) {
				Prefs.put("mpush_db_tag_" + tag,
						"mpush_db_tag_success");
			} else {
				Prefs.remove("mpush_db_tag_" + tag);
			}
		}
	}

}
