/*
 * Wraps one WheelNumPicker in a horizontal LinearLayout, draws the label "个" through its decor,
 * forwards IWheelPicker calls to it and relays its events unchanged to one outside listener. The
 * decor reads labelColor and labelTextSize each time it draws, so their setters only store the
 * value and invalidate.
 */
package com.aigestudio.wheelpicker.widget.curved;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.R;
import com.aigestudio.wheelpicker.core.AbstractWheelDecor;
import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.aigestudio.wheelpicker.core.IWheelPicker;
import com.aigestudio.wheelpicker.view.WheelCrossPicker;

import java.util.List;

public class WheelCustomNumPicker extends LinearLayout implements IWheelPicker {
	/**
	 * The only child; every IWheelPicker call here except setData and setOnWheelChangeListener
	 * goes to it.
	 */
	protected WheelNumPicker numPicker;

	protected AbstractWheelPicker.OnWheelChangeListener listener;

	protected float labelTextSize;
	protected int labelColor = Color.BLACK;

	public WheelCustomNumPicker(Context context) {
		super(context);
		init();
	}

	public WheelCustomNumPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public WheelCustomNumPicker(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setGravity(Gravity.CENTER);
		setOrientation(HORIZONTAL);

		numPicker = new WheelNumPicker(getContext());
		int wheelPadding = getResources().getDimensionPixelSize(R.dimen.WheelPadding);
		labelTextSize = wheelPadding;
		// Padding is WheelPadding pixels on three sides and twice that on the right.
		numPicker.setPadding(wheelPadding, wheelPadding, wheelPadding * 2, wheelPadding);
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		addLabel(numPicker, "个");
		addView(numPicker, lp);

		initListener(numPicker);
	}

	/**
	 * The decor centres the label on rectDrawn, changing the given paint's color, alignment and
	 * size.
	 */
	private void addLabel(final WheelCrossPicker picker, final String label) {
		picker.setWheelDecor(true, new AbstractWheelDecor() {
			@Override public void drawDecor(Canvas canvas, Rect rectRange, Rect rectDrawn, Paint paint) {
				paint.setColor(labelColor);
				paint.setTextAlign(Paint.Align.CENTER);
				// Label drawn 1.5 times labelTextSize, which starts at the wheel padding.
				paint.setTextSize(labelTextSize * 1.5f);
				// ascent is negative, so e.g. ascent -30 and descent 8 put the baseline 11 pixels
				// below rectDrawn's centre, centring the text vertically.
				canvas.drawText(label, rectDrawn.centerX(),
					rectDrawn.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
			}
		});
	}

	/**
	 * Each callback is passed on only when listener is not null, so events before a listener is
	 * set are lost.
	 */
	private void initListener(final WheelCrossPicker picker) {
		picker.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
			@Override public void onWheelScrolling(float deltaX, float deltaY) {
				if (listener != null) {
					listener.onWheelScrolling(deltaX, deltaY);
				}
			}
			@Override public void onWheelSelected(int position, String data) {
				if (listener != null) {
					listener.onWheelSelected(position,data);
				}
			}
			@Override public void onWheelScrollStateChanged(int state) {
				if (listener != null) {
					listener.onWheelScrollStateChanged(state);
				}
			}
		});
	}

	// 修改字体颜色
	public void setLabelColor(int textColor) {
		labelColor = textColor;
		invalidate();
	}

	// 设置字体大小
	public void setLabelTextSize(float textSize) {
		labelTextSize = textSize;
		invalidate();
	}

	/**
	 * Empty body: the wheel's list cannot be changed through this wrapper.
	 */
	@Override public void setData(List<String> data) {
	}
	@Override public void setOnWheelChangeListener(AbstractWheelPicker.OnWheelChangeListener l) {
		this.listener = l;
	}

	@Override public void setItemIndex(int index) {
		numPicker.setItemIndex(index);
	}
	@Override public void setItemSpace(int space) {
		numPicker.setItemSpace(space);
	}

	@Override public void setItemCount(int count) {
		numPicker.setItemCount(count);
	}
	@Override public void setTextColor(int color) {
		numPicker.setTextColor(color);
	}

	@Override public void setTextSize(int size) {
		numPicker.setTextSize(size);
	}
	@Override public void clearCache(){
		numPicker.clearCache();
	}
	@Override public void setCurrentTextColor(int color) {
		numPicker.setCurrentTextColor(color);
	}
	@Override public void setWheelDecor(boolean decor,AbstractWheelDecor wd) {
		numPicker.setWheelDecor(decor,wd);
	}

	/**
	 * Selection goes through WheelNumPicker.setCurrentNum, not setItemIndex.
	 */
	public void setDefaultNum(int defaultNum){
		numPicker.setCurrentNum(defaultNum);
	}
}
