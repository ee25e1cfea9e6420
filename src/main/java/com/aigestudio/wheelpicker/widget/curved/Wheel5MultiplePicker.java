/*
 * Offers the twelve minute values 0, 5, ..., 55 on a curved wheel, from one static list shared by
 * all instances. setCurrentMinute clamps a minute to 0..55 and scrolls to it, while
 * setDefaultSelected selects it with setItemIndex.
 */
package com.aigestudio.wheelpicker.widget.curved;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.view.WheelCurvedPicker;

import java.util.ArrayList;
import java.util.List;

/***************************************************
* @className: 滚筒的分钟，必须是5的整数倍
****************************************************/
public class Wheel5MultiplePicker extends WheelCurvedPicker {
	private static final List<String> MINUTES_DIGITAL_SINGLE = new ArrayList<>();

	static {
		for (int i = 0; i < 12; i++) {
			MINUTES_DIGITAL_SINGLE.add(String.valueOf(i * 5));
		}
	}

	private List<String> minutes = MINUTES_DIGITAL_SINGLE;
	private int minute;

	public Wheel5MultiplePicker(Context context) {
		super(context);
		init();
	}

	public Wheel5MultiplePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		super.setData(minutes);
		// 1 / 5 is 0, so the wheel starts at "0".
		setCurrentMinute(1);
	}

	@Override
	public void setData(List<String> data) {
		throw new RuntimeException("Set data will not allow here!");
	}

	public void setDefaultSelected(int selected) {
		// E.g. 37 gives index 7, shown as "35", and 70 is clamped to 55, index 11; the division
		// rounds down.
		minute = Math.min(Math.max(selected, 0), 55);
		setItemIndex(minute / 5);
	}

	public void setCurrentMinute(int minute){
		this.minute = Math.min(Math.max(minute, 0), 55);
		setSelectedItemPos(this.minute / 5);
	}
	private void setSelectedItemPos(int selectedPos){
		int offset = selectedPos - mCurrentItemPosition;
		if (offset == 0) {
			return;
		}
		// E.g. moving from index 2 to 5 gives offset 3 and dy of -3 * mItemHeight; the view itself
		// is then posted to mHandler as a Runnable.
		mScroller.startScroll(0, mItemHeight, 0, -offset * mItemHeight);
		mHandler.post(this);
	}
}
