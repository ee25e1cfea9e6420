/*
 * Shows two titles, photo and video, and switches the selected one on a tap or a mostly horizontal
 * fling. init inflates the layout, and firstUI sets the photo-selected start state, the click
 * handlers and a touch listener that passes every event to the gesture detector. toPhoto and
 * toVideo each post a runnable that animates translation and scale, swaps bold yellow and normal
 * white styling, and then notifies the child listener with the chosen title. isCanScroll, set
 * through setChildClickable, decides whether flings switch.
 */
package com.ks.kaishustory.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ks.recordvideo.R;

/**
 * 左滑、右滑选择页面
 */
public class ScrollSelectLayout  extends ConstraintLayout {
    /**
     * 放大的最大值
     */
    private static final float           SCALMAXIMUM        = 1.2f;
    /**
     * 每个动画的执行时间
     */
    private static final int             ANIMATIONDURATION  = 280;
    /**
     * 图文模块区域
     */
    private              TextView tv_title_photo;
    private              TextView tv_title_video;
    private              View     topview;
    /**
     * Horizontal offset in dp for the unselected title. With photo selected, the video title sits
     * 60dp to the right; with video selected, the photo title sits 60dp to the left.
     */
    private              int      deltaDistance      = 60;
    /**
     * Receives the newly selected title view after each switch; while it is null, switches notify
     * no one.
     */
    private              OnClickListener mOnClickListener;

    public ScrollSelectLayout(Context context) {
        super(context);
        init();
    }

    public ScrollSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollSelectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * This field initializer runs after the super constructor, so getContext() is already set. The
     * detector is built for every instance.
     */
    GestureDetector mGestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            Log.i("MyGesture", "onDown");
            // Returning false here does not stop later events reaching the detector, because the
            // touch listener returns true regardless, so onFling can still fire.
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            Log.i("MyGesture", "onShowPress");
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.i("MyGesture", "onLongPress");
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.i("MyGesture", "onScroll:");
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.i("MyGesture", "onSingleTapUp");
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.i("MyGesture", "onFling" + velocityX + "  " + velocityY);
            // Flings are ignored after setChildClickable(false).
            if(isCanScroll){
                // 只处理以水平方向为主的滑动
                if (Math.abs(velocityY) < Math.abs(velocityX)) {
                    // A positive velocityX is a left-to-right swipe, which selects photo. For
                    // example, velocityX 1500 with velocityY -300 goes to toPhoto, while velocityX
                    // -800 with velocityY 900 counts as vertical and is ignored above.
                    if (velocityX > 0) {
                        toPhoto();
                    } else {
                        toVideo();
                    }
                }
            }

