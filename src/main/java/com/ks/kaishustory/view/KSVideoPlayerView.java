/*
 * A text view that offers video-player style calls but plays nothing: every constructor runs an
 * empty init step, the setup, playback and callback methods have empty bodies, and the button
 * getters create new views.
 */
package com.ks.kaishustory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 仅仅用来兼容老代码
 */
@Deprecated
public class KSVideoPlayerView extends AppCompatTextView {

    public KSVideoPlayerView(Context context) {
        super(context);
        initView(context);
    }

    public KSVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * isFullScreen is ignored, so this builds the same view as the one-argument constructor.
     */
    public KSVideoPlayerView(Context context, Boolean isFullScreen) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
    }

    /**
     * Each call returns a new, detached view, so two calls never give the same object.
     */
    public View getStartButton() {
        return new AppCompatTextView(getContext());
    }

    public View getFullscreenButton() {
        return new AppCompatTextView(getContext());
    }

    public void setUp(String playUrl, boolean isLooping, String title) {
    }

    public void setLooping(boolean isLooping) {
    }

    public void startPlayLogic() {
    }

    public void setVideoAllCallBack(Object listener) {
    }

    public void onVideoPause() {
    }

    public void onVideoResume() {
    }
}
