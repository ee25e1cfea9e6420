/*
 * Checks DeviceUtils' pad detection under two Robolectric screen configurations: a normal, long
 * phone screen must not count as a pad by either check, and an xlarge 1280x800 dp screen must
 * count as one by both.
 */
package com.ks.frame;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    @Test
    @Config(qualifiers = "normal-long")
    public void longPhoneScreenIsNoPad() {
        // screenLayout = SIZE_NORMAL | LONG_YES: only the size bits count
        assertFalse(DeviceUtils.INSTANCE.isPadByGoogle());
        assertFalse(DeviceUtils.INSTANCE.isPad());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge")
    public void tabletScreenIsPad() {
        // Both checks must agree here, as they do on the phone screen.
        assertTrue(DeviceUtils.INSTANCE.isPadByGoogle());
        assertTrue(DeviceUtils.INSTANCE.isPad());
    }
}
