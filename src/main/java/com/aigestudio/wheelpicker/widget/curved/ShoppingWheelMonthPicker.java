/*
 * Shows month numbers on a curved wheel, limited by a range given to setMonthRange. setMonthRange
 * records the first month under a key from the first year and the last month under a key from the
 * last year. setCurrentYearAndMonth clamps a year and month into the range, stores them and calls
 * initData. initData picks the month list by which keys match the stored year, hands it to the
 * base wheel and selects the stored month. The constructor first shows all twelve months, with an
 * optional "请选择" item in front.
 */
package com.aigestudio.wheelpicker.widget.curved;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.view.WheelCurvedPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ShoppingWheelMonthPicker extends WheelCurvedPicker {

	/**
	 * Per instance, keyed by the hashCode of year+"start" or year+"end"; holds only the current
	 * range.
	 */
	private final HashMap<Integer, Integer> startYearAndMonths = new HashMap<>();

	private int mFromYear;
	private int mToYear;
	private int mFromMonth;
	private int mToMonth;

	/**
	 * One list object, cleared and refilled by initData, so the placeholder added in init is
	 * dropped at the first rebuild.
	 */
	private List<String> months = new ArrayList<>();
	private boolean allItemNeedMonthLabel;
	private boolean needPleaseSelectItem;
	/**
	 * Both stay 0 until setCurrentYearAndMonth runs.
	 */
	private int month;
	private int mYear;

	public ShoppingWheelMonthPicker(Context context) {
		this(context, null, false, false);
	}

	public ShoppingWheelMonthPicker(Context context, AttributeSet attrs) {
		this(context, attrs, false, false);
	}

	public ShoppingWheelMonthPicker(Context context, AttributeSet attrs,
									boolean allItemNeedMonthLabel, boolean needPleaseSelectItem) {
		super(context, attrs);
		this.allItemNeedMonthLabel = allItemNeedMonthLabel;
		this.needPleaseSelectItem = needPleaseSelectItem;
		init();
	}

	/**
	 * Does not rebuild the list. E.g. (2023, 2025, 11, 3) stores 11 under the hash of "2023start"
	 * and 3 under the hash of "2025end", and a following setCurrentYearAndMonth applies them.
	 */
	public void setMonthRange(int fromYear, int toYear, int fromMonth, int toMonth) {
		this.mFromYear = fromYear;
		this.mToYear = toYear;
		this.mFromMonth = fromMonth;
		this.mToMonth = toMonth;
		startYearAndMonths.clear();
		StringBuilder s = new StringBuilder();
		int startKey = s.append(fromYear)
			.append("start").toString().hashCode();
		startYearAndMonths.put(startKey, fromMonth);

		s.delete(0, s.toString().length());

		int endKey = s.append(toYear)
			.append("end").toString().hashCode();
		startYearAndMonths.put(endKey, toMonth);
	}


	private void initData() {
		months.clear();
		StringBuilder stringBuilder = new StringBuilder();
		int startKey = (mYear + "start").hashCode();
		int endKey = stringBuilder.append(mYear)
			.append("end").toString().hashCode();

		// Both keys match only when the range starts and ends in mYear.
		if (startYearAndMonths.containsKey(startKey) &&
			startYearAndMonths.containsKey(endKey)) {
			int startMonth = startYearAndMonths.get(startKey);
			int endMonth = startYearAndMonths.get(endKey);
			for (int i = startMonth; i <= endMonth; i++) {
				months.add(String.valueOf(i));
			}
		} else if (startYearAndMonths.containsKey(startKey)) {
			int startMonth = startYearAndMonths.get(startKey);
			for (int i = startMonth; i <= 12; i++) {
				months.add(String.valueOf(i));
			}
		} else if (startYearAndMonths.containsKey(endKey)) {
			int endMonth = startYearAndMonths.get(endKey);
			for (int i = 1; i <= endMonth; i++) {
				months.add(String.valueOf(i));
			}
		} else if (mFromYear == mToYear) {
			int startMonth = mFromMonth;
			int endMonth = mToMonth;
			for (int i = startMonth; i <= endMonth; i++) {
				months.add(String.valueOf(i));
			}
		} else {
			for (int i = 1; i <= 12; i++) {
				months.add(String.valueOf(i));
			}
		}

		super.setData(months);

		// Any rebuild selects the current month, or the first month shown if it is absent.
		setItemIndex(Math.max(0, months.indexOf(String.valueOf(month))));
	}

	private void init() {
		for (int i = 1; i <= 12; i++) {
			months.add(String.valueOf(i));
		}
		if (needPleaseSelectItem) {
			// Inserted at index 0, so month n sits at index n.
			months.add(0, "请选择");
		}
		super.setData(months);
		setCurrentMonth(Calendar.getInstance().get(Calendar.MONTH) + 1);
	}

	@Override
	public void setData(List<String> data) {
		throw new RuntimeException("Set data will not allow here!");
	}

	@Override
	public String currentItemContent(int position) {
		// E.g. item "5" reads "5月"; the placeholder is returned unchanged.
		if (allItemNeedMonthLabel) {
			String s = super.currentItemContent(position);
			if ("请选择".equals(s)) {
				return s;
			} else {
				return s + "月";
			}
		} else {
			return super.currentItemContent(position);
		}
	}

	public void setCurrentMonth(int month) {
	}


	/**
	 * @param year
	 * @param month
	 * 带年份的设置时间的方法
	 */
	public void setCurrentYearAndMonth(int year,int month){

		int realMonth;
		int realYear;

		//表示当前的年等于开始年等于结束年
		if (year == mFromYear && year == mToYear) {
			realYear = mFromYear;
			if (month < mFromMonth) {
				realMonth = mFromMonth;
			}else {
				if (month > mToMonth) {
					realMonth = mToMonth;
				}else {
					realMonth = month;
				}
			}

		}else {
			// E.g. a range of 2023/11 to 2025/3 turns (2022, 5) into 2023/11 and (2026, 8) into
			// 2025/3; years strictly between keep the month as given.
			if (year <= mFromYear) {
				realYear = mFromYear;
				if (month < mFromMonth) {
					realMonth = mFromMonth;
				}else {
					realMonth = month;
				}

			}else if(year >= mToYear){
				realYear = mToYear;
				if (month > mToMonth) {
					realMonth = mToMonth;
				}else {
					realMonth = month;
				}
			}else {
				realYear = year;
				realMonth = month;
			}
		}

		this.mYear = realYear;
		this.month = realMonth;
		initData();
	}

}
