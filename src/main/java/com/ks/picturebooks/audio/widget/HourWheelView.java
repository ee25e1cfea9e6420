/*
 * Wheel picker whose items are fixed hour labels built once in the constructor; callers read the
 * chosen label but cannot replace the list.
 */
package com.ks.picturebooks.audio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.ks.picturebooks.login.weight.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class HourWheelView extends WheelView<String> {

    private static final SparseArray<List<Integer>> DAYS = new SparseArray<>(1);

    private int mStartHour;
    private int mEndHour;

    public HourWheelView(Context context) {
        this(context, null);
    }

    public HourWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HourWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStartHour = 0;
        // The range is inclusive, so the wheel holds 24 items, 0 to 23.
        mEndHour = 23;
        updateHour();
    }


    private void updateHour() {
        List<String> hours = new ArrayList<>();
        int i = mStartHour;
        while (i <= mEndHour) {
            // The label is the number plus "小时"; WheelTimerStopPicker strips that suffix to parse
            // hours, so both must change together.
            hours.add(i+"小时");
            i++;
        }
        // Calls the superclass directly because this class's own setItemData always throws.
        super.setItemData(hours);
    }


    public String getSelectedDay() {
        // Returns the selected label, such as "3小时", not a number.
        return  getSelectedItemData();
    }

    @Override
    public void setItemData(List<String> data) {
        throw new UnsupportedOperationException("You can not invoke setData method in " + HourWheelView.class.getSimpleName() + ".");
    }
}
