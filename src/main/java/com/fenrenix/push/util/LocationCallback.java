/*
 * Receives a latitude and longitude, each as the decimal text of a double.
 */
package com.fenrenix.push.util;

/**
 * 定位结果回调
 */
public interface LocationCallback {

	void onLocation(String latitude, String longitude);

}
