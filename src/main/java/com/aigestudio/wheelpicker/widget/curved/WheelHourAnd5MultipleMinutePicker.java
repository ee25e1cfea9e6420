/*
 * Places an hour wheel and a minute wheel side by side in a horizontal layout, draws a fixed label
 * string at each wheel's current item, and merges the events of both wheels into one outer
 * listener. Each inner wheel gets its own callback, tagged 0 for hour or 1 for minute. Selections
 * are stored as strings and, once both are known, reported together as one total in seconds.
 * Scroll states are stored per wheel and folded into one combined state. Styling and index setters
 * are applied to both wheels in the same way.
 */
package com.aigestudio.wheelpicker.widget.curved;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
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

import java.util.List;

public class WheelHourAnd5MultipleMinutePicker extends LinearLayout implements IWheelPicker {

    protected WheelHourPicker pickerHour;

    protected Wheel5MultiplePicker pickerMinute;

    /**
     * Outer listener for the merged events. It may stay null; the inner callbacks then still
     * record values but forward nothing.
     */
    protected AbstractWheelPicker.OnWheelChangeListener listener;

    protected int labelColor = Color.BLACK;

    /**
     * The label decor reads this on each draw, so a new size takes effect at the next redraw.
     */
    protected float labelTextSize;
    /**
     * Last selected string from each wheel. Each stays null until its wheel reports a selection,
     * and that holds back the combined report.
     */
    protected String minute;
    protected String hour;
    /**
     * Latest scroll state reported by each wheel, combined by checkState. Both start at 0.
     */
    protected int stateHour;
    protected int stateMinute;

    public WheelHourAnd5MultipleMinutePicker(Context context) {
        super(context);
        init();
    }



    public WheelHourAnd5MultipleMinutePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelHourAnd5MultipleMinutePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.WheelPadding);
        // The label size uses the same pixel value as the padding dimension until setLabelTextSize
        // changes it.
        labelTextSize=padding;
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pickerHour = new WheelHourPicker(getContext());
        pickerMinute = new Wheel5MultiplePicker(getContext());

        // Top and bottom padding are equal, and the right side gets double padding to leave room
        // beside each wheel.
        pickerHour.setPadding(0, padding, padding*2, padding);
        pickerMinute.setPadding(0, padding, padding*2, padding);

        addLabel(pickerHour, "时");
        addLabel(pickerMinute, "分");

        addView(pickerHour, params);
        addView(pickerMinute, params);

        // The tag passed here decides which field each wheel's callbacks write: 0 for hour, 1 for
        // minute.
        initListener(pickerHour,0);
        initListener(pickerMinute,1);
    }

    private void addLabel(WheelCrossPicker picker, final String label) {
        picker.setWheelDecor(true, new AbstractWheelDecor() {
            @Override
            public void drawDecor(Canvas canvas, Rect rectRange, Rect rectCurrentItem, Paint paint) {
                paint.setColor(labelColor);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(labelTextSize);
                // Centres the label on the current item by subtracting half of ascent plus descent
                // from centerY. For example, an ascent of -30 and a descent of 8 put the baseline
                // 11 pixels below centerY.
                canvas.drawText(
                        label,
                        rectCurrentItem.centerX(),
                        rectCurrentItem.centerY() - (paint.ascent() + paint.descent()) / 2,
                        paint);
            }
        });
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
                    hour = data;
                }
                if (type == 1) {
                    minute = data;
                }
                // Integer.valueOf parses both stored strings. Hour "3" and minute "15" give
                // (3*60+15)*60 = 11700, which is sent with position -1.
                if (isValidDate()&&listener!=null){
                    // The selected time is reported in seconds
                    listener.onWheelSelected(-1,String.valueOf((Integer.valueOf(hour)*60+Integer.valueOf(minute))*60));
                }

            }

            @Override
            public void onWheelScrollStateChanged(int state) {
                if (type == 0) {
                    stateHour = state;
                }
                if (type == 1) {
                    stateMinute = state;
                }
                // The combined state is re-evaluated on every state change, so the outer listener
                // can hear the same state more than once.
                if (listener != null) checkState(listener);
            }
        });
    }

    /**
     * Forwards 0 when both wheels are at 0, 2 when either wheel is at 2, and 1 when the two states
     * sum to 1, as with hour 1 and minute 0. Hour 1 with minute 1 sums to 2 with no 2 present, so
     * nothing is forwarded.
     */
    private void checkState(AbstractWheelPicker.OnWheelChangeListener listener) {
        if (stateHour == 0 && stateMinute == 0) {
            listener.onWheelScrollStateChanged(0);
        }
        if (stateHour == 2 || stateMinute == 2) {
            listener.onWheelScrollStateChanged(2);
        }
        if (stateHour + stateMinute == 1) {
            listener.onWheelScrollStateChanged(1);
        }
    }

    /**
     * Both wheels must have reported a non-empty selection before a combined time is sent.
     */
    private boolean isValidDate(){
        return !TextUtils.isEmpty(hour)&&!TextUtils.isEmpty(minute);
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
        invalidate();
    }

    public void setLabelTextSize(float labelTextSize) {
        this.labelTextSize = labelTextSize;
        invalidate();
    }

    @Override
    public void setOnWheelChangeListener(AbstractWheelPicker.OnWheelChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The same index is applied to both wheels, so each selects the item at that position in its
     * own list.
     */
    @Override
    public void setItemIndex(int index) {
        pickerHour.setItemIndex(index);
        pickerMinute.setItemIndex(index);
    }

    @Override
    public void setItemSpace(int space) {
        pickerHour.setItemSpace(space);
        pickerMinute.setItemSpace(space);
    }

    @Override
    public void setItemCount(int count) {
        pickerHour.setItemCount(count);
        pickerMinute.setItemCount(count);
    }

    @Override
    public void setTextColor(int color) {
        pickerHour.setTextColor(color);
        pickerMinute.setTextColor(color);
    }

    @Override
    public void setTextSize(int size) {
        pickerHour.setTextSize(size);
        pickerMinute.setTextSize(size);
    }

    @Override
    public void clearCache() {
        pickerHour.clearCache();
        pickerMinute.clearCache();
    }

    @Override
    public void setCurrentTextColor(int color) {
        pickerHour.setCurrentTextColor(color);
        pickerMinute.setCurrentTextColor(color);
    }

    @Override
    public void setWheelDecor(boolean wheelDecor, AbstractWheelDecor decor) {
        pickerHour.setWheelDecor(wheelDecor, decor);
        pickerMinute.setWheelDecor(wheelDecor, decor);
    }

    /**
     * Sets the hour the same way as setCurrentTime and differs only in which minute-wheel method
     * it calls.
     */
    public void setDefaultTime(int hour, int minute) {
        pickerHour.setCurrentHour(hour);
        pickerMinute.setDefaultSelected(minute);
    }

    public void setCurrentTime(int hour, int minute) {
        pickerHour.setCurrentHour(hour);
        pickerMinute.setCurrentMinute(minute);
    }

    @Override
    public void setData(List<String> data) {}
}
