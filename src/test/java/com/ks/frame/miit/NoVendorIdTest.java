/*
 * Checks that, with no vendor id service on the device, the OAID helper never calls its listener
 * while the CDID helper still calls back once with a null id. Both callbacks write to one list, so
 * the test checks their count and order together.
 */
package com.ks.frame.miit;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ks.frame.cdid.KsCdidHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoVendorIdTest {

    @Test
    public void oaidAndCdidHelpersReportNoId() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> got = new ArrayList<>();

        KsMiitHelper.INSTANCE.loadMittSdk(app);
        // no vendor id service: the SDK answers "not supported" with no supplier, so no ids reach the listener
        KsMiitHelper.INSTANCE.getOaid(app, (oaid, aaid, isSupport) -> got.add("oaid " + oaid));
        assertEquals(List.of(), got);

        KsCdidHelper.INSTANCE.getCdid(app, "sm", "channel", "device", cdid -> got.add("cdid " + cdid));
        // The CDID callback runs during getCdid itself, because the list is checked right after
        // the call with no looper idling. The null id is concatenated as the text "null".
        assertEquals(List.of("cdid null"), got);
    }
}