            // The fling is consumed either way; the touch listener ignores this result.
            return true;
        }
    });
    /**
     * This is set before init runs, since field initializers run after super and before the
     * constructor body.
     */
    private boolean isCanScroll = true;

    /**
     * This is called by every constructor. Every method except performClickImageMode
     * dereferences the title fields it sets.
     */
    private void init() {
        // Inflates item_select_layout with this view as parent, so the titles become children of
        // this layout and findViewById can find them.
        inflate(getContext(), R.layout.item_select_layout,this);
        tv_title_photo = (TextView) findViewById(R.id.tv_title_photo);
        tv_title_video = (TextView) findViewById(R.id.tv_title_video);
        // 初始化ui
        firstUI();
    }
    /**
     * 执行点击选中默认图文模式
     */
    public void performClickImageMode() {
        // The click goes through toPhoto and notifies the child listener.
        if (tv_title_photo != null) {
            tv_title_photo.performClick();
        }
    }
    private void firstUI() {
        // Photo starts selected, scaled to 1.2 with bold yellow text, which is the same end state
        // toPhoto animates to.
        tv_title_photo.setScaleX(SCALMAXIMUM);
        tv_title_photo.setScaleY(SCALMAXIMUM);
        // 放大的初始值
        tv_title_video.setScaleX(1);
        tv_title_video.setScaleY(1);

        tv_title_photo.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv_title_photo.setTextColor(Color.parseColor("#FFE34A"));
        tv_title_video.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_title_video.setTextColor(Color.WHITE);

        tv_title_video.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toVideo();
            }
        });

        tv_title_photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toPhoto();
            }
        });

        // The resting positions are set from the photo title's message queue and match toPhoto's
        // translation end values.
        tv_title_photo.post(new Runnable() {
            @Override
            public void run() {
                // 默认选中图文，图文居中
                tv_title_photo.setTranslationX(0);
                tv_title_video.setTranslationX(dp2px(deltaDistance));

            }
        });

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true claims the whole gesture, so the detector gets the move and up
                // events it needs to report a fling. Taps on the titles go to their own click
                // listeners.
                mGestureDetector.onTouchEvent(motionEvent);
                return true;
            }
        });
    }

    public int dp2px(float dpValue) {
        // Adds 0.5 before truncating, to round to the nearest pixel. For example, 60dp at density
        // 2.625 gives 157.5 + 0.5 = 158, and at density 1.5 gives 90 + 0.5 = 90.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getContext().getResources().getDisplayMetrics()) + 0.5f);
    }

    private void toVideo() {
        // The switch is posted, so the listener is notified after the tap or fling callback
        // returns, not during it. No selection state is kept, so calling this while video is
        // already selected replays the same end values and notifies again.
        tv_title_photo.post(() -> {
            // Translation and scale animate over 280 ms on an accelerating curve, while typeface
            // and colour change at once.
            getAnimator(tv_title_photo).translationX(-dp2px(deltaDistance)).setDuration(ANIMATIONDURATION).start();
            getAnimator(tv_title_video).translationX(0).setDuration(ANIMATIONDURATION).start();
            getAnimator(tv_title_video).scaleX(SCALMAXIMUM).setDuration(ANIMATIONDURATION).start();
            getAnimator(tv_title_video).scaleY(SCALMAXIMUM).setDuration(ANIMATIONDURATION).start();
            tv_title_video.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv_title_video.setTextColor(Color.parseColor("#FFE34A"));

            getAnimator(tv_title_photo).scaleX(1).setDuration(ANIMATIONDURATION).start();
            getAnimator(tv_title_photo).scaleY(1).setDuration(ANIMATIONDURATION).start();
            tv_title_photo.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tv_title_photo.setTextColor(Color.WHITE);
            if (mOnClickListener != null) {
                mOnClickListener.onClick(tv_title_video);
            }
        });

    }

    private ViewPropertyAnimator getAnimator(View view) {
        // view.animate() returns the view's own ViewPropertyAnimator, so each call configures that
        // shared animator with a new AccelerateInterpolator.
        return view.animate().setInterpolator(new AccelerateInterpolator());
    }

    private void toPhoto() {
        // Mirror of toVideo: photo slides back to 0 and grows to 1.2, while video moves
        // deltaDistance to the right and shrinks to 1.
        tv_title_photo.post(() -> {
            getAnimator(tv_title_photo).translationX(0).setDuration(ANIMATIONDURATION).start();
            getAnimator(tv_title_video).translationX(dp2px(deltaDistance)).setDuration(ANIMATIONDURATION).start();
            getAnimator(tv_title_photo).scaleX(SCALMAXIMUM).setDuration(ANIMATIONDURATION).start();
            getAnimator(tv_title_photo).scaleY(SCALMAXIMUM).setDuration(ANIMATIONDURATION).start();
            tv_title_photo.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv_title_photo.setTextColor(Color.parseColor("#FFE34A"));

            getAnimator(tv_title_video).scaleX(1).setDuration(ANIMATIONDURATION).start();
            getAnimator(tv_title_video).scaleY(1).setDuration(ANIMATIONDURATION).start();
            tv_title_video.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tv_title_video.setTextColor(Color.WHITE);
            if (mOnClickListener != null) {
                mOnClickListener.onClick(tv_title_photo);
            }
        });

    }

    /**
     * Called with the selected title view after each switch, including the one triggered by
     * performClickImageMode.
     */
    public void setOnChildClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public void setChildClickable(boolean clickAble) {
        // Turning clickability off also clears isCanScroll, so both taps and flings stop
        // switching; passing true re-enables both.
        tv_title_photo.setClickable(clickAble);
        tv_title_video.setClickable(clickAble);
        isCanScroll = clickAble;
    }
}
