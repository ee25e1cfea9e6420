/*
 * Hour wheel for 1 to 12 where index = hour - 1 in both digit styles; setCurrentHour(12) selects
 * index 11, and hours outside 1 to 12 are clamped first.
 */
package com.aigestudio.wheelpicker.widget.curved;

import android.content.Context;

import com.aigestudio.wheelpicker.view.WheelCurvedPicker;
import com.aigestudio.wheelpicker.widget.IDigital;

import java.util.List;

/**
 * 12 小时制的小时滚轮 1-12（上午/下午由 WheelDayHalfPicker 选）
 */
public class WheelTwelveHourPicker extends WheelCurvedPicker implements IDigital {

    public WheelTwelveHourPicker(Context context) {
        super(context);
        setDigitType(1);
    }

    /** 限制在 1-12 */
    public void setCurrentHour(int hour) {
        setItemIndex(Math.min(Math.max(hour, 1), 12) - 1);
    }

    @Override
    public void setDigitType(int type) {
        // Changing style keeps the selected hour.
        super.setData(WheelMinutePicker.numbers(1, 12, type));
    }

    @Override
    public void setData(List<String> data) {
        throw new RuntimeException("Set data will not allow here!");
    }
}
