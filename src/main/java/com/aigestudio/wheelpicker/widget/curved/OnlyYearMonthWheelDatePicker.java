/*
 * Arranges a year wheel and a month wheel side by side and merges their selections into one
 * year-month string for a single outer listener. Each child wheel gets its own adapter listener,
 * tagged 0 for year and 1 for month. The adapter stores that wheel's latest value in the shared
 * year or month field and its scroll state in stateYear or stateMonth. Once both values are
 * non-empty, each selection reports "yyyy-MM" with a zero-padded month, or DATE_PLEASE_SELECT when
 * either wheel holds its placeholder entry. The IWheelPicker setters apply each call to both
 * wheels.
 */
package com.aigestudio.wheelpicker.widget.curved;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.R;
import com.aigestudio.wheelpicker.core.AbstractWheelDecor;
import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.aigestudio.wheelpicker.core.IWheelPicker;
import com.aigestudio.wheelpicker.view.WheelCrossPicker;

import java.util.List;

/**
 * 日期选择器
 */
public class OnlyYearMonthWheelDatePicker extends LinearLayout implements IWheelPicker {

    //请选择
    public static final String DATE_PLEASE_SELECT = "-1";
    //年
    protected WheelYearPicker pickerYear;
    //月
    protected WheelMonthPicker pickerMonth;
    //状态
    protected int stateYear, stateMonth, stateDay;
    //UI
    protected int labelColor = Color.BLACK;
    /**
     * Starts as the pixel size of R.dimen.WheelPadding and is applied to the paint by each wheel's
     * decor.
     */
    protected float labelTextSize;
    //Data
    protected String year, month, day;
    //监听
    protected AbstractWheelPicker.OnWheelChangeListener listener;

    public OnlyYearMonthWheelDatePicker(Context context) {
        super(context);
        init();
    }

    public OnlyYearMonthWheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Center the child pickers
        setGravity(Gravity.CENTER);
        // Control the horizontal or vertical of layout direction
        setOrientation(LinearLayout.HORIZONTAL);

        // The padding dimension doubles as the default label text size in pixels.
        labelTextSize = this.getResources().getDimensionPixelSize(R.dimen.WheelPadding);

        int picker_width = 110;
        // Converts the fixed 110 dp width to pixels for the current screen density, so both wheels
        // get the same physical width on any display.
        float day_picker_with = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, picker_width, this.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams pickerParams = new LayoutParams((int) day_picker_with, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Right after creation, the year wheel is limited to 1970 through 2200, before it is added
        // to the layout.
        pickerYear = new WheelYearPicker(getContext(), null, true, true);
        pickerMonth = new WheelMonthPicker(getContext(), null, true, true);
        pickerYear.setYearRange(1970, 2200);

        addLabel(pickerYear);
        addLabel(pickerMonth);

        addView(pickerYear, pickerParams);
        addView(pickerMonth, pickerParams);
        //监听
        initListener(pickerYear, 0);
        // The type tags must match the branches inside the listener: 0 writes year and 1 writes
        // month. No wheel here is registered as 2, so stateDay keeps its default of 0.
        initListener(pickerMonth, 1);

        // Day starts as an empty string and no wheel here changes it, so only year and month feed
        // the reported value.
        day = "";
    }

    private void addLabel(final WheelCrossPicker wheelPicker) {
        wheelPicker.setWheelDecor(true, new AbstractWheelDecor() {
            @Override
            public void drawDecor(Canvas canvas, Rect rectCurrentItem, Rect rectVisibleItem, Paint paint) {
                // The decor only sets labelColor, centered alignment and labelTextSize on the
                // shared paint before the wheel draws; it draws nothing itself.
                paint.setColor(labelColor);

                paint.setTextAlign(Paint.Align.CENTER);

                paint.setTextSize(labelTextSize);
            }
        });
    }

