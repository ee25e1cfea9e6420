/*
 * Stand-in for XPopup's BasePopupView (see com.lxj.xpopup.XPopup): the content view (getImplLayoutId) is inflated at
 * construction, onCreate runs before the first show, show() lays the popup over the activity's window, and a tap
 * outside the content, the back key or dismiss() takes it away; the fragments the popup names are removed with it.
 */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lxj.xpopup.enums.PopupStatus;

import java.util.List;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    public PopupStatus popupStatus = PopupStatus.Dismiss;
    private final View implView;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
        implView = LayoutInflater.from(context).inflate(getImplLayoutId(), this, false);
        addView(implView);
        setFocusableInTouchMode(true);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected int getMaxWidth() {
        return popupInfo.maxWidth;
    }

    protected List<String> getInternalFragmentNames() {
        return null;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void doAfterDismiss() {
    }

    /** Places the content in the layer. */
    abstract void placeContent(FrameLayout.LayoutParams params);

    public BasePopupView show() {
        if (popupStatus == PopupStatus.Show) return this;
        popupStatus = PopupStatus.Showing;
        if (!created) {
            created = true;
            onCreate();
            // dismissed while it was being created: not shown
            if (popupStatus == PopupStatus.Dismiss) return this;
            if (popupInfo.customAnimator != null) popupInfo.customAnimator.initAnimator();
        }
        if (getParent() == null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) implView.getLayoutParams();
            placeContent(params);
            int max = getMaxWidth();
            if (max > 0 && (params.width < 0 || params.width > max)) params.width = max;
            implView.setLayoutParams(params);
            setBackgroundColor(popupInfo.hasShadowBg ? 0x7F000000 : Color.TRANSPARENT);
            ViewGroup decor = (ViewGroup) activityOf(getContext()).getWindow().getDecorView();
            decor.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        popupStatus = PopupStatus.Show;
        requestFocus();
        if (popupInfo.customAnimator != null) popupInfo.customAnimator.animateShow();
        onShow();
        return this;
    }

    public void dismiss() {
        if (popupStatus == PopupStatus.Dismiss) return;
        popupStatus = PopupStatus.Dismiss;
        if (popupInfo.customAnimator != null) popupInfo.customAnimator.animateDismiss();
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        List<String> names = getInternalFragmentNames();
        if (names != null && getContext() instanceof FragmentActivity) {
            FragmentManager manager = ((FragmentActivity) getContext()).getSupportFragmentManager();
            for (Fragment fragment : manager.getFragments()) {
                if (names.contains(fragment.getClass().getSimpleName()) && !manager.isDestroyed()) {
                    manager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
                }
            }
        }
        doAfterDismiss();
        if (popupInfo.isDestroyOnDismiss) removeAllViews();
    }

    public boolean isDismiss() {
        return popupStatus == PopupStatus.Dismiss;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect content = new Rect();
        implView.getHitRect(content);
        if (content.contains((int) event.getX(), (int) event.getY())) return true;
        if (popupInfo.isClickThrough || event.getAction() == MotionEvent.ACTION_UP) dismiss();
        return !popupInfo.isClickThrough;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) return super.dispatchKeyEvent(event);
        if (event.getAction() == KeyEvent.ACTION_UP) dismiss();
        return true;
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return (Activity) context;
    }
}
