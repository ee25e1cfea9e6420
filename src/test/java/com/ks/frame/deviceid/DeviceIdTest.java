/*
 * Checks device-id generation and the prefixed identifiers that DeviceParamsUtils builds from the
 * settings provider. Before each test, setUp clears the held device id and sets a known
 * ANDROID_ID. setAndroidId also blanks two private static caches by reflection, so every read goes
 * back to the settings. Both tests depend on that reset.
 */
package com.ks.frame.deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DeviceParamsUtils params = DeviceParamsUtils.INSTANCE;

    @Before
    public void setUp() throws Exception {
        // Clearing the held id makes the next getDeviceid generate one rather than reuse one from
        // an earlier test.
        DeviceIdHolder.putDeviceid(null);
        setAndroidId("a1b2c3d4e5f60718");
    }

    /** ANDROID_ID as the settings give it, with DeviceParamsUtils' in-memory caches emptied. */
    private void setAndroidId(String id) throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
        // Both caches are set to empty, so the next read comes from the settings again.
        for (String name : new String[]{"cacheAndroidId", "pdc"}) {
            Field f = DeviceParamsUtils.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, "");
        }
    }

    @Test
    public void deviceIdIsStableAcrossCallsAndAFreshReadFromStorage() {
        String id = DeviceIdHolder.getDeviceid();
        // The generated id must be 32 uppercase hex characters.
        assertTrue(id, id.matches("[0-9A-F]{32}"));
        assertEquals(id, DeviceIdHolder.getDeviceid());
        assertEquals(id, DeviceIdHolder.getLocalDeviceId());

        // as the app does once the server took the id: stored, then read back without the cache
        DeviceIdHolder.putDeviceid(id);
        // Dropping the in-memory copy makes getNewDeviceid come up with the id without it, yet it
        // must still match.
        DeviceIdHolder.putDeviceid(null);
        assertEquals(id, DeviceIdHolder.getNewDeviceid());
        assertEquals(id, DeviceIdHolder.getDeviceid());
        // The per-app id is the md5 of the app name, a "|" separator and the device id.
        assertEquals(EncodeUtils.INSTANCE.md5("app1|" + id), DeviceIdHolder.getAppDeviceId("app1"));
    }

    @Test
    public void prefixedIdsAsTheCodeBuildsThem() throws Exception {
        assertEquals("adrdid:a1b2c3d4e5f60718", DeviceParamsUtils.getAndroid(app));
        assertEquals("adrdid:a1b2c3d4e5f60718", params.getPdc(app));

        // the emulator's fixed ANDROID_ID is refused: a UUID kept in the app's preferences instead
        setAndroidId("9774d56d682e549c");
        String uuidId = DeviceParamsUtils.getAndroid(app);
        assertTrue(uuidId, uuidId.matches("adrdid:[0-9a-f-]{36}"));
        setAndroidId(null); // and on a device that has none
        // With no ANDROID_ID, the UUID made for the refused id is reused rather than a new one
        // being made.
        assertEquals(uuidId, DeviceParamsUtils.getAndroid(app));

        String mac = params.getMacStr(app);
        // The MAC may be empty where no interface gives one; otherwise it carries the adrdmac:
        // prefix.
        assertTrue(mac, mac.isEmpty() || mac.matches("adrdmac:\\S+"));
        assertTrue(params.getSnMac().startsWith("adrdsnmac:"));

        // The support flag gates the prefixed MIIT getters: with it off they give empty strings,
        // while getOaid still gives the raw value.
        params.setSupportMitt(true);
        params.setOaid("oa-1");
        params.setAaid("aa-1");
        assertEquals("adrksoaid:oa-1", params.getMiitOAID());
        assertEquals("adrksaaid:aa-1", params.getMiitAAID());
        params.setSupportMitt(false);
        assertEquals("", params.getMiitOAID());
        assertEquals("", params.getMiitAAID());
        assertEquals("oa-1", params.getOaid());
    }
}
