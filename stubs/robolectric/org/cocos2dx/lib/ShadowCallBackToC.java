/*
 * Stand-in for the game's C side (the native library "game", the Cocos2d-x engine's C++ half), which
 * cannot be had here. Robolectric instruments the game's package (robolectric.properties), so
 * System.loadLibrary("game") does nothing, and this shadow receives every native call of CallBackToC:
 * it prints each call with its arguments and keeps it in calls.
 */
package org.cocos2dx.lib;

import com.landenia.SanGuoMiGu.egame.CallBackToC;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each shadowed native only prints and records its name and space-joined arguments, with a null
 * shown as null, and does nothing to any game state; calls is static, so it keeps entries across
 * tests in one JVM unless cleared.
 */
@Implements(CallBackToC.class)
public class ShadowCallBackToC {

    public static final List<String> calls = new ArrayList<String>();

    private static void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name);
        for (Object arg : args) {
            call.append(' ').append(arg);
        }
        System.out.println("[game C side] " + call);
        calls.add(call.toString());
    }

    /**
     * Returns 0 on every call rather than a value computed by the game's C side.
     */
    @Implementation
    protected static int CpayCallBack(String iapStr, String orderID, String state) {
        record("CpayCallBack", iapStr, orderID, state);
        return 0;
    }

    @Implementation
    protected static void SetMusicOnOff(int value) {
        record("SetMusicOnOff", value);
    }

    @Implementation
    protected static void SetSIMType(int type) {
        record("SetSIMType", type);
    }

    @Implementation
    protected static void Setchannel(String channel) {
        record("Setchannel", channel);
    }

    @Implementation
    protected static void SetPushToken(String token) {
        record("SetPushToken", token);
    }

    @Implementation
    protected static void SetAppPath(String apppath) {
        record("SetAppPath", apppath);
    }

    @Implementation
    protected static void ExitGame() {
        record("ExitGame");
    }

    @Implementation
    protected static void AddShowLodingkey() {
        record("AddShowLodingkey");
    }

    @Implementation
    protected static void DictShowLodingkey() {
        record("DictShowLodingkey");
    }

    @Implementation
    protected static void SetMeData(String pintainame, String username, String UID, String iconurl) {
        record("SetMeData", pintainame, username, UID, iconurl);
    }

    @Implementation
    protected static void DelFriendFSnsPingtai(int pingtai) {
        record("DelFriendFSnsPingtai", pingtai);
    }

    @Implementation
    protected static void loadFriendFSns(int pingtai, String uid, String link_name, String name,
            String profile_image_url, String pinyin) {
        record("loadFriendFSns", pingtai, uid, link_name, name, profile_image_url, pinyin);
    }

    @Implementation
    protected static void getAllServerFriend(int pingtai) {
        record("getAllServerFriend", pingtai);
    }

    @Implementation
    protected static void FenXiangSuccessful(int pintai) {
        record("FenXiangSuccessful", pintai);
    }
}
