/*
 * Setters every wheel exposes; in AbstractWheelPicker, item space, count and text size change the
 * row height or layout and call clearCache, while the colour and decor setters only redraw.
 */
package com.aigestudio.wheelpicker.core;

import java.util.List;

/**
 * 滚轮选择器的公共设置
 */
public interface IWheelPicker {

    void setData(List<String> data);

    void setOnWheelChangeListener(AbstractWheelPicker.OnWheelChangeListener listener);

    /** 选中第 index 项（不回调 onWheelSelected） */
    void setItemIndex(int index);

    /** 相邻两项文字之间的间距，像素 */
    void setItemSpace(int space);

    /** 可见的项数 */
    void setItemCount(int count);

    void setTextColor(int color);

    /** 文字大小，像素 */
    void setTextSize(int size);

    /** 清除测量缓存，下次布局重新计算宽度 */
    void clearCache();

    /** 选中项的文字颜色 */
    void setCurrentTextColor(int color);

    /** 在选中项上绘制的装饰（如单位标签），isVisible 为 false 时不绘制 */
    void setWheelDecor(boolean isVisible, AbstractWheelDecor decor);
}
