package com.ks.frame.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplicationTest.StartApp.class, instrumentedPackages = "com.ks.frame.base") // its own sandbox: no other test's activities
public class BaseApplicationTest {

    public static class StartApp extends BaseApplication {
        int mainTasks;
        int allProcess;

        public StartApp() {
            super(null);
        }

        @Override public ExceptionHandler getExceptionHandle(Thread.UncaughtExceptionHandler defaultHandler) { return null; }
        @Override public void initInAllProcess() { allProcess++; }
        @Override public void initMainProcessTask() { mainTasks++; }
        @Override public void initInMainAsyn() { }
        @Override public void initInOtherPocess() { throw new AssertionError("not the main process"); }
    }

    @Test
    public void mainProcessStartRegistersCallbacksAndTracksActivities() {
        // what the system does with the manifest's providers before the first activity
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.ks.picturebooks.lifecycle-process");
        StartApp app = (StartApp) RuntimeEnvironment.getApplication();
        assertEquals(1, app.mainTasks);
        assertEquals(1, app.allProcess);
        assertSame(app, BaseApplication.getInstance());
        assertSame(app, BaseApplication.getApplication());
        assertTrue("network receiver registered", shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(second.get(), ActivityTaskManager.INSTANCE.getTopActivity());
        assertSame(second.get(), ActivityTaskManager.INSTANCE.getResumedTopActivity());
        assertEquals(2, ActivityTaskManager.INSTANCE.getStackLength());
        assertTrue("app in the foreground", ActivityTaskManager.INSTANCE.isForeground().getValue());

        second.pause().stop().destroy();
        assertSame(first.get(), ActivityTaskManager.INSTANCE.getTopActivity());
        assertNull(ActivityTaskManager.INSTANCE.getResumedTopActivity());
        first.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse("app in the background", ActivityTaskManager.INSTANCE.isForeground().getValue());
        first.destroy();
        assertEquals(List.of(), ActivityTaskManager.INSTANCE.getActivitys());
    }
}
