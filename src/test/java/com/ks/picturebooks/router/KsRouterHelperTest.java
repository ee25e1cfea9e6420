package com.ks.picturebooks.router;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ks.frame.base.BaseApplication;
import com.ks.lib.route.KsRouter;
import com.ks.picturebooks.provider.KsAudioPlayerProvider;
import com.ks.timingoff.KsTimeOffProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Routes as the app finds them: ModuleRouter.init (ARouter) and the generated route tables. */
@RunWith(RobolectricTestRunner.class)
public class KsRouterHelperTest {

    /** ARouter is set up once per JVM, as the app does at start; providers read BaseApplication.context. */
    public static void initRouter() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.Companion.setContext(app);
        new ModuleRouter().init(app, false);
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
    }

    @Test
    public void unknownPathsGiveNone() {
        assertNull(KsRouter.getInstance().build(RouterPath.Home.AR_PICTURE).navigation());
        assertNull(KsRouter.getInstance().build("/module_nowhere/nothing").navigation());
        // providers of parts not in the build yet: the safe lookups answer null
        assertNull(KsRouterHelper.INSTANCE.mineProvider());
    }
}
