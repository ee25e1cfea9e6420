/*
 * Reproduces the device-id report: it starts the tracking thread, registers the network receiver
 * and sends a connectivity-change broadcast, then waits until DeviceIdHolder holds a new device
 * id. It then calls reportDeviceId itself through await, unregisters the receiver and stops the
 * thread. Finally it checks that exactly one report reached the server and that its body carries
 * the local device id, the phone model and the SDK level.
 */
package com.ks.component.tracker.holder;

import static com.ks.component.network.NetTestSupport.await;
import static com.ks.component.network.NetTestSupport.idleUntil;
import static com.ks.component.network.NetTestSupport.json;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.ks.component.network.NetTestSupport;
import com.ks.component.tracker.Tracker;
import com.ks.component.tracker.manager.KsTrackNetWorkManager;
import com.ks.frame.deviceid.DeviceIdHolder;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device-id report as MainActivity sets it off: a connectivity change while tracking has started. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdInNetHolderTest {
    private static final String PATH = "/userapi/device/report";

    @Rule
    public NetTestSupport net = new NetTestSupport();

    @Test
    public void theDeviceIdIsReportedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Two OK replies are queued, yet only one request may arrive across both the broadcast and
        // the explicit reportDeviceId call below.
        net.routes.on(PATH, json("{\"code\":0,\"message\":\"ok\"}"), json("{\"code\":0,\"message\":\"ok\"}"));
        Tracker.Companion.getInstance().startTrackThread();
        KsTrackNetWorkManager.INSTANCE.registerNetWorkReceiver(app);

        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // The report below must not run before the broadcast's handling has produced a non-empty
        // new device id.
        idleUntil(() -> DeviceIdHolder.getNewDeviceid().length() > 0);
        // reportDeviceId takes the continuation c, so await drives it as a suspending call from
        // this test thread.
        await((scope, c) -> DeviceIdInNetHolder.INSTANCE.reportDeviceId(c));
        KsTrackNetWorkManager.INSTANCE.unRegisterNetWrokReceiver(app);
        Tracker.Companion.getInstance().stopTrackThread();

        assertEquals(1, net.routes.seen(PATH).size());
        JSONObject body = new JSONObject(net.routes.seen(PATH).get(0).getBody().readUtf8());
        assertEquals(DeviceIdHolder.getLocalDeviceId(), body.getString("deviceId"));
        // The new device id must equal the local one that was reported.
        assertEquals(DeviceIdHolder.getLocalDeviceId(), DeviceIdHolder.getNewDeviceid());
        assertEquals(Build.MODEL, body.getString("phoneModel"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), body.getString("sysVersion"));
    }
}
