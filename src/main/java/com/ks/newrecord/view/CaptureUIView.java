/*
 * Camera capture overlay that inflates a layout chosen by the inflateLayout attribute, looks up
 * its controls, and switches them between photo and video layouts. Mode changes come from setMode
 * or from clicks on the ScrollSelectLayout's title children, and only the click path also notifies
 * the registered CapureModeCallback. The host drives recording state through onStartVideoRecordUI
 * and onStopVideoRecordUI, which post their changes to the view's queue, and through setProgress,
 * which fills the circular bar and the seconds label. setAllClickListener hands the button clicks
 * to an outside listener, so this view itself handles only mode switching.
 */
package com.ks.newrecord.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.camera.view.CameraView;

import com.ks.kaishustory.repeatutils.LogUtil;
import com.ks.kaishustory.view.CameraFocusView;
import com.ks.kaishustory.view.CustomCircleProgressbar;
import com.ks.kaishustory.view.ScrollSelectLayout;
import com.ks.media.load.PicLoader;
import com.ks.newrecord.callback.CapureModeCallback;
import com.ks.recordvideo.R;

import java.io.File;

public class CaptureUIView extends FrameLayout implements View.OnClickListener {

    private ImageView flashSwitch, ivCameraFacing;
    private TextView tvMediaNum, tvRecordTime;
    private ImageView sdvImages;
    private ImageView ivBtnMode;
    /**
     * Starts in IMAGE, and initView applies this default before any setMode call.
     */
    private CameraView.CaptureMode mMode = CameraView.CaptureMode.IMAGE;
    /**
     * Holds -1 only until the constructor reads the styled attribute, which must happen before
     * initView inflates.
     */
    private int mInflateLayoutId = -1;
    private CustomCircleProgressbar mCircleProgressbar;
    private ScrollSelectLayout scroll_view;
    /**
     * Notified after each mode change made by a title click; when null, the change is only shown,
     * not reported.
     */
    public CapureModeCallback modeCallbacr = null;
    private Activity mActivity;
    private View ivConfirm, tvCancel;
    /**
     * Equals 9 / 16.
     */
    private static final float Ratio_16_9 = (float) 0.5625;
    private boolean mFlashOpen;


    public CaptureUIView(Context context) {
        this(context, null);
    }

