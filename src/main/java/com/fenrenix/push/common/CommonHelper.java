/*
 * Startup helpers. initUtils prepares the preference stores and the push utilities, and
 * isClientInited reports whether a server-address fetch has ever succeeded.
 */
package com.fenrenix.push.common;

import android.content.Context;

import com.fenrenix.push.util.Logger;
import com.fenrenix.push.util.Prefs;
import com.fenrenix.push.util.PushUtil;
import com.fenrenix.push.util.SharedPrefs;

public class CommonHelper {
    public static void initUtils(Context context) {

        Prefs.init(context);
        SharedPrefs.init(context);
        PushUtil.initPush(context);
    }

    /**
     * Reads the flag that ServerAddressCallback writes as "true". A missing value, or a read that
     * throws, counts as not initialised.
     */
    public static boolean isClientInited() {
        String initStr = "false";
        try {
            initStr = Prefs.getString("Client-Inited");
        } catch (Throwable e) {
            Logger.debug("CommonUtil", "client inited err", e);
        }
        return "true".equals(initStr);
    }
}
