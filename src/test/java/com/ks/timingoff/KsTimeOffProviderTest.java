/*
 * Checks KsTimeOffProvider through ActivityTaskManager's process-state callback and Robolectric's
 * shadow alarm manager. goTo reports a foreground or background switch and then idles the main
 * looper, so the provider has reacted before the alarm queue is read. The second test fires the
 * scheduled PendingIntent itself, then checks that the registered page is finishing and that the
 * process is recorded as killed.
 */
package com.ks.timingoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import com.ks.frame.base.ActivityTaskManager;
import com.ks.picturebooks.router.KsRouterHelperTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

/**
 * The sleep-off timer as the app arms it (initEndTime(30) at start): background arms the alarm, foreground cancels it,
 * and the alarm ends the app when nothing plays.
 */
@RunWith(RobolectricTestRunner.class)
public class KsTimeOffProviderTest {
    /**
     * Shadow of the application's AlarmManager; getNextScheduledAlarm gives null when no alarm is
     * scheduled.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        KsRouterHelperTest.initRouter();
        alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    private static void goTo(boolean foreground) {
        ActivityTaskManager.INSTANCE.onProcessStateChange(foreground);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backgroundArmsTheAlarmAndForegroundCancelsIt() {
        // a provider of this test's application (the router keeps the one it made first)
        KsTimeOffProvider provider = new KsTimeOffProvider();
        // 30 is in minutes: the trigger must come at least 30 × 60,000 = 1,800,000 ms after the
        // switch to background.
        provider.initEndTime(30);
        goTo(true);
        assertNull(alarms.getNextScheduledAlarm());

        // Taken before the switch, so the check still holds however late the provider reads the
        // clock.
        long before = SystemClock.elapsedRealtime();
        goTo(false);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // ELAPSED_REALTIME_WAKEUP counts on the same clock as SystemClock.elapsedRealtime, which
        // is what makes the comparison with before valid.
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 30 * 60_000L);

        goTo(true);
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void theAlarmEndsTheAppWhenNothingPlays() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The page is registered with ActivityTaskManager so that ending the app has an activity
        // to finish.
        ActivityTaskManager.INSTANCE.push(page);
        try {
            new KsTimeOffProvider().initEndTime(30);
            goTo(false);
            // the alarm's broadcast reaches the manifest's AlarmReceiver; the audio player (its provider) is idle
            alarms.getNextScheduledAlarm().operation.send();
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(page.isFinishing());
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            ActivityTaskManager.INSTANCE.remove(page);
            ShadowProcess.clearKilledProcesses();
        }
    }
}