    public CaptureUIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // When attrs is null or lacks inflateLayout, getResourceId returns the default layout
        // given below.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CaptureUIView);
        mInflateLayoutId = typedArray.getResourceId(R.styleable.CaptureUIView_inflateLayout, R.layout.ph_camera_capture_view_default);
        initView(context);
    }

    /**
     * Updates the stored mode and the controls, but unlike onClick it does not call modeCallbacr.
     */
    public void setMode(CameraView.CaptureMode mMode) {
        this.mMode = mMode;
        switchViewByMode(mMode);
    }

    public void setModeCallBack(CapureModeCallback callback) {
        this.modeCallbacr = callback;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * The inflated layout is attached to this FrameLayout, and every lookup below expects the
     * layout to contain that id; a missing id makes the later calls on that control throw.
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(mInflateLayoutId, this, true);
        tvCancel = findViewById(R.id.tv_cancel);
        ivConfirm = findViewById(R.id.tv_confirm);
        mCircleProgressbar = findViewById(R.id.circle_progressbar);
        scroll_view = (ScrollSelectLayout) findViewById(R.id.scroll_view);
        ivBtnMode = findViewById(R.id.iv_mode);
        ivCameraFacing = findViewById(R.id.iv_camera_facing);
        flashSwitch = findViewById(R.id.iv_flash_switch);
        tvMediaNum = findViewById(R.id.tv_media_num);
        // The counter stays hidden until setMediaNumIndicator receives a count above zero.
        tvMediaNum.setVisibility(View.GONE);
        tvRecordTime = findViewById(R.id.tv_record_time);
        sdvImages = findViewById(R.id.iv_images);
        CameraFocusView focusView = findViewById(R.id.focusView);
        focusView.setEnabledZoom(false);
        focusView.setEnableFocus(true);
        // Child clicks in the scroll layout come back to onClick here, which matches the photo and
        // video title ids.
        scroll_view.setOnChildClickListener(this);
        switchViewByMode(mMode);
    }


    public ImageView getIvBtnMode() {
        return ivBtnMode;
    }

    public ImageView getIvCameraFacing() {
        return ivCameraFacing;
    }

    /**
     * Replaces the listeners on the five controls, so the host decides what flash, facing, cancel,
     * mode and confirm do.
     */
    public void setAllClickListener(View.OnClickListener listener) {
        flashSwitch.setOnClickListener(listener);
        ivCameraFacing.setOnClickListener(listener);
        tvCancel.setOnClickListener(listener);
        ivBtnMode.setOnClickListener(listener);
        ivConfirm.setOnClickListener(listener);
    }

    public CameraView.CaptureMode getMode() {
        return mMode;
    }

    /**
     * In both branches the last setVisibility call on the progress bar is GONE, so in video mode
     * the bar stays hidden until setProgress shows it; only the time label and the mode icon
     * differ.
     */
    private void switchViewByMode(CameraView.CaptureMode mode) {
        if (mode == CameraView.CaptureMode.IMAGE) {
            mCircleProgressbar.setVisibility(GONE);
            tvRecordTime.setVisibility(GONE);
            mCircleProgressbar.setVisibility(GONE);
            ivBtnMode.setImageResource(R.drawable.draw_capture_pic_bg);
        } else {
            mCircleProgressbar.setVisibility(VISIBLE);
            tvRecordTime.setVisibility(VISIBLE);
            mCircleProgressbar.setVisibility(GONE);
            ivBtnMode.setImageResource(R.drawable.icon_video_begin);
        }
    }

    /**
     * Ids other than the two titles are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_title_photo) {
            setMode(CameraView.CaptureMode.IMAGE);
            if (modeCallbacr != null) {
                modeCallbacr.onMode(CameraView.CaptureMode.IMAGE);
            }
        } else if (id == R.id.tv_title_video) {
            setMode(CameraView.CaptureMode.VIDEO);
            if (modeCallbacr != null) {
                modeCallbacr.onMode(CameraView.CaptureMode.VIDEO);
            }
        }
    }

    /**
     * For example mix 3 and max 9 shows "3/9"; mix 0 hides the counter though its text is still
     * set to "0/9".
     */
    public void setMediaNumIndicator(int mix,int max){
        if(tvMediaNum!=null){
            if(mix>0){
                tvMediaNum.setVisibility(VISIBLE);
            }else {
                tvMediaNum.setVisibility(GONE);
            }
            tvMediaNum.setText(String.format("%d/%d",mix,max));
        }
    }

    public void onFlashOnUI() {
        if (flashSwitch == null) {
            return;
        }
        flashSwitch.setImageResource(R.drawable.icon_camera_flash_open11);
    }

    public void onFlashOffUI() {
        if (flashSwitch == null) {
            return;
        }
        flashSwitch.setImageResource(R.drawable.icon_camera_flash_close11);
    }

    /**
     * View.post queues the changes on the UI thread, so callers may be on another thread; the
     * confirm, cancel and scroll changes run only when ivCameraFacing exists, and disabling the
     * scroll children blocks mode switching during recording.
     */
    public void onStartVideoRecordUI() {
        post(new Runnable() {
            @Override
            public void run() {
                if (ivBtnMode != null) {
                    ivBtnMode.setImageResource(R.drawable.icon_video_end);
                }
                if (ivCameraFacing != null) {
                    ivCameraFacing.setVisibility(GONE);
                    ivConfirm.setVisibility(GONE);
                    tvCancel.setVisibility(GONE);
                    scroll_view.setChildClickable(false);
                }
            }
        });


    }

    /**
     * Reverses onStartVideoRecordUI, resets the time label to 60'' and hides the progress bar
     * again.
     */
    public void onStopVideoRecordUI() {
        post(new Runnable() {
            @Override
            public void run() {
                if (ivBtnMode != null) {
                    ivBtnMode.setImageResource(R.drawable.icon_video_begin);
                }
                if (tvRecordTime != null) {
                    tvRecordTime.setText("60''");
                }
                if (ivCameraFacing != null) {
                    ivCameraFacing.setVisibility(VISIBLE);
                }
                if (ivConfirm != null) {
                    ivConfirm.setVisibility(VISIBLE);
                }
                if (tvCancel != null) {
                    tvCancel.setVisibility(VISIBLE);
                }
                if (mCircleProgressbar != null) {
                    mCircleProgressbar.setVisibility(GONE);
                }
                scroll_view.setChildClickable(true);
            }
        });

    }

    /**
     * No-op when the scroll layout was not found.
     */
    public void swtichToImageMode() {
        if (scroll_view == null) {
            return;
        }
        scroll_view.performClickImageMode();
    }

    /**
     * A duration of zero or less is ignored, so the bar stays hidden; both values are cast to int
     * for the bar.
     */
    public void setProgress(long current, long duration) {
        if (mCircleProgressbar != null && duration > 0) {
            mCircleProgressbar.setVisibility(VISIBLE);
            mCircleProgressbar.setMax((int)duration);
            mCircleProgressbar.setProgress((int)current);
            // The label rounds up to whole thousandths: current 0 gives "01''", and 4500 gives
            // (4500+1000)/1000 = 5, shown as "05''".
            tvRecordTime.setText(String.format("%02d''",(current+1000)/1000L));
        }
    }

    /**
     * Null URLs are skipped, and PicLoader fills the thumbnail image.
     */
    public void setImageUri(String imageUrl) {
        if (sdvImages != null && imageUrl != null) {
        	PicLoader.Companion.getInstance().loadImage(getContext(), sdvImages,   imageUrl);
        }
    }

    public void setImageUri(Uri uri) {
        if (sdvImages != null && uri != null) {
        	PicLoader.Companion.getInstance().loadImage(getContext(), sdvImages,  uri.toString());
        }
    }

    /**
     * Resets only the time label and the facing button; unlike onStopVideoRecordUI it runs at once
     * on the calling thread.
     */
    public void stopCapture() {
        if (tvRecordTime != null) {
            tvRecordTime.setText("60''");
        }
        if (ivCameraFacing != null) {
            ivCameraFacing.setVisibility(VISIBLE);
        }
    }




    // Formats seconds as mm:ss, or hh:mm:ss from one hour on.
    private String secToTime(int second) {
        String timeStr = "00:00";
        // Zero and negative input both give "00:00".
        if (second <= 0) {
            return timeStr;
        }
        int minute = second / 60;
        // Example: 3725 gives minute 62, so the hours branch runs with h 1, minute 2, s 3725 -
        // 3600 - 120 = 5, producing "01:02:05".
        if (minute < 60) {
            int s = second % 60;
            timeStr = unitFormat(minute) + ":" + unitFormat(s);
        } else {
            int h = minute / 60;
            // From 100 hours on (second at least 360000) the result is fixed at "99:59:59".
            if (h > 99) {
                return "99:59:59";
            }
            minute = minute % 60;
            int s = second - h * 3600 - minute * 60;
            timeStr = unitFormat(h) + ":" + unitFormat(minute) + ":" + unitFormat(s);
        }
        return timeStr;
    }

    /**
     * Pads 0 to 9 to two digits, such as 7 to "07"; negatives and values of 10 or more are printed
     * unchanged.
     */
    private String unitFormat(int num) {
        String retStr = null;
        if (num >= 0 && num < 10) {
            retStr = "0" + Integer.toString(num);
        } else {
            retStr = "" + num;
        }
        return retStr;
    }

    private void sendVideoFile() {

    }

    /**
     * The file must be non-null because its path is read for the log line, and the UI reset runs
     * first.
     */
    public void onFinish(File file) {
        stopCapture();
        LogUtil.d("tag", "record finish:" + file.getAbsolutePath());
        sendVideoFile();
    }
}
