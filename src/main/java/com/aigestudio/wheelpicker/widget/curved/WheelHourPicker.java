/*
 * Fixes the data to 24 hour labels at construction and blocks setData, so the index equals the
 * hour. setCurrentHour clamps the hour and selects it without firing onWheelSelected.
 */
package com.aigestudio.wheelpicker.widget.curved;

import android.content.Context;

import com.aigestudio.wheelpicker.view.WheelCurvedPicker;

import java.util.Calendar;
import java.util.List;

/**
 * 24 小时制的小时滚轮 0-23，默认选中当前小时
 */
public class WheelHourPicker extends WheelCurvedPicker {

    public WheelHourPicker(Context context) {
        super(context);
        // Goes through super because this class's own setData throws.
        super.setData(WheelMinutePicker.numbers(0, 23, 1));
        setCurrentHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }

    /** 限制在 0-23 */
    public void setCurrentHour(int hour) {
        setItemIndex(Math.min(Math.max(hour, 0), 23));
    }

    @Override
    public void setData(List<String> data) {
        throw new RuntimeException("Set data will not allow here!");
    }
}
