/*
 * Places a half-day wheel, an hour wheel and a minute wheel side by side in a horizontal layout
 * and merges their events into one outer listener. Each inner wheel's callback is tagged 0, 1 or 2
 * and writes its own selection string and scroll state. Once all three selections are known, every
 * further selection sends one colon-joined string, and every state change recomputes one combined
 * state. Styling and index setters are applied to all three wheels. setData is refused.
 */
package com.aigestudio.wheelpicker.widget.curved;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.R;
import com.aigestudio.wheelpicker.core.AbstractWheelDecor;
import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.aigestudio.wheelpicker.core.IWheelPicker;
import com.aigestudio.wheelpicker.view.WheelCrossPicker;
import com.aigestudio.wheelpicker.widget.IDigital;

import java.util.List;

public class WheelTimeWithHalfDayPicker extends LinearLayout implements IWheelPicker, IDigital {

    /**
     * Child wheels, added left to right in the order half-day, hour, minute.
     */
    protected WheelTwelveHourPicker pickerHour;

    protected AbstractWheelPicker.OnWheelChangeListener listener;
    protected WheelMinutePicker pickerMinute;
    protected WheelDayHalfPicker pickerHalf;
    protected int labelColor = Color.BLACK;

    /**
     * Latest scroll state from each wheel. Each starts at 0 and is folded together by checkState.
     */
    protected int stateHalf;
    protected int stateHour;
    protected int stateMinute;

    /**
     * Last selection from each wheel. Each stays null until its wheel first reports, and that
     * holds back the combined report.
     */
    protected String halfday;
    protected String minute;
    protected String hour;

    public WheelTimeWithHalfDayPicker(Context context) {
        super(context);
        init();
    }

    public WheelTimeWithHalfDayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.WheelPadding);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pickerHalf = new WheelDayHalfPicker(getContext());
        pickerHour = new WheelTwelveHourPicker(getContext());
        // The hour and minute wheels get digit type 2 when the layout is built; the half-day wheel
        // is not given one.
        pickerHour.setDigitType(2);
        pickerMinute = new WheelMinutePicker(getContext());
        pickerMinute.setDigitType(2);


        // Each wheel gets equal top and bottom padding and double padding on its right.
        pickerHalf.setPadding(0, padding, padding*2, padding);
        pickerHour.setPadding(0, padding, padding*2, padding);
        pickerMinute.setPadding(0, padding, padding*2, padding);

        addView(pickerHalf, params);
        addView(pickerHour, params);
        addView(pickerMinute, params);

        // The tag decides which selection and state fields each wheel's callbacks update: 0 for
        // half-day, 1 for hour, 2 for minute.
        initListener(pickerHalf,0);
        initListener(pickerHour,1);
        initListener(pickerMinute,2);
    }

    private void initListener(WheelCrossPicker picker, final int type) {
        picker.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolling(float deltaX, float deltaY) {
                if (listener != null) listener.onWheelScrolling(deltaX, deltaY);
            }

            @Override
            public void onWheelSelected(int position, String data) {
                if (type == 0) {
                    halfday = data;
                }
                if (type == 1) {
                    hour = data;
                }
                if (type == 2) {
                    minute = data;
                }

                // Reports only after the half-day, hour and minute wheels have all reported.
                if (isValidDate()&&listener!=null){
                    // Joins the three stored strings with colons in half-day, hour, minute order.
                    // For example, hour "09" and minute "05" give a string ending in ":09:05",
                    // which is sent with position -1.
                    listener.onWheelSelected(-1,halfday+":"+hour+":"+minute);
                }

            }

            @Override
            public void onWheelScrollStateChanged(int state) {
                if (type == 0) {
                    stateHalf = state;
                }
                if (type == 1) {
                    stateHour = state;
                }
                if (type == 2) {
                    stateMinute = state;
                }

                // The combined state is recomputed on every state change, so the outer listener
                // can receive the same combined state more than once.
                if (listener != null) checkState(listener);
            }
        });
    }

    @Override
    public void setData(List<String> data) {
        // Always throws, so a selection can only be set through setCurrentTime.
        throw new RuntimeException("Set data will not allow here!");
    }

    /**
     * Each argument goes to its own wheel, in half-day, hour, minute order.
     */
    public void setCurrentTime(int half, int hour, int minute) {
        pickerHalf.setCurentHalf(half);
        pickerHour.setCurrentHour(hour);
        pickerMinute.setCurrentMinute(minute);
    }

    @Override
    public void setOnWheelChangeListener(AbstractWheelPicker.OnWheelChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Forwards 0 when all three wheels are at 0, 2 when any wheel is at 2, and 1 when the states
     * sum to 1, as with half-day 0, hour 1 and minute 0. Half-day 1 with hour 1 and minute 0 sums
     * to 2 with no 2 present, so nothing is forwarded.
     */
    private void checkState(AbstractWheelPicker.OnWheelChangeListener listener) {

        if (stateHour == 0
                && stateMinute == 0
                && stateHalf == 0) {
            listener.onWheelScrollStateChanged(0);
        }
        if (stateHour == 2
                || stateMinute == 2
                || stateHalf == 2) {
            listener.onWheelScrollStateChanged(2);
        }
        if (stateHalf + stateHour + stateMinute == 1) {
            listener.onWheelScrollStateChanged(1);
        }

    }

    /**
     * All three selections must be non-empty before a combined string is sent.
     */
    private boolean isValidDate(){
        return !TextUtils.isEmpty(halfday)&&!TextUtils.isEmpty(hour)&&!TextUtils.isEmpty(minute);
    }

    /**
     * The same index goes to all three wheels.
     */
    @Override
    public void setItemIndex(int index) {
        pickerHalf.setItemIndex(index);
        pickerHour.setItemIndex(index);
        pickerMinute.setItemIndex(index);
    }

    @Override
    public void setItemSpace(int space) {
        pickerHalf.setItemSpace(space);
        pickerHour.setItemSpace(space);
        pickerMinute.setItemSpace(space);
    }

    @Override
    public void setItemCount(int count) {
        pickerHalf.setItemCount(count);
        pickerHour.setItemCount(count);
        pickerMinute.setItemCount(count);
    }

    @Override
    public void setTextColor(int color) {
        pickerHalf.setTextColor(color);
        pickerHour.setTextColor(color);
        pickerMinute.setTextColor(color);
    }

    @Override
    public void setTextSize(int size) {
        pickerHalf.setTextSize(size);
        pickerHour.setTextSize(size);
        pickerMinute.setTextSize(size);
    }

    @Override
    public void clearCache() {
        pickerHalf.clearCache();
        pickerHour.clearCache();
        pickerMinute.clearCache();
    }

    @Override
    public void setCurrentTextColor(int color) {
        pickerHalf.setCurrentTextColor(color);
        pickerHour.setCurrentTextColor(color);
        pickerMinute.setCurrentTextColor(color);
    }

    @Override
    public void setWheelDecor(boolean wheelDecor, AbstractWheelDecor decor) {
        pickerHalf.setWheelDecor(wheelDecor, decor);
        pickerHour.setWheelDecor(wheelDecor, decor);
        pickerMinute.setWheelDecor(wheelDecor, decor);
    }

    /**
     * Only the hour and minute wheels receive the digit type; the half-day wheel is not passed it.
     */
    @Override
    public void setDigitType(int digitType) {
        pickerHour.setDigitType(digitType);
        pickerMinute.setDigitType(digitType);
    }
}
