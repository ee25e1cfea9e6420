/*
 * Builds a three-wheel year-month-day picker, with each wheel labeled by its unit character, and
 * turns the selections into one "yyyy-MM-dd" string for a single outer listener. Per-wheel adapter
 * listeners, tagged 0, 1 and 2, store the latest values and scroll states in shared fields. Once
 * all three values are set, a year or month change is pushed to the month wheel and every change
 * is pushed to the day wheel before the combined date is reported. Range setters pass limits
 * straight to the matching wheel, and the IWheelPicker setters apply each call to all three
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
 *
 */
public class ShoppingWheelDatePicker extends LinearLayout implements IWheelPicker {

    //年
    protected WheelYearPicker pickerYear;
    //月
    protected ShoppingWheelMonthPicker pickerMonth;
    //日
    protected ShoppingWheelDayPicker pickerDay;

    //状态
    protected int stateYear, stateMonth, stateDay;
    //UI
    protected int labelColor = Color.BLACK;
    /**
     * Defaults to the WheelPadding dimension in pixels; the labels are drawn at 1.3 times this
     * size.
     */
    protected float labelTextSize;
    //Data
    protected String year, month, day;
    //监听
    protected AbstractWheelPicker.OnWheelChangeListener listener;

    public ShoppingWheelDatePicker(Context context) {
        super(context);
        init();
    }

    public ShoppingWheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    /**
     * Both constructors call this once, right after the superclass constructor, to build and wire
     * all three wheels.
     */
    public void init() {
        // Center the child pickers
        setGravity(Gravity.CENTER);
        // Control the horizontal or vertical of layout direction
        setOrientation(LinearLayout.HORIZONTAL);

        // One padding value serves as the top and bottom padding of each wheel, twice over as its
        // right padding, and as the default label size.
        int padding = this.getResources().getDimensionPixelSize(R.dimen.WheelPadding);

        labelTextSize = padding;

        int day_picker_height = 70;
        // The month and day wheels share a 70 dp width converted to pixels, while the year wheel
        // gets 100 dp.
        float day_picker_with = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, day_picker_height, this.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams((int) day_picker_with, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams yearPickerParams = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, this.getResources().getDisplayMetrics()), ViewGroup.LayoutParams.WRAP_CONTENT);

        pickerYear = new WheelYearPicker(getContext());
        pickerMonth = new ShoppingWheelMonthPicker(getContext());
        pickerDay = new ShoppingWheelDayPicker(getContext());
        pickerYear.setPadding(0, padding, 2 * padding, padding);
        pickerMonth.setPadding(0, padding, 2 * padding, padding);
        pickerDay.setPadding(0, padding, 2 * padding, padding);
        // By default, the year wheel covers 1970 through 2200; setYearRange can replace this range
        // later.
        pickerYear.setYearRange(1970, 2200);
        addLabel(pickerYear, "年");
        addLabel(pickerMonth, "月");
        addLabel(pickerDay, "日");

        addView(pickerYear, yearPickerParams);
        addView(pickerMonth, pickerParams);
        addView(pickerDay, pickerParams);

