/*
 * Wheel picker listing minute labels in five-minute steps, built once in the constructor with the
 * second item preselected; its item list cannot be replaced from outside.
 */
package com.ks.picturebooks.audio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.ks.picturebooks.login.weight.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class MinuteWheelView extends WheelView<String> {

    private static final SparseArray<List<Integer>> DAYS = new SparseArray<>(1);

    private int mStartMinute;
    private int mEndMinute;

    public MinuteWheelView(Context context) {
        this(context, null);
    }

    public MinuteWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MinuteWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStartMinute = 0;
        // Stepping by 5 from 0 to 55 inclusive gives 12 items: 0, 5, …, 55.
        mEndMinute = 55;
        updateMinute();
    }


    private void updateMinute() {
        List<String> days = new ArrayList<>();
        int i = mStartMinute;
        while (i <= mEndMinute) {
            // WheelTimerStopPicker strips the "分钟" suffix before parsing, so the label format and
            // that parser must match.
            days.add(i+"分钟");
            i+=5;
        }
        // Goes to the superclass because the override below always throws.
        super.setItemData(days);
        // Position 1 is "5分钟", so the wheel opens on five minutes rather than zero.
        setSelectedItemPosition(1,false,500);
    }


    public String getSelectedMinute() {
        return  getSelectedItemData();
    }

    @Override
    public void setItemData(List<String> data) {
        throw new UnsupportedOperationException("You can not invoke setData method in " + MinuteWheelView.class.getSimpleName() + ".");
    }
}
