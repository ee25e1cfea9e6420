package com.ks.picturebooks.base.ui;

import static com.ks.picturebooks.router.KsRouterHelperTest.startedIntent;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.ks.kvlight.MMKvUtils;
import com.ks.picturebooks.mine.ui.activity.MineHeaderPortraitActivity;
import com.ks.picturebooks.router.KsRouterHelper;
import com.ks.picturebooks.router.KsRouterHelperTest;
import com.ks.picturebooks.ui.StartPagesTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The screens' base: a page opened with the eye-care switch on lays its filter over itself, and drops it on resume once off. */
@RunWith(RobolectricTestRunner.class)
public class AbsActivityTest {

    @After
    public void tearDown() {
        MMKvUtils.remove("BLUE_LIGHT_TOGGLE");
    }

    @Test
    public void aPageFollowsTheEyeCareSwitchWhenItComesUp() throws Exception {
        KsRouterHelperTest.initRouter();
        StartPagesTest.storage(); // the start's storage comes up off the main thread: the switch is stored once it is up
        MMKvUtils.put("BLUE_LIGHT_TOGGLE", true);
        KsRouterHelper.INSTANCE.toMineHeadPage();
        ActivityController<MineHeaderPortraitActivity> page =
                Robolectric.buildActivity(MineHeaderPortraitActivity.class, startedIntent(MineHeaderPortraitActivity.class)).setup();
        View decor = page.get().getWindow().getDecorView();
        assertNotNull(decor.findViewWithTag("blue_light_mask"));

        MMKvUtils.remove("BLUE_LIGHT_TOGGLE");
        page.pause().resume();
        assertNull(decor.findViewWithTag("blue_light_mask"));
    }
}
