/*
 * WebView that cooperates with a scrolling container two levels up: it keeps that ancestor from
 * intercepting touches while the page can scroll, and hands horizontal drags back once the page is
 * clamped at its left or right edge. Each constructor passes the context through getFixedContext
 * first. evaluateJavascript and isShowWebView implement KsWebController.
 */
package com.ks.frame.webview;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class ExtendedWebView extends WebView implements KsWebController {

    /**
     * Set from onOverScrolled when horizontal scrolling was clamped at an edge, and reset on each
     * new touch down.
     */
    private boolean isScrollX = false;

    public ExtendedWebView(Context context) {
        super(getFixedContext(context));
    }

    public ExtendedWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }

    public ExtendedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(getFixedContext(context), attrs, defStyle);
    }

    public ExtendedWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(getFixedContext(context), attrs, defStyle, privateBrowsing);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() == 1) {
            switch (event.getAction()){
                case MotionEvent.ACTION_MOVE:
                    // While the page can still scroll sideways the ancestor is kept out; once a
                    // clamp has been seen it may intercept the rest of the drag.
                    getParent().getParent().requestDisallowInterceptTouchEvent(!isScrollX);
                    break;
                case MotionEvent.ACTION_DOWN:
                    isScrollX = false;
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                default:
                    // Any other single-pointer action, such as up or cancel, lets the ancestor
                    // intercept again.
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        } else {
            // With more than one pointer the ancestor is always kept from intercepting.
            getParent().getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        isScrollX = clampedX;
    }


    public static Context getFixedContext(Context context) {
        // On API 17 and later a context built with an empty Configuration replaces the given one;
        // older versions use the context unchanged.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                context.createConfigurationContext(new Configuration()) : context;
    }

    @Override
    public void evaluateJavascript(String script) {
        // Below API 19 the script is dropped without being run.
        if(Build.VERSION.SDK_INT>=19){
            super.evaluateJavascript(script,null);
        }
    }
    @Override
    public boolean isShowWebView() {
        return getVisibility()==VISIBLE;
    }

}