        // Tags 0, 1 and 2 choose which shared year, month or day field, and which state field,
        // each wheel's events write.
        initListener(pickerYear, 0);
        initListener(pickerMonth, 1);
        initListener(pickerDay, 2);
    }

    /**
     * Only the year wheel is limited by this call; the month and day wheels keep their own ranges.
     */
    public void setYearRange(int start, int end) {
        pickerYear.setYearRange(start, end);
    }

    /**
     * Limits the month wheel to the span from a start year and month to an end year and month.
     */
    public void setMonthRange(int startYear, int startMonth, int endYear, int endModen) {
        pickerMonth.setMonthRange(startYear, startMonth, endYear, endModen);
    }

    /**
     * Draws a fixed unit label centered in the visible item area. Subtracting half of ascent plus
     * descent from centerY moves the baseline so the glyphs sit vertically centered: ascent -30
     * and descent 8 put the baseline at centerY + 11.
     */
    private void addLabel(final WheelCrossPicker wheelPicker, final String label) {
        wheelPicker.setWheelDecor(true, new AbstractWheelDecor() {
            @Override
            public void drawDecor(Canvas canvas, Rect rectCurrentItem, Rect rectVisibleItem, Paint paint) {
                paint.setColor(labelColor);
                paint.setTextAlign(Paint.Align.CENTER);

                paint.setTextSize(labelTextSize * 1.3F);
                canvas.drawText(label, rectVisibleItem.centerX(), rectVisibleItem.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
            }
        });
    }

    /**
     * Wraps one child wheel so that its events update the shared fields and then reach the outer
     * listener, if one is set.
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

                // isValidDate requires all three values, so nothing is propagated or reported
                // until each wheel has delivered a non-empty selection.
                if (isValidDate()) {
                    // The month wheel is refreshed only when year or month changes; the day wheel
                    // receives the pair on every selection, including a day change.
                    // Integer.valueOf needs numeric text from each wheel.
                    if (type == 0 || type == 1) {
                        pickerMonth.setCurrentYearAndMonth(Integer.valueOf(year), Integer.valueOf(month));
                    }
                    pickerDay.setCurrentYearAndMonth(Integer.valueOf(year), Integer.valueOf(month));

                    if (listener != null) {
                        // The four branches cover each combination of month and day below 10 or
                        // from 10, and zero-pad each part: year "2021", month "3" and day "15"
                        // give "2021-03-15", and month "12" with day "5" gives "2021-12-05".
                        if (Integer.valueOf(month) < 10 && Integer.valueOf(day) < 10) {
                            listener.onWheelSelected(-1, year + "-0" + month + "-0" + day);
                        } else if (Integer.valueOf(month) < 10 && Integer.valueOf(day) >= 10) {
                            listener.onWheelSelected(-1, year + "-0" + month + "-" + day);
                        } else if (Integer.valueOf(month) >= 10 && Integer.valueOf(day) < 10) {
                            listener.onWheelSelected(-1, year + "-" + month + "-0" + day);
                        } else if (Integer.valueOf(month) >= 10 && Integer.valueOf(day) >= 10) {
                            listener.onWheelSelected(-1, year + "-" + month + "-" + day);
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
     * Passes the start and end year, month and day to the day wheel in one call.
     */
    public void setDayRange(int creatingYear, int creatingMonth, int creatingDay, int endYear, int endMonth, int endDay) {
        //年月日合并
        pickerDay.setDayRange(creatingYear, creatingMonth, creatingDay, endYear, endMonth, endDay);
    }

    public void setLabelColor(int color) {
        this.labelColor = color;
        invalidate();
    }

    public void setLabelTextSize(float textSize) {
        this.labelTextSize = textSize;
        invalidate();
    }

    /**
     * The three child wheels supply their own items, so an external data list is rejected with a
     * RuntimeException.
     */
    @Override
    public void setData(List<String> data) {
        throw new RuntimeException("Set data will not allow here!");
    }

    /**
     * Order matters here: the month wheel gets year and month together, and the day wheel receives
     * year and month before setCurrentDay, so the day is applied after its month context has been
     * set.
     */
    public void setCurrentDate(int year, int month, int day) {
        pickerYear.setCurrentYear(year);
        pickerMonth.setCurrentYearAndMonth(year, month);
        pickerDay.setCurrentYearAndMonth(year, month);
        pickerDay.setCurrentDay(day);
    }

    @Override
    public void setOnWheelChangeListener(AbstractWheelPicker.OnWheelChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Folds the three scroll states into one: all 0 reports 0, any 2 reports 2, and a sum of
     * exactly 1 reports 1. States of 1, 1 and 0 sum to 2 and match no check, so nothing is
     * reported.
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

    /**
     * Returns true only when year, month and day are all non-empty; TextUtils.isEmpty treats null
     * as empty, so a wheel that has not yet reported blocks the result.
     */
    private boolean isValidDate() {
        if (TextUtils.isEmpty(year) || TextUtils.isEmpty(month)) return false;

        return !TextUtils.isEmpty(day);
    }

    /**
     * This setter and the ones after it apply the same value to all three wheels, so the columns
     * stay consistent.
     */
    @Override
    public void setItemIndex(int itemIndex) {
        pickerYear.setItemIndex(itemIndex);
        pickerMonth.setItemIndex(itemIndex);
        pickerDay.setItemIndex(itemIndex);
    }

    @Override
    public void setItemSpace(int itemSpace) {
        pickerYear.setItemSpace(itemSpace);
        pickerMonth.setItemSpace(itemSpace);
        pickerDay.setItemSpace(itemSpace);
    }

    @Override
    public void setItemCount(int itemCount) {
        pickerYear.setItemCount(itemCount);
        pickerMonth.setItemCount(itemCount);
        pickerDay.setItemCount(itemCount);
    }

    @Override
    public void setTextColor(int textColor) {
        pickerYear.setTextColor(textColor);
        pickerMonth.setTextColor(textColor);
        pickerDay.setTextColor(textColor);
    }

    @Override
    public void setTextSize(int textSize) {
        pickerYear.setTextSize(textSize);
        pickerMonth.setTextSize(textSize);
        pickerDay.setTextSize(textSize);
    }

    @Override
    public void clearCache() {
        pickerYear.clearCache();
        pickerMonth.clearCache();
        pickerDay.clearCache();
    }

    @Override
    public void setCurrentTextColor(int color) {
        pickerYear.setCurrentTextColor(color);
        pickerMonth.setCurrentTextColor(color);
        pickerDay.setCurrentTextColor(color);
    }

    @Override
    public void setWheelDecor(boolean isVisible, AbstractWheelDecor decor) {
        pickerYear.setWheelDecor(isVisible, decor);
        pickerMonth.setWheelDecor(isVisible, decor);
        pickerDay.setWheelDecor(isVisible, decor);
    }
}
