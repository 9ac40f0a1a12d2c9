/*
 * Stand-in for the TalkingData game analytics SDK, which cannot be had here. It and the TDGA* stand-ins
 * beside it record each call with its values, one line each, in events.
 */
package com.tendcloud.tenddata;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TalkingDataGA {

    public static final List<String> events = new ArrayList<String>();

    public static void onResume(Activity activity) {
        record("onResume");
    }

    public static void onPause(Activity activity) {
        record("onPause");
    }

    public static void onEvent(String eventId, Map<String, String> values) {
        record("onEvent " + eventId + " " + values);
    }

    static void record(String event) {
        events.add(event);
    }
}
