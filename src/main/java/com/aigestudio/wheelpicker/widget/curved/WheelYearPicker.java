/*
 * Rebuilds the year list in place whenever the range changes, then selects the remembered year
 * again, so it stays selected when it is still inside the new range. year is 0 for the
 * placeholder; otherwise setCurrentYear clamps it to the range and adds one to the index when the
 * placeholder is present.
 */
package com.aigestudio.wheelpicker.widget.curved;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.view.WheelCurvedPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 年份滚轮，默认 1900-2100 并选中今年；needPleaseSelectItem 时首项为"请选择"并先选中它，
 * allItemNeedYearLabel 时每项显示为"2024年"（回调的数据仍是"2024"）
 */
public class WheelYearPicker extends WheelCurvedPicker {

    private final boolean allItemNeedYearLabel;
    private final boolean needPleaseSelectItem;
    /**
     * Passed to super.setData, which keeps the reference, so mData is this same list, cleared and
     * refilled by initData.
     */
    private final List<String> years = new ArrayList<>();
    private int from = 1900;
    private int to = 2100;
    // 0 表示还未选年份（停在"请选择"）
    private int year;

    public WheelYearPicker(Context context) {
        this(context, null, false, false);
    }

    public WheelYearPicker(Context context, AttributeSet attrs, boolean allItemNeedYearLabel,
                           boolean needPleaseSelectItem) {
        super(context, attrs);
        this.allItemNeedYearLabel = allItemNeedYearLabel;
        this.needPleaseSelectItem = needPleaseSelectItem;
        // With the placeholder, the wheel starts on it rather than on the current year.
        year = needPleaseSelectItem ? 0 : Calendar.getInstance().get(Calendar.YEAR);
        initData();
    }

    private void initData() {
        years.clear();
        if (needPleaseSelectItem) {
            years.add("请选择");
        }
        for (int i = from; i <= to; i++) {
            years.add(String.valueOf(i));
        }
        super.setData(years);
        if (year == 0) {
            setItemIndex(0);
        } else {
            // Example: range 1900 to 2100 with the placeholder and year 2024 selects index 125.
            setCurrentYear(year);
        }
    }

    public void setYearRange(int start, int end) {
        from = start;
        to = end;
        initData();
    }

    /** 限制在年份范围内 */
    public void setCurrentYear(int year) {
        // The clamped value replaces year, so setCurrentYear(1850) stores 1900 and a later range
        // change starts from 1900.
        this.year = Math.min(Math.max(year, from), to);
        setItemIndex(this.year - from + (needPleaseSelectItem ? 1 : 0));
    }

    @Override
    public void setData(List<String> data) {
        throw new RuntimeException("Set data will not allow here!");
    }

    @Override
    public String currentItemContent(int position) {
        String s = super.currentItemContent(position);
        // The placeholder is recognised by its text rather than its index.
        return allItemNeedYearLabel && !"请选择".equals(s) ? s + "年" : s;
    }
}
