/*
 * Builds the month list once, with an optional leading placeholder. first is the placeholder
 * count, 0 or 1, and maps months to indices: with the placeholder, setCurrentMonth(3) selects
 * index 3; without it, index 2.
 */
package com.aigestudio.wheelpicker.widget.curved;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.view.WheelCurvedPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 月份滚轮 1-12；needPleaseSelectItem 时首项为"请选择"并先选中它，否则选中本月；
 * allItemNeedMonthLabel 时每项显示为"3月"（回调的数据仍是"3"）
 */
public class WheelMonthPicker extends WheelCurvedPicker {

    private final boolean allItemNeedMonthLabel;
    private final int first;

    public WheelMonthPicker(Context context, AttributeSet attrs, boolean allItemNeedMonthLabel,
                            boolean needPleaseSelectItem) {
        super(context, attrs);
        this.allItemNeedMonthLabel = allItemNeedMonthLabel;
        List<String> months = new ArrayList<>();
        if (needPleaseSelectItem) {
            months.add("请选择");
        }
        // Counted before the months are added, so it is 1 exactly when the placeholder is present.
        first = months.size();
        for (int i = 1; i <= 12; i++) {
            months.add(String.valueOf(i));
        }
        super.setData(months);
        if (!needPleaseSelectItem) {
            setCurrentMonth(Calendar.getInstance().get(Calendar.MONTH) + 1);
        }
    }

    /** 限制在 1-12 */
    public void setCurrentMonth(int month) {
        // Because of the clamp, this call can never reach the placeholder; only setItemIndex(0)
        // selects it.
        setItemIndex(Math.min(Math.max(month, 1), 12) - 1 + first);
    }

    @Override
    public void setData(List<String> data) {
        throw new RuntimeException("Set data will not allow here!");
    }

    @Override
    public String currentItemContent(int position) {
        String s = super.currentItemContent(position);
        // Positions below first are left as they are. The suffix changes drawing and measured
        // width only, not the data passed to onWheelSelected.
        return allItemNeedMonthLabel && position >= first ? s + "月" : s;
    }
}
