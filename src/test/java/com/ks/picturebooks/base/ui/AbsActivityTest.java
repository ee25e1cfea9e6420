package com.ks.picturebooks.base.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.ks.kvlight.MMKvUtils;
import com.ks.picturebooks.R;
import com.ks.picturebooks.base.app.AppGlobeViewModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens' base: the type argument gives the page its ViewModel; the eye-care switch lays a filter over it. */
@RunWith(RobolectricTestRunner.class)
public class AbsActivityTest {

    public static class Page extends AbsActivity<AppGlobeViewModule> {
        @Override public int getLayoutResId() { return R.layout.error_view; }
        @Override public void initData() { }
        @Override public void startObserve() { }
        AppGlobeViewModule model() { return getVm(); }
    }

    @After
    public void tearDown() {
        MMKvUtils.remove("BLUE_LIGHT_TOGGLE");
    }

    @Test
    public void thePageGetsItsViewModelAndFollowsTheEyeCareSwitch() {
        MMKvUtils.put("BLUE_LIGHT_TOGGLE", true);
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        assertNotNull(page.model());
        View decor = page.getWindow().getDecorView();
        assertNotNull(decor.findViewWithTag("blue_light_mask"));

        MMKvUtils.remove("BLUE_LIGHT_TOGGLE");
        page.blueLightToggle();
        assertNull(decor.findViewWithTag("blue_light_mask"));
    }
}
