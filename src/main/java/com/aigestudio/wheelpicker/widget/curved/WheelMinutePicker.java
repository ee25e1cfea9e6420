/*
 * Minute wheel whose labels come from numbers and can switch digit style; in either style the
 * index equals the minute.
 */
package com.aigestudio.wheelpicker.widget.curved;

import android.content.Context;

import com.aigestudio.wheelpicker.view.WheelCurvedPicker;
import com.aigestudio.wheelpicker.widget.IDigital;

import java.util.ArrayList;
import java.util.List;

/**
 * 分钟滚轮 0-59
 */
public class WheelMinutePicker extends WheelCurvedPicker implements IDigital {

    public WheelMinutePicker(Context context) {
        super(context);
        setDigitType(1);
    }

    /** 限制在 0-59 */
    public void setCurrentMinute(int minute) {
        setItemIndex(Math.min(Math.max(minute, 0), 59));
    }

    @Override
    public void setDigitType(int type) {
        // Rebuilding through super.setData keeps the current index and cancels any scroll in
        // progress.
        super.setData(numbers(0, 59, type));
    }

    @Override
    public void setData(List<String> data) {
        throw new RuntimeException("Set data will not allow here!");
    }

    /** from..to 的数字，type 为 2 时补足两位（"05"） */
    static List<String> numbers(int from, int to, int type) {
        List<String> list = new ArrayList<>();
        // Any type other than 2 gives unpadded labels; if from is greater than to, the list is
        // empty. The hour wheels reuse this.
        for (int i = from; i <= to; i++) {
            list.add(type == 2 ? String.format("%02d", i) : String.valueOf(i));
        }
        return list;
    }
}
