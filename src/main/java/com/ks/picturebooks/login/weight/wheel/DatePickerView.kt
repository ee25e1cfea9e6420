/*
 * Places year, month and day wheels side by side in equal widths and keeps them consistent.
 * Whenever a wheel settles or is set from code, onWheelChanged rebuilds the day list for the
 * chosen year and month, clamps the day, and reports the date. initDatePickerView fills the lists;
 * before that, the wheels are empty and selected reads 0. Styling setters apply to all three
 * wheels. Each wheel's decor draws the selected-row drawable and the unit label after the picker
 * draws.
 */
package com.ks.picturebooks.login.weight.wheel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.aigestudio.wheelpicker.core.AbstractWheelDecor
import com.aigestudio.wheelpicker.core.AbstractWheelPicker
import com.aigestudio.wheelpicker.view.WheelCurvedPicker
import java.util.Calendar

/**
 * 年月日滚轮：三个 com.aigestudio 滚轮，选定后以 "yyyy-MM-dd" 回调 OnDateSelectedListener
 */
class DatePickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface OnDateSelectedListener {
        fun onDateSelected(datePickerView: DatePickerView?, year: Int, month: Int, day: Int, date: String?)
    }

    /**
     * One column that keeps the Int values behind its text items and shows its selected value
     * through IWheelEntity.
     */
    private class Wheel(context: Context, val label: String) : WheelCurvedPicker(context), IWheelEntity {
        /**
         * The picker's current index points into this list.
         */
        var values: List<Int> = emptyList()
        var showLabel = false
        /**
         * Drawn only while isDrawRect is also true.
         */
        var rectDrawable: Drawable? = null
        var isDrawRect = false

        init {
            setWheelDecor(true, object : AbstractWheelDecor() {
                override fun drawDecor(canvas: Canvas, rectCurrentItem: Rect, rectLabel: Rect, paint: Paint) {
                    // The drawable's bounds follow the selected row on every draw.
                    if (isDrawRect) rectDrawable?.let { it.bounds = rectCurrentItem; it.draw(canvas) }
                    // x is the label area's center. The baseline moves by half of ascent + descent
                    // (ascent is negative), which centers the glyphs vertically in the area.
                    if (showLabel) canvas.drawText(label, rectLabel.exactCenterX(), rectLabel.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint)
                }
            })
        }

        /**
         * A value missing from the list selects the first item, because indexOf gives -1, which is
         * raised to 0.
         */
        fun setValues(list: List<Int>, selected: Int) {
            values = list
            setData(list.map { it.toString() })
            setItemIndex(list.indexOf(selected).coerceAtLeast(0))
        }

        fun setTypeface(typeface: Typeface?) {
            mPaint.typeface = typeface
            clearCache()
        }

        /**
         * Reads 0 when the list is empty.
         */
        val selected: Int get() = values.getOrElse(mCurrentItemPosition) { 0 }

        override fun getWheelText(): String = "$selected"
    }

    private val yearWheel = Wheel(context, "年")
    private val monthWheel = Wheel(context, "月")
    private val dayWheel = Wheel(context, "日")
    private var listener: OnDateSelectedListener? = null

    var isAutoFitTextSize = false
    var isCurved = true
    var typeface: Typeface? = null
        set(value) {
            field = value
            // Pushes the typeface to all three wheels.
            wheels().forEach { it.setTypeface(value) }
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        wheels().forEach { wheel ->
            addView(wheel, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            wheel.setOnWheelChangeListener(object : AbstractWheelPicker.OnWheelChangeListener {
                override fun onWheelScrolling(deltaX: Float, deltaY: Float) {}
                // Every settled scroll, on any wheel, rebuilds the days and reports the date.
                override fun onWheelSelected(index: Int, data: String?) = onWheelChanged()
                override fun onWheelScrollStateChanged(state: Int) {}
            })
        }
    }

    /**
     * Always returns the wheels in the order year, month, day.
     */
    private fun wheels() = listOf(yearWheel, monthWheel, dayWheel)

    /**
     * @param selectToday true 时选中今天，否则保留各滚轮当前的选择
     */
    fun initDatePickerView(selectToday: Boolean) {
        val today = Calendar.getInstance()
        // When the current selection should be kept but no years are loaded yet, the current year
        // is used.
        val year = if (selectToday || yearWheel.values.isEmpty()) today.get(Calendar.YEAR) else yearWheel.selected
        // The first fill covers the current year and the 100 years before it, 101 entries in all.
        if (yearWheel.values.isEmpty()) yearWheel.setValues((year - 100..year).toList(), year)
        // Applies the list again so the chosen year is selected, including when the list already
        // existed.
        yearWheel.setValues(yearWheel.values, year)
        // Calendar.MONTH counts from 0, hence + 1. With an empty month list, selected is 0, which
        // is not found, so January is chosen.
        monthWheel.setValues((1..12).toList(), if (selectToday) today.get(Calendar.MONTH) + 1 else monthWheel.selected)
        // A day of 0 from an empty day wheel is clamped to 1 by updateDays.
        updateDays(if (selectToday) today.get(Calendar.DAY_OF_MONTH) else dayWheel.selected)
    }

    private fun updateDays(day: Int) {
        val calendar = Calendar.getInstance()
        // Setting day 1 matters: the calendar starts on today's date, so on the 31st, choosing
        // February without it would roll over into March.
        calendar.set(yearWheel.selected, monthWheel.selected - 1, 1)
        // For example, February gives 28, or 29 in a leap year, and April gives 30.
        val days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        // Clamps the day, so 31 becomes 30 when April is chosen.
        dayWheel.setValues((1..days).toList(), day.coerceIn(1, days))
    }

    private fun onWheelChanged() {
        // Days are rebuilt before reading, so the listener never sees a day past the month's end.
        updateDays(dayWheel.selected)
        val year = yearWheel.selected
        val month = monthWheel.selected
        val day = dayWheel.selected
        // For example, month 3 and day 7 give "-03-07" after the year.
        listener?.onDateSelected(this, year, month, day, "$year-${"%02d".format(month)}-${"%02d".format(day)}")
    }

    /**
     * Fractions are cut off, so 15.7 becomes 15.
     */
    fun setTextSize(size: Float) = wheels().forEach { it.setTextSize(size.toInt()) }

    fun setSelectedItemTextColorRes(colorRes: Int) =
        wheels().forEach { it.setCurrentTextColor(ContextCompat.getColor(context, colorRes)) }

    fun setNormalItemTextColorRes(colorRes: Int) =
        wheels().forEach { it.setTextColor(ContextCompat.getColor(context, colorRes)) }

    fun setLineSpacing(spacing: Float) = wheels().forEach { it.setItemSpace(spacing.toInt()) }

    fun setVisibleItems(count: Int) = wheels().forEach { it.setItemCount(count) }

    /**
     * invalidate makes each decor redraw with the new flag.
     */
    fun setIsLabel(isLabel: Boolean) = wheels().forEach { it.showLabel = isLabel; it.invalidate() }

    fun setDrawSelectedRect(isDraw: Boolean) = wheels().forEach { it.isDrawRect = isDraw; it.invalidate() }

    /** 选中行背景用 drawable（否则不画） */
    fun setIsSelectedRectDrawable(isDrawable: Boolean) {
        if (!isDrawable) wheels().forEach { it.rectDrawable = null }
    }

    /**
     * These drawables show only after setDrawSelectedRect(true).
     */
    fun setSelectedRectDrawable(yearRes: Int, monthRes: Int, dayRes: Int) {
        yearWheel.rectDrawable = ContextCompat.getDrawable(context, yearRes)
        monthWheel.rectDrawable = ContextCompat.getDrawable(context, monthRes)
        dayWheel.rectDrawable = ContextCompat.getDrawable(context, dayRes)
    }

    /**
     * Keeps the current year when it is in range, otherwise selects start. Days are rebuilt
     * because February's length depends on the year. The listener is not called.
     */
    fun setYearRange(start: Int, end: Int) {
        yearWheel.setValues((start..end).toList(), yearWheel.selected)
        updateDays(dayWheel.selected)
    }

    /**
     * Passing null stops the callbacks.
     */
    fun setOnDateSelectedListener(listener: OnDateSelectedListener?) {
        this.listener = listener
    }

    /**
     * 选中年/月/日并回调；isSmoothScroll 时在 smoothDuration 毫秒后选中（回弹），否则立即选中
     */
    fun setSelectedYear(year: Int, isSmoothScroll: Boolean, smoothDuration: Int) =
        select(yearWheel, year, isSmoothScroll, smoothDuration)

    fun setSelectedMonth(month: Int, isSmoothScroll: Boolean, smoothDuration: Int) =
        select(monthWheel, month, isSmoothScroll, smoothDuration)

    fun setSelectedDay(day: Int, isSmoothScroll: Boolean, smoothDuration: Int) =
        select(dayWheel, day, isSmoothScroll, smoothDuration)

    private fun select(wheel: Wheel, value: Int, isSmoothScroll: Boolean, smoothDuration: Int) {
        // A value not in the list selects the first item. onWheelChanged then recomputes the days
        // and reports the date.
        val apply = Runnable {
            wheel.setItemIndex(wheel.values.indexOf(value).coerceAtLeast(0))
            onWheelChanged()
        }
        // With smooth scrolling, the selection and the callback run smoothDuration ms later on
        // this view's handler.
        if (isSmoothScroll) postDelayed(apply, smoothDuration.toLong()) else apply.run()
    }
}
