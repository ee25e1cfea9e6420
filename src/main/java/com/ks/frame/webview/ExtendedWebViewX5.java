/*
 * Counterpart of ExtendedWebView built on the X5 WebView, with the same touch handoff to its
 * grandparent container, driven by isScrollX from onOverScrolled. When WebViewX5Manager's debug
 * flag is set, each child draw is followed by an overlay naming the package, process id, whether
 * the X5 or system core label applies, and the device maker and model. Both constructors use the
 * context as given.
 */
package com.ks.frame.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Process;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;

public class ExtendedWebViewX5 extends WebView implements KsWebController {

    private boolean isScrollX = false;

    public ExtendedWebViewX5(Context context) {
        super(context);
    }

    public ExtendedWebViewX5(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchDealWith(event);
        return super.onTouchEvent(event);
    }
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Children are drawn first so the overlay sits on top; the child's result is still what
        // gets returned.
        boolean base=super.drawChild(canvas, child, drawingTime);
        if(WebViewX5Manager.getInstance().isDebug){
            canvas.save();
            // A new Paint is made on each child draw: half-transparent red, 24 px text, with lines
            // placed 50 px apart from y 50 to y 200.
            Paint paint=new Paint();
            paint.setColor(0x7fff0000);
            paint.setTextSize(24.f);
            paint.setAntiAlias(true);
            // A non-null X5 extension is labelled as the X5 core with its TBS version; null is
            // labelled as the system core.
            if(getX5WebViewExtension()!=null){
                canvas.drawText(getContext().getPackageName()+"-pid:"+ Process.myPid(),10,50,paint);
                canvas.drawText("X5  Core:"+QbSdk.getTbsVersion(getContext()),10,100,paint);
            }else{
                canvas.drawText(getContext().getPackageName()+"-pid:"+Process.myPid(),10,50,paint);
                canvas.drawText("Sys Core",10,100,paint);
            }
            canvas.drawText(Build.MANUFACTURER,10,150,paint);
            canvas.drawText(Build.MODEL,10,200,paint);
            canvas.restore();
        }
        return base;
    }


    private void touchDealWith(MotionEvent event){
        // Same rules as ExtendedWebView: with one finger the grandparent is kept out on down and
        // while not clamped sideways, and released on any other action; with more fingers it is
        // always kept out.
        if (event.getPointerCount() == 1) {
            switch (event.getAction()){
                case MotionEvent.ACTION_MOVE:
                    getParent().getParent().requestDisallowInterceptTouchEvent(!isScrollX);
                    break;
                case MotionEvent.ACTION_DOWN:
                    isScrollX = false;
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                default:
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        } else {
            getParent().getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        isScrollX = clampedX;
    }

    @Override
    public void evaluateJavascript(String script) {
        // Unlike ExtendedWebView there is no SDK check here; the null callback discards any
        // result.
        super.evaluateJavascript(script,null);
    }

    @Override
    public boolean isShowWebView() {
        return getVisibility()==VISIBLE;
    }
}
