/*
 * Holds the shared router set-up that the other tests call, and checks what the route tables
 * resolve. initRouter sets BaseApplication's context, runs ModuleRouter.init, and points ARouter's
 * static context at the current test's Application. startedIntent and started wait for ARouter's
 * asynchronous page start and build that page from its intent. A caller runs initRouter first,
 * then a router method such as toSearch, then started.
 */
package com.ks.picturebooks.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ks.component.network.NetTestSupport;
import com.ks.frame.base.BaseApplication;
import com.ks.lib.route.KsRouter;
import com.ks.picturebooks.mine.provider.MineProvider;
import com.ks.picturebooks.provider.KsAudioPlayerProvider;
import com.ks.timingoff.KsTimeOffProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Routes as the app finds them: ModuleRouter.init (ARouter) and the generated route tables. */
@RunWith(RobolectricTestRunner.class)
public class KsRouterHelperTest {

    /** ARouter is set up once per JVM, as the app does at start; providers read BaseApplication.context. */
    public static void initRouter() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.Companion.setContext(app);
        new ModuleRouter().init(app, false);
        // ARouter starts pages from the Application of its first init (once a JVM): this test's
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(KsRouterHelperTest.class.getClassLoader(),
                "com.alibaba.android.arouter.launcher._ARouter"), "mContext", app);
    }

    /** The intent of the page ARouter started (from its interceptor thread through the main looper). */
    public static Intent startedIntent(Class<? extends Activity> type) throws InterruptedException {
        // peek leaves the intent queued, so the get on the next line returns the same intent.
        NetTestSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Checking the component makes a stray or wrong page start fail here rather than later in
        // set-up.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** That page, set up. */
    public static <T extends Activity> T started(Class<T> type) throws InterruptedException {
        // setup drives the page through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, startedIntent(type)).setup().get();
    }

    @Before
    public void setUp() {
        initRouter();
    }

    @Test
    public void providersInTheBuildResolveByTheirPath() {
        assertTrue(KsRouterHelper.INSTANCE.timeOffProvider() instanceof KsTimeOffProvider);
        // a provider is made once and handed out again
        assertSame(KsRouterHelper.INSTANCE.timeOffProvider(), KsRouterHelper.INSTANCE.timeOffProvider());
        assertTrue(KsRouterHelper.INSTANCE.audioPlayerAbility() instanceof KsAudioPlayerProvider);
        assertTrue(KsRouterHelper.INSTANCE.mineProvider() instanceof MineProvider);
    }

    @Test
    public void unknownPathsGiveNone() {
        // Both the AR_PICTURE path and a made-up path navigate to null rather than throwing.
        assertNull(KsRouter.getInstance().build(RouterPath.Home.AR_PICTURE).navigation());
        assertNull(KsRouter.getInstance().build("/module_nowhere/nothing").navigation());
    }
}
