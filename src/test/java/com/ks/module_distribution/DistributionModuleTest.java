/*
 * Sends native URIs through KsUriRouter once DistributionModule.init has set it up, and checks
 * what each page dispatch does. setUp initialises and clears the router before each test, then
 * builds the activity that every request starts from. start builds the URI from a page name and
 * JSON params, records success or the error code in results, and drains the main looper so the
 * dispatch finishes before the assertions.
 */
package com.ks.module_distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ks.frame.urirouter.KsUriRouter;
import com.ks.frame.urirouter.KsUriRouterTest;
import com.ks.frame.urirouter.constants.KsUriConstants;
import com.ks.frame.urirouter.core.OnCompleteListener;
import com.ks.frame.urirouter.core.UriRequest;
import com.ks.picturebooks.channel.ui.activity.ChannelActivity;
import com.ks.picturebooks.provider.RecordLockPageStackManage;
import com.ks.picturebooks.router.KsRouterHelperTest;
import com.ks.picturebooks.router.RouterExtra;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Native URIs through the app's URI router (DistributionModule's set-up) to DefaultKsDelegateImpl's page dispatch. */
@RunWith(RobolectricTestRunner.class)
public class DistributionModuleTest {
    private final List<String> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Order matters: the router is initialised and cleared before the module registers its
        // handlers on it.
        KsRouterHelperTest.initRouter();
        KsUriRouterTest.clearRouter();
        new DistributionModule().init(RuntimeEnvironment.getApplication(), false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void start(String page, String params) {
        KsUriRouter.startUri(new UriRequest(activity, KsUriConstants.getNativeUri(page, params)).onComplete(new OnCompleteListener() {
            @Override public void onSuccess(UriRequest request) { results.add(page + " ok"); }
            @Override public void onError(UriRequest request, int resultCode) { results.add(page + " " + resultCode); }
        }));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNativeUriReachesItsPageWithItsParams() throws Exception {
        start("showToast", "{\"message\":\"晚安\"}");
        assertEquals("晚安", ShadowToast.getTextOfLatestToast());
        // the sign-in page's provider is not in the build: the dispatcher catches the failed lookup
        start("Login", "{}");
        assertEquals(List.of("showToast ok", "Login ok"), results);
        // a channel link may name its group at the top level
        start("Channel", "{\"groupId\":\"8\"}");
        assertEquals("8", KsRouterHelperTest.startedIntent(ChannelActivity.class).getStringExtra(RouterExtra.GROUP_ID));
    }

    @Test
    public void theParentLockHoldsALockedPageUntilItsCenterIsOpen() {
        start("RNParentsCenter", "{}");
        start("jumpToProgram", "{\"userName\":\"gh_1\"}");
        // no parent verified: neither request goes on
        assertTrue(results.isEmpty());

        // once the parent center is open (it records itself), its pages pass
        RecordLockPageStackManage.Companion.pushStack("RNParentsCenter");
        try {
            start("RNMemberPurchase", "{}");
        } finally {
            RecordLockPageStackManage.Companion.popStack("RNParentsCenter");
        }
        // Only the third request is recorded; the two held earlier produce neither a success nor
        // an error.
        assertEquals(List.of("RNMemberPurchase ok"), results);
    }
}
