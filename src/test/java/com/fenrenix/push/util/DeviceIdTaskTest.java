/*
 * Checks the push id chosen when the phone id permission is denied. With no Android id stored, two
 * separate DeviceIdTask instances must return the same id starting with ":r:", so the first id has
 * to be kept somewhere the second can read it; once an Android id is stored, that value is
 * returned instead.
 */
package com.fenrenix.push.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push id on a device that refuses the phone id and shows apps the placeholder MAC. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdTaskTest {

    @Test
    public void placeholderMacGivesTheSavedRandomIdAndAnAndroidIdStandsWhenThePhoneIdIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        // SharedPrefs is set up before any task runs, because the second task must read back the
        // id the first one produced.
        SharedPrefs.init(app);
        // Denies READ_PHONE_STATE so the phone id cannot be used.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        String id = new DeviceIdTask(app).getDeviceId();
        assertTrue(id, id.startsWith(":r:"));
        assertEquals(id, new DeviceIdTask(app).getDeviceId());

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6071");
        assertEquals("5a1b2c3d4e5f6071", new DeviceIdTask(app).getDeviceId());
    }
}
