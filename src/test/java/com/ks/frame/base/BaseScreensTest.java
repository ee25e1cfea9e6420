/*
 * Drives the two screen base classes through their state views, their retry and back callbacks and
 * network-change delivery. ScreenActivity and ScreenFragment record every hook they receive in a
 * calls list, so the tests can assert the order in which the base class calls them. The helper
 * network fakes a connectivity change. visibleChild and findByText inspect the LoadingLayout that
 * the base class wraps around the content on the first state call. The activity test checks that
 * the layout takes the content's place in the window. The fragment test checks the same wrapping
 * inside its container, plus the delayed lazy init.
 */
package com.ks.frame.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ks.frame.net.NetState;
import com.ks.frame.net.NetStateReceiver;
import com.ks.ui.loadinglayout.LoadingLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    /**
     * Every layout id here is -1, yet the test still expects an empty text and a retry button, so
     * those views come from the base class's own defaults.
     */
    public static class ScreenActivity extends BaseActivity {
        final List<String> calls = new ArrayList<>();
        TextView content;

        /**
         * The TextView is kept in content so the test can reach its parent once a state call has
         * wrapped it.
         */
        @Override public void setLayoutView() {
            content = new TextView(this);
            content.setText("content");
            setContentView(content);
        }
        @Override public void initView() { calls.add("initView"); }
        @Override public void initData() { calls.add("initData"); }
        /**
         * Returning true opts the screen into network callbacks, which is what lets network()
         * reach onNetChange below.
         */
        @Override public boolean isMonitNetworkChange() { return true; }
        @Override public boolean isUseEventBus() { return false; }
        @Override public Dialog createLoadingDialog() { return new Dialog(this); }
        @Override public int defaultErrorDrawable() { return -1; }
        @Override public String defaultErrorText() { return "出错了"; }
        @Override public int errorLayoutId() { return -1; }
        @Override public int emptyLayoutId() { return -1; }
        @Override public int loadingLayoutId() { return -1; }
        @Override public void onRetry() { calls.add("retry"); }
        /**
         * The type string is recorded, so a connected wifi shows as "net WIFI" and no network as
         * "net NONE".
         */
        @Override public void onNetChange(NetState netState) { calls.add("net " + netState.getNetTypeStr()); }
    }

    public static class ScreenFragment extends BaseFragment {
        final List<String> calls = new ArrayList<>();

        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            TextView tv = new TextView(inflater.getContext());
            tv.setText("fragment content");
            // The root view must be handed to the base class before it is returned: the test reads
            // it back with getMRootView and expects a LoadingLayout as its parent.
            setMRootView(tv);
            return tv;
        }
        @Override public void initView() { calls.add("initView"); }
        @Override public void initData() { calls.add("initData"); }
        @Override public void lazyInitData() { calls.add("lazyInitData"); }
        @Override public int loadingLayoutId() { return -1; }
        @Override public int errorLayoutId() { return -1; }
        @Override public int emptyLayoutId() { return -1; }
        @Override public String defaultErrorText() { return ""; }
        @Override public int defaultErrorDrawable() { return -1; }
        @Override public boolean isUseEventBus() { return false; }
        @Override public boolean isMonitNetworkChange() { return true; }
        @Override public Dialog createLoadingDialog() { return new Dialog(requireContext()); }
        @Override public void onRetry() { calls.add("retry"); }
        @Override public void onBackBarClick() { calls.add("back"); }
        /**
         * Unlike the activity, this records isSuccess, so a connected network shows up as "net
         * true".
         */
        @Override public void onNetChange(NetState netState) { calls.add("net " + netState.isSuccess()); }
    }

    /**
     * Sets the shadow ConnectivityManager's active network to a connected wifi, or to none, and
     * calls the receiver's onReceive directly with CONNECTIVITY_ACTION instead of sending a
     * broadcast.
     */
    private static void network(boolean wifi) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(wifi
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
        new NetStateReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper runs anything the receiver posted there before the caller asserts
        // on calls.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the single VISIBLE child, or null if none is visible; a second visible child fails
     * the test at once.
     */
    private static View visibleChild(ViewGroup group) {
        View shown = null;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
                assertEquals("one state at a time", null, shown);
                shown = group.getChildAt(i);
            }
        }
        return shown;
    }

    /**
     * A depth-first search for an exact text match; Button extends TextView, so buttons are found
     * by their label too.
     */
    private static View findByText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void activityStatesRetryAndNetworkChange() {
        // setup() takes the activity through create, start and resume; the first two recorded
        // hooks must be initView then initData, in that order.
        ScreenActivity a = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        assertEquals(List.of("initView", "initData"), a.calls.subList(0, 2));

        a.showLoading();
        ViewGroup layout = (ViewGroup) a.content.getParent();
        assertTrue(layout instanceof LoadingLayout);
        // The layout being child 0 of android.R.id.content shows that it was inserted where the
        // content view sat.
        assertSame("the layout took the content's place", layout, ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
        View loading = visibleChild(layout);
        assertTrue(loading != a.content);

        a.showEmpty();
        // The screen gives no empty text, so this text must come from the base class's default
        // empty view.
        assertTrue(findByText(visibleChild(layout), "暂无内容") != null);
        a.showError();
        View error = visibleChild(layout);
        assertNotNull("default error text from the screen", findByText(error, "出错了"));
        ((Button) findByText(error, "重试")).performClick();
        assertTrue(a.calls.contains("retry"));
        // A text passed to showError replaces the screen's defaultErrorText.
        a.showError("换个说法");
        assertNotNull(findByText(visibleChild(layout), "换个说法"));
        a.showSuccess();
        // showSuccess makes the content the only visible child again.
        assertSame(a.content, visibleChild(layout));

        network(true);
        // Only the last entry is checked, since each network event appends one.
        assertEquals("net WIFI", a.calls.get(a.calls.size() - 1));
        network(false);
        assertEquals("net NONE", a.calls.get(a.calls.size() - 1));
    }

    @Test
    public void fragmentStatesBackAndNetworkChangeAfterFirstResume() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A fragment transaction needs a container with a view id, hence the generated id.
        FrameLayout container = new FrameLayout(host);
        container.setId(View.generateViewId());
        host.setContentView(container);
        ScreenFragment f = new ScreenFragment();
        // commitNow runs the transaction synchronously, so exactly initView and initData are
        // recorded here, and lazyInitData is not yet.
        host.getSupportFragmentManager().beginTransaction().add(container.getId(), f).commitNow();
        assertEquals(List.of("initView", "initData"), f.calls);

        // 150 ms of main-looper time covers the 100 ms delay that the assertion below expects
        // after the first resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals("lazy init 100 ms after the first resume", "lazyInitData", f.calls.get(2));

        f.showEmpty("没有了");
        ViewGroup layout = (ViewGroup) f.getMRootView().getParent();
        // The wrapping layout takes the root view's place inside the container.
        assertSame(container, layout.getParent());
        View empty = visibleChild(layout);
        assertNotNull(findByText(empty, "没有了"));
        // A click on the empty view itself should record "retry"; a click on its back text should
        // record "back".
        empty.performClick();
        findByText(empty, "返回").performClick();
        f.showContent();
        assertSame(f.getMRootView(), visibleChild(layout));

        network(true);
        // Index 3 is the first entry after the three init hooks; the network change must reach the
        // fragment as well.
        assertEquals(List.of("retry", "back", "net true"), f.calls.subList(3, f.calls.size()));
    }
}
