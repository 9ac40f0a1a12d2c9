/*
 * Result handler for ReadMessageTask. On success it stamps the report time and removes, from the
 * stored "&"-joined id list, exactly the ids that the task sent.
 */
package com.fenrenix.push.common;

import com.fenrenix.push.net.HttpCallback;
import com.fenrenix.push.util.Logger;
import com.fenrenix.push.util.Prefs;
import com.fenrenix.push.util.SharedPrefs;

class ReadMessageCallback implements HttpCallback {
	
	final ReadMessageTask task ;
	
	ReadMessageCallback(ReadMessageTask readMessageTask) {
		task = readMessageTask ;
	}

	@Override
	public void requestError(int eCode, Exception e) {
		Logger.warn(StatisManager.TAG, e.getMessage());
	}

	@Override
	public void requestSuccess(String result) {
		// 更新lasttime
		SharedPrefs.put("statis-openId-lastTime", System.currentTimeMillis());
		// 清除已上报的消息; ids opened while the report was in flight stay for the next one.
		String openIds = Prefs.getString("mpush_open_id");
		// Example: the task sent "a&b" and the store now holds "a&b&c", so the prefix plus "&" is
		// cut and "c" remains. If the store still equals "a&b", the entry is removed; any other
		// value is left alone.
		if (openIds != null && openIds.startsWith(task.openIds + "&")) {
			Prefs.put("mpush_open_id", openIds.substring(task.openIds.length() + 1));
		} else if (task.openIds.equals(openIds)) {
			Prefs.remove("mpush_open_id");
		}
	}

}
