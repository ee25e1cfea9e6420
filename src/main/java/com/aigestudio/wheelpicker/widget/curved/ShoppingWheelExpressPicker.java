/*
 * Wraps one WheelExpressPicker in a horizontal LinearLayout, forwards IWheelPicker calls to it and
 * relays its events to one outside listener. The wheel is registered with type 0, so its
 * selections update year and its scroll states update stateYear. stateMonth and stateDay are never
 * set in this class and stay 0, so checkState reports the year wheel's state alone.
 */
package com.aigestudio.wheelpicker.widget.curved;

import android.content.Context;
import android.graphics.Color;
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

public class ShoppingWheelExpressPicker extends LinearLayout implements IWheelPicker {
	protected WheelExpressPicker pickerYear;

	protected AbstractWheelPicker.OnWheelChangeListener listener;
	protected String year, month, day;

	protected float labelTextSize;
	protected int labelColor = Color.BLACK;

	/**
	 * Set by the callbacks even when no outside listener is attached, so checkState sees them once
	 * one is.
	 */
	protected int stateYear, stateMonth, stateDay;

	public ShoppingWheelExpressPicker(Context context) {
		// This constructor calls init, so pickerYear is created before any forwarding method
		// runs.
		super(context);
		init();
	}
	public ShoppingWheelExpressPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		setGravity(Gravity.CENTER);
		setOrientation(HORIZONTAL);

		// Starts at the WheelPadding dimension, in pixels.
		labelTextSize = getResources().getDimensionPixelSize(R.dimen.WheelPadding);

		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		pickerYear = new WheelExpressPicker(getContext());
		addView(pickerYear, lp);

		initListener(pickerYear, 0);
	}

	/**
	 * type selects which state field the callbacks set (0, 1 or 2 for year, month or day), and
	 * type 0 also stores the selected text in year. Scrolling and selection are passed on only
	 * when listener is not null.
	 */
	private void initListener(final WheelCrossPicker picker, final int type) {
		picker.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
			@Override public void onWheelScrolling(float deltaX, float deltaY) {
				if (listener != null) {
					listener.onWheelScrolling(deltaX, deltaY);
				}
			}

			@Override public void onWheelSelected(int position, String data) {
				if(type==0) year = data;
				if (listener != null) {
					listener.onWheelSelected(position, data);
				}
			}

			@Override public void onWheelScrollStateChanged(int state) {
				if (type == 0) stateYear = state;
				if (type == 1) stateMonth = state;
				if (type == 2) stateDay = state;
				if (listener != null) {
					checkState(listener);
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

	@Override public void setData(List<String> data) {
		pickerYear.setData(data);
	}
	@Override public void setOnWheelChangeListener(AbstractWheelPicker.OnWheelChangeListener l) {
		// Holds one listener; a new call replaces it, and null stops the relaying.
		this.listener = l;
	}

	/**
	 * Folds three states into one: 0 when all are 0, 2 when any is 2, and 1 when they sum to 1.
	 * E.g. (1, 1, 0) sums to 2 and sends nothing. With only the year wheel live, its 0, 1 or 2 is
	 * sent as is.
	 */
	private void checkState(AbstractWheelPicker.OnWheelChangeListener listener){
		if (stateYear == 0 && stateMonth==0 && stateDay==0){
			listener.onWheelScrollStateChanged(0);
		}
		if (stateYear == 2 || stateMonth == 2 || stateDay==2){
			listener.onWheelScrollStateChanged(2);
		}
		if (stateYear + stateMonth+ stateDay==1){
			listener.onWheelScrollStateChanged(1);
		}
	}

	@Override public void setItemIndex(int index) {
		pickerYear.setItemIndex(index);
	}
	@Override public void setItemSpace(int space) {
		pickerYear.setItemSpace(space);
	}

	@Override public void setItemCount(int count) {
		pickerYear.setItemCount(count);
	}
	@Override public void setTextColor(int color) {
		pickerYear.setTextColor(color);
	}

	@Override public void setTextSize(int size) {
		pickerYear.setTextSize(size);
	}
	@Override public void clearCache(){
		pickerYear.clearCache();
	}
	@Override public void setCurrentTextColor(int color) {
		pickerYear.setCurrentTextColor(color);
	}
	@Override public void setWheelDecor(boolean decor,AbstractWheelDecor wd) {
		pickerYear.setWheelDecor(decor, wd);
	}
}
