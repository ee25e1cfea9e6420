/*
 * A curved wheel that lists the numbers 1 to 20 as strings and starts with 4 selected.
 * setCurrentNum clamps a number into that range and selects the matching item.
 */
package com.aigestudio.wheelpicker.widget.curved;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.view.WheelCurvedPicker;

import java.util.ArrayList;
import java.util.List;

public class WheelNumPicker extends WheelCurvedPicker {
    private int num;

    /**
     * Filled once by the static block with "1" to "20". It is shared by every instance, because
     * nums refers to this same list object.
     */
    private static final List<String> NUMS = new ArrayList<>();

    private List<String> nums = NUMS;

    static {
        for (int i = 1; i < 21; i++) {
            NUMS.add(String.valueOf(i));
        }
    }

    public WheelNumPicker(Context context) {
        super(context);
        init();
    }

    public WheelNumPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        super.setData(nums);
        setCurrentNum(4);
    }

    public void setCurrentNum(int num) {
        // Clamps to 1..20, then converts to a zero-based index. For example, 0 selects "1" at
        // index 0, and 25 selects "20" at index 19.
        this.num = Math.min(Math.max(num, 1), 20);
        setItemIndex(this.num-1);
    }

    @Override
    public void setData(List<String> data) {
        super.setData(data);
    }

}
