/*
 * Checks what BaseApplication does at start and how ActivityTaskManager tracks the app's pages.
 * The test sets up the lifecycle-process provider, then checks the singleton accessors and the
 * connectivity receiver. It opens MainActivity2 twice through the router and steps the second and
 * then the first through pause, stop and destroy. At each stage it checks the top and resumed-top
 * activities, the stack length, the foreground flag and, at the end, the empty activity list.
 */
package com.ks.frame.base;

import static com.ks.picturebooks.router.KsRouterHelperTest.startedIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.ks.picturebooks.router.KsRouterHelper;
import com.ks.picturebooks.router.KsRouterHelperTest;
import com.ks.picturebooks.ui.activity.MainActivity2;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** App's start as a BaseApplication: it registers itself and the network receiver, and tracks the app's pages. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ks.frame.base") // its own sandbox: no other test's activities
public class BaseApplicationTest {

    /**
     * Calls the router first, so that startedIntent can return the intent it started;
     * MainActivity2 is then built from that intent and taken through setup.
     */
    private static ActivityController<MainActivity2> open() throws InterruptedException {
        KsRouterHelper.INSTANCE.toLoginTestPage();
        return Robolectric.buildActivity(MainActivity2.class, startedIntent(MainActivity2.class)).setup();
    }

    @Test
    public void theStartRegistersTheAppAndTracksItsPages() throws Exception {
        // what the system does with the manifest's providers before the first activity
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.ks.picturebooks.lifecycle-process");
        Application app = RuntimeEnvironment.getApplication();
        // Both accessors must return the running Application itself.
        assertSame(app, BaseApplication.getInstance());
        assertSame(app, BaseApplication.getApplication());
        assertTrue("network receiver registered", shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));

        KsRouterHelperTest.initRouter();
        ActivityController<MainActivity2> first = open();
        ActivityController<MainActivity2> second = open();
        // Runs pending main-looper work before the stack is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(second.get(), ActivityTaskManager.INSTANCE.getTopActivity());
        assertSame(second.get(), ActivityTaskManager.INSTANCE.getResumedTopActivity());
        assertEquals(2, ActivityTaskManager.INSTANCE.getStackLength());
        assertTrue("app in the foreground", ActivityTaskManager.INSTANCE.isForeground().getValue());

        second.pause().stop().destroy();
        assertSame(first.get(), ActivityTaskManager.INSTANCE.getTopActivity());
        // With the second activity destroyed and the first not resumed again, no activity counts
        // as resumed.
        assertNull(ActivityTaskManager.INSTANCE.getResumedTopActivity());
        first.pause().stop();
        // Idles two seconds so that any delayed stop notification, such as
        // ProcessLifecycleOwner's, has run before the foreground flag is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse("app in the background", ActivityTaskManager.INSTANCE.isForeground().getValue());
        first.destroy();
        // Once every activity is destroyed, the tracked list must be empty.
        assertEquals(List.of(), ActivityTaskManager.INSTANCE.getActivitys());
    }
}
