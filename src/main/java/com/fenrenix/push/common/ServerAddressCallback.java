/*
 * Fills the ServerAddress returned by fetchServerAddress from a "host:port" body and marks the
 * client as initialised. On error the address keeps its invalid defaults.
 */
package com.fenrenix.push.common;

import com.fenrenix.push.net.HttpCallback;
import com.fenrenix.push.util.Prefs;

final class ServerAddressCallback implements HttpCallback {

	final ServerAddress server;
	ServerAddressCallback(ServerAddress address) {
		server = address;
	}

	@Override
	public void requestError(int eCode, Exception e) {
		// 获取地址出错，返回地址是无效的
		e.printStackTrace();
	}

	@Override
	public void requestSuccess(String result) {
		
		String[] arr = result.split(":");
		// Example: "gw:5222" sets host "gw" and port 5222. A body without exactly one colon is
		// ignored, and a non-numeric port throws before the flag is set.
		if (arr.length == 2) {
			server.host = arr[0];
			server.port = Integer.valueOf(arr[1]);
			Prefs.put("Client-Inited", "true");
		}
	}

}
