/*
 * Callback contract through which an SMS verification-code request reports either its code or its
 * failure.
 */
package com.fenrenix.push;

/**
 * 短信验证码回调
 * 成功时error为null、code为验证码；失败时error为原因、code为null
 */
public interface AuthSmsCallBack {

    void callBack(Exception error, String code);

}
