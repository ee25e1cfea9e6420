/*
 * A curved wheel that starts on a single-entry placeholder list with index 0 selected, and moves
 * the selection back to the first item whenever new data is supplied.
 */
package com.aigestudio.wheelpicker.widget.curved;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.view.WheelCurvedPicker;

import java.util.ArrayList;
import java.util.List;

public class WheelExpressPicker extends WheelCurvedPicker {

    public WheelExpressPicker(Context context) {
        this(context, null);
    }

    public WheelExpressPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        List<String> strings=new ArrayList<>();
        strings.add("");

        super.setData(strings);
        super.setItemIndex(0);
    }

    private void init(List<String> data) {

        super.setData(data);
        super.setItemIndex(0);
    }

    /**
     * Routed through init so that replacing the data always resets the selection to index 0.
     */
    @Override
    public void setData(List<String> data) {
        init(data);
    }
}
