/*
 * Receives the outcome of HttpRequest.send, which calls one of these two methods per request.
 */
package com.fenrenix.push.net;

/**
 * 请求结果回调
 */
public interface HttpCallback {

	void requestSuccess(String result);

	/**
	 * errorCode为HTTP状态码，网络出错时为-1
	 */
	void requestError(int errorCode, Exception e);

}
