/*
 * Checks that ExtendedWebView and ExtendedWebViewX5 hand a horizontal drag to the view above their
 * parent once the page reports horizontal over-scroll, and take touches back when a new gesture
 * starts.
 */
package com.ks.frame.webview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EdgeDragTest {

    /** A pager-like grandparent that records whether its children forbid it to take the touch. */
    static class Grandparent extends FrameLayout {
        /**
         * A ViewGroup passes requestDisallowInterceptTouchEvent on to its own parent, so every
         * request the web view makes through the inner FrameLayout ends up here.
         */
        final List<Boolean> disallow = new ArrayList<>();

        Grandparent(Context c) {
            super(c);
        }

        @Override
        public void requestDisallowInterceptTouchEvent(boolean d) {
            disallow.add(d);
        }
    }

    private static MotionEvent event(int action) {
        // Every event has the same time and position, so no movement distance is involved and only
        // the action differs.
        return MotionEvent.obtain(0, 0, action, 10, 10, 0);
    }

    @Test
    public void horizontalDragAtThePageEdgeGoesToTheGrandparent() {
        Application app = RuntimeEnvironment.getApplication();
        ExtendedWebView web = new ExtendedWebView(app);
        ExtendedWebViewX5 x5 = new ExtendedWebViewX5(app);
        for (View view : new View[]{web, x5}) {
            Grandparent gp = new Grandparent(app);
            FrameLayout parent = new FrameLayout(app);
            gp.addView(parent);
            parent.addView(view);

            view.onTouchEvent(event(MotionEvent.ACTION_DOWN));
            view.onTouchEvent(event(MotionEvent.ACTION_MOVE));
            // clampedX set to true reports that the page has hit its horizontal edge.
            if (view == web) web.onOverScrolled(0, 0, true, false); else x5.onOverScrolled(0, 0, true, false);
            view.onTouchEvent(event(MotionEvent.ACTION_MOVE));
            view.onTouchEvent(event(MotionEvent.ACTION_UP));
            // a new gesture starts inside the page again
            view.onTouchEvent(event(MotionEvent.ACTION_DOWN));
            view.onTouchEvent(event(MotionEvent.ACTION_MOVE));
            // The first down and move disallow, the move after the edge and the up allow, and the
            // new gesture disallows again.
            assertEquals(List.of(true, true, false, false, true, true), gp.disallow);
        }
    }
}
