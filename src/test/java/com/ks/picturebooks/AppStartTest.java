/*
 * Checks the app's start sequence within one Robolectric sandbox. It covers what App's onCreate
 * sets up before agreement, what initAfterAgreeMent adds afterwards, and what the other-process
 * path sets up. The steps share process-wide singletons, so the pre-agreement asserts must run
 * before the agreement is stored and announced.
 */
package com.ks.picturebooks;

import static com.ks.component.network.NetTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ks.component.audioplayer.utils.KsPlayerConfigs;
import com.ks.component.baselogin.LoginTestSupport;
import com.ks.component.network.common.NetComponent;
import com.ks.component.tracker.delegate.KsTrackerDelegate;
import com.ks.frame.net.NetWorkStateManager;
import com.ks.kvlight.MMKvUtils;
import com.ks.picturebooks.base.app.InitState;
import com.ks.picturebooks.base.app.KsApp;
import com.ks.picturebooks.base.net.KsNetConfig;
import com.ks.picturebooks.inittask.InitTask;
import com.ks.picturebooks.login.provider.KsLoginProvider;
import com.ks.picturebooks.router.KsRouterHelper;
import com.ks.rn.RNCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's start: App.onCreate runs InitTask; agreeing brings up the rest; another process starts the player only. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ks.picturebooks.inittask") // its own sandbox: the start's state is set up once per sandbox
public class AppStartTest {

    @Test
    public void startRunsInitTaskAndAgreementBringsUpTheRest() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // routes, the manifest's channel, the URI router, then storage and the network listener
        assertTrue(KsRouterHelper.INSTANCE.loginProvider() instanceof KsLoginProvider);
        assertEquals("official", KsNetConfig.getChannel());
        // Router init and the network listener finish asynchronously, so both are awaited before
        // checking that login is still uninitialized.
        idleUntil(() -> InitState.INSTANCE.isRouterInit().getValue() && NetWorkStateManager.getInstance().getMNetworkStateLiveData().hasObservers());
        assertFalse("nothing before agreement", InitState.INSTANCE.isLoginInit().getValue());
        assertEquals(null, NetComponent.INSTANCE.getTokenCallback());

        // The server is started and the agreement flag is stored first, matching an agreed user's
        // state, before the post-agreement init runs.
        LoginTestSupport.backend();
        MMKvUtils.put("isAgreement", true);
        InitTask.INSTANCE.initAfterAgreeMent(true);
        // Waits for the isJpushMlink flag and the agreement LiveData before checking the other
        // results of the init.
        idleUntil(() -> InitState.INSTANCE.isJpushMlink().getValue() && InitTask.INSTANCE.getAgreementLiveD().getValue() != null);
        assertNotNull(NetComponent.INSTANCE.getTokenCallback());
        assertTrue(InitState.INSTANCE.isLoginInit().getValue());
        assertEquals(KsApp.Companion.getSid(), KsTrackerDelegate.INSTANCE.getSid());
        assertTrue(InitState.INSTANCE.isRnInit().getValue());
        assertSame(app, RNCenter.getContext());
        assertTrue(InitState.INSTANCE.isTrackInit().getValue());

        // a second process (the player's) sets up the audio player only
        app.initInOtherPocess();
        // This scheme shows that the other-process path configured the audio player.
        assertEquals("kspicturebooks://widget/widgetprovider", KsPlayerConfigs.getInstance(app).getWidgetProvicerSchame());
    }
}
