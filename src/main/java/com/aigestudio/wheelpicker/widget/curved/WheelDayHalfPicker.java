/*
 * Shows two fixed items, "上午" and "下午", on a curved wheel from a static list shared by all
 * instances. setCurentHalf clamps an index to 0 or 1 and selects it, and outside setData calls
 * throw.
 */
package com.aigestudio.wheelpicker.widget.curved;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.view.WheelCurvedPicker;

import java.util.ArrayList;
import java.util.List;

public class WheelDayHalfPicker extends WheelCurvedPicker {
	private static final List<String> HALFS = new ArrayList<>();

	static {
		HALFS.add("上午");
		HALFS.add("下午");
	}

	private List<String> halfs = HALFS;
	private int halfIndex;

	public WheelDayHalfPicker(Context context) {
		super(context);
		init();
	}

	public WheelDayHalfPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		super.setData(halfs);
		setItemIndex(0);
	}

	@Override public void setData(List<String> data) {
		throw new RuntimeException("Set data will not allow here!");
	}

	@Override public String currentItemContent(int position) {
		return super.currentItemContent(position);
	}

	public void setCurentHalf(int index) {
		// E.g. -1 selects index 0 and 5 selects index 1.
		halfIndex = Math.min(Math.max(index, 0), 1);
		setItemIndex(halfIndex);
	}
}
