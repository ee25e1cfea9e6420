package com.aigestudio.wheelpicker.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 滚轮的装饰，每次绘制滚轮后调用
 */
public abstract class AbstractWheelDecor {

    /**
     * @param rectCurrentItem 选中项所在的行（内容区）
     * @param rectLabel       选中项所在行的右侧留白（右内边距），用于绘制单位标签
     */
    public abstract void drawDecor(Canvas canvas, Rect rectCurrentItem, Rect rectLabel, Paint paint);
}
