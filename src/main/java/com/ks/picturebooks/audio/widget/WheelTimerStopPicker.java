/*
 * Horizontal pair of wheels for picking a countdown as hours plus minutes, reporting the total in
 * seconds. Each wheel's selection callback turns its label into seconds, stores it, and passes the
 * sum of both stored values to an optional outside listener. The stored hour and minute values are
 * shared state: a change on one wheel is combined with the last value from the other.
 * setCurrentTime moves the wheels by index, and getTimeSecons reads the same stored sum.
 */
package com.ks.picturebooks.audio.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.ks.picturebooks.audio.R;
import com.ks.picturebooks.login.weight.wheel.WheelView;

public class WheelTimerStopPicker extends LinearLayout {
    /**
     * Label text size
     */
    protected float labelTextSize;

    /**
     * Both fields hold seconds and are updated by the wheel selection callbacks; until its wheel
     * first reports a pick, each matches the wheel's initial display (5 minutes, 0 hours).
     */
    private long minuteSec = 5 * 60;
    private long hourSec;

    protected HourWheelView pickerHour;
    protected MinuteWheelView pickerMinute;
    /**
     * Optional outside listener; it gets total seconds, and both callbacks pass null in place of
     * the wheel.
     */
    private WheelView.OnItemSelectedListener<Long> listener;

    public void setListener(WheelView.OnItemSelectedListener<Long> listener) {
        this.listener = listener;
    }

    public WheelTimerStopPicker(Context context) {
        super(context);
        init();
    }

    public WheelTimerStopPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelTimerStopPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.HORIZONTAL);
        labelTextSize = getResources().getDimensionPixelSize(R.dimen.WheelPadding);
        // One LayoutParams object is shared by both wheels, giving each the same fixed width and
        // side margins.
        LinearLayout.LayoutParams params = new LayoutParams((int) getResources().getDimension(R.dimen.ks_dp_124),LayoutParams.MATCH_PARENT);
        params.leftMargin = (int)getResources().getDimension(R.dimen.ks_dp_19);
        params.rightMargin = (int)getResources().getDimension(R.dimen.ks_dp_19);
        pickerHour =  new HourWheelView(getContext());
        pickerHour.setLineSpacing(26, true);
        pickerHour.setSelectedItemTextColor(Color.WHITE);
        pickerHour.setVisibleItems(6);
        pickerHour.setDrawSelectedRect(true);
        pickerHour.setSelectedRectColor(getResources().getColor(R.color.video_seek_bar_progress_blue));
        pickerHour.setmIsSelectedRectRound(true);
        pickerHour.setTextSize(15,true);
        pickerMinute =  new MinuteWheelView(getContext());
        pickerMinute.setLineSpacing(26, true);
        pickerMinute.setSelectedItemTextColor(Color.WHITE);
        pickerMinute.setVisibleItems(6);
        pickerMinute.setDrawSelectedRect(true);
        pickerMinute.setSelectedRectColor(getResources().getColor(R.color.video_seek_bar_progress_blue));
        pickerMinute.setmIsSelectedRectRound(true);
        pickerMinute.setTextSize(15,true);

        // Adds sub picker controls
        addView(pickerHour, params);
        addView(pickerMinute, params);
        // Must run after both wheels are created, because it calls methods on each of them.
        initListener();
    }

    private void initListener() {
        pickerHour.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(WheelView<String> wheelView, String s, int i) {
                // Strips the suffix and parses the number, so "2小时" gives 2 × 3600 = 7200 seconds.
                hourSec =  Long.parseLong(s.replace("小时","")) * 60 * 60;
                if (listener !=null){
                    // With 2 hours and the default 5 minutes the listener receives 7500; i is the
                    // hour wheel's position.
                    listener.onItemSelected(null,hourSec + minuteSec,i);
                }
            }
        });
        pickerMinute.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(WheelView<String> wheelView, String s, int i) {
                // "15分钟" gives 15 × 60 = 900 seconds.
                minuteSec = Long.parseLong(s.replace("分钟","")) * 60;
                if (listener !=null){
                    // Here i is the minute wheel's position, so i alone does not tell the listener
                    // which wheel moved.
                    listener.onItemSelected(null,hourSec + minuteSec,i);
                }
            }
        });
    }

    public void setCurrentTime(int hour,int minute) {
        // The hour index equals the hour because the hour list starts at 0 and steps by 1.
        pickerHour.setSelectedItemPosition(hour,true,500);
        // Integer division maps minutes to an index, so 17 becomes 3, which is "15分钟"; minutes
        // above 59 give an index past the last item, 11.
        pickerMinute.setSelectedItemPosition(minute/5 ,true,500);
    }

    public long getTimeSecons(){
        // Sum of the last values stored by the callbacks, which is 300 seconds before any pick.
        return hourSec + minuteSec;
    }
}