    /**
     * Wraps one child wheel so that its events update this picker's shared fields before reaching
     * the outer listener. When no outer listener is set, the fields are still updated but nothing
     * is reported.
     */
    private void initListener(WheelCrossPicker wheelPicker, final int type) {
        wheelPicker.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolling(float deltaX, float deltaY) {
                if (listener != null) {
                    listener.onWheelScrolling(deltaX, deltaY);
                }
            }

            @Override
            public void onWheelSelected(int position, String data) {

                if (type == 0) year = data;
                if (type == 1) month = data;
                if (type == 2) day = data;

                // Nothing is reported until both year and month have received a non-empty value
                // from their wheels.
                if (isValidDate()) {
                    if (listener != null) {
                        // The placeholder check runs before the month is parsed, so the
                        // placeholder text never reaches Integer.valueOf, which throws
                        // NumberFormatException on non-numeric text.
                        if ("请选择".equals(year) || "请选择".equals(month)) {//year or month unselected
                            listener.onWheelSelected(-1, DATE_PLEASE_SELECT);
                        } else {
                            // Pads single-digit months: year "2020" with month "3" gives
                            // "2020-03", while month "11" gives "2020-11". The position argument
                            // is -1 because the result combines two wheels.
                            if (Integer.valueOf(month) < 10) {
                                listener.onWheelSelected(-1, year + "-0" + month);
                            } else if (Integer.valueOf(month) >= 10) {
                                listener.onWheelSelected(-1, year + "-" + month);
                            } else if (Integer.valueOf(month) >= 10) {
                                listener.onWheelSelected(-1, year + "-" + month);
                            }
                        }

                    }
                }
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
                if (type == 0) stateYear = state;
                if (type == 1) stateMonth = state;
                if (type == 2) stateDay = state;

                if (listener != null) {
                    checkState(listener);
                }
            }
        });
    }

    /**
     * Stores the color used by both decors and invalidates this layout to request a redraw.
     */
    public void setLabelColor(int color) {
        this.labelColor = color;
        invalidate();
    }

    public void setLabelTextSize(float textSize) {
        this.labelTextSize = textSize;
        invalidate();
    }

    @Override
    public void setData(List<String> data) {
        // The items come from the child year and month wheels, so replacing the data list is
        // rejected with a RuntimeException.
        throw new RuntimeException("Set data will not allow here!");
    }

    /**
     * Only year and month are applied; the day argument is ignored.
     */
    public void setCurrentDate(int year, int month, int day) {
        pickerYear.setCurrentYear(year);
        pickerMonth.setCurrentMonth(month);
    }

    @Override
    public void setOnWheelChangeListener(AbstractWheelPicker.OnWheelChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Folds the scroll states into one: all 0 reports 0, any 2 reports 2, and a sum of exactly 1
     * reports 1. For example, stateYear 1 with stateMonth 0 reports 1, while both at 1 sum to 2
     * and match no check, so nothing is reported.
     */
    private void checkState(AbstractWheelPicker.OnWheelChangeListener listener) {
        if (stateYear == 0 && stateMonth == 0 && stateDay == 0) {
            listener.onWheelScrollStateChanged(0);
        }
        if (stateYear == 2 || stateMonth == 2 || stateDay == 2) {
            listener.onWheelScrollStateChanged(2);
        }
        if ((stateYear + stateMonth + stateDay) == 1) {
            listener.onWheelScrollStateChanged(1);
        }
    }

    private boolean isValidDate() {
        return !(TextUtils.isEmpty(year) || TextUtils.isEmpty(month));
    }

    /**
     * This setter and the ones after it apply the same value to both wheels, so the two columns
     * stay consistent in look and size.
     */
    @Override
    public void setItemIndex(int itemIndex) {
        pickerYear.setItemIndex(itemIndex);
        pickerMonth.setItemIndex(itemIndex);
    }

    @Override
    public void setItemSpace(int itemSpace) {
        pickerYear.setItemSpace(itemSpace);
        pickerMonth.setItemSpace(itemSpace);
    }

    @Override
    public void setItemCount(int itemCount) {
        pickerYear.setItemCount(itemCount);
        pickerMonth.setItemCount(itemCount);
    }

    @Override
    public void setTextColor(int textColor) {
        pickerYear.setTextColor(textColor);
        pickerMonth.setTextColor(textColor);
    }

    @Override
    public void setTextSize(int textSize) {
        pickerYear.setTextSize(textSize);
        pickerMonth.setTextSize(textSize);
    }

    @Override
    public void clearCache() {
        pickerYear.clearCache();
        pickerMonth.clearCache();
    }

    @Override
    public void setCurrentTextColor(int color) {
        pickerYear.setCurrentTextColor(color);
        pickerMonth.setCurrentTextColor(color);
    }

    @Override
    public void setWheelDecor(boolean isVisible, AbstractWheelDecor decor) {
        pickerYear.setWheelDecor(isVisible, decor);
        pickerMonth.setWheelDecor(isVisible, decor);
    }
}
