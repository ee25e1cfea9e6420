/*
 * Shows the day numbers of one year and month on a curved wheel, limited by a range given to
 * setDayRange. setDayRange records the first day under a key made from the range's first year and
 * month, and the last day under a key made from its last year and month. initData runs from the
 * constructors and after each year or month change: it picks the list by which of those keys match
 * the picker's own year and month, then hands it to the base wheel. setCurrentYearAndMonth first
 * clamps the requested year and month into the range. The static CALENDAR is shared by every
 * instance: setYear and setMonth write to it, and new instances read their starting day, month and
 * year from it.
 */
package com.aigestudio.wheelpicker.widget.curved;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.view.WheelCurvedPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ShoppingWheelDayPicker extends WheelCurvedPicker {

	/**
	 * Per instance, keyed by the hashCode of year+month+"start" or "end"; holds only the current
	 * range.
	 */
	private final HashMap<Integer, Integer> startAndEndDays = new HashMap<>();
	private List<String> days = new ArrayList<>();

	private static final Calendar CALENDAR = Calendar.getInstance();

	private int day = CALENDAR.get(Calendar.DAY_OF_MONTH);
	private int month = CALENDAR.get(Calendar.MONTH) + 1;
	private int year = CALENDAR.get(Calendar.YEAR);

	/**
	 * Zero until setDayRange runs. setCurrentYearAndMonth clamps against these, so before that a
	 * call such as (2024, 5) resolves to year 0 and month 0, which setYear and setMonth raise to 1
	 * and 1.
	 */
	private int mFromYear;
	private int mToYear;
	private int mFromMonth;
	private int mToMonth;
	private int mFromDay;
	private int mToDay;
	private int maxDay;

	/**
	 * List cache per instance, keyed by the raw key string and emptied with each new range; the
	 * both-ends branch never reads or writes it.
	 */
	private final HashMap<String, List<String>> daysCache = new HashMap<>();

	public ShoppingWheelDayPicker(Context context) {
		super(context);
		init();
	}

	public ShoppingWheelDayPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		initData();
	}

	private void initData() {
		// Length of this picker's year and month, e.g. 29 for February 2024.
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		int i = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		StringBuilder s = new StringBuilder();
		StringBuilder s1 = new StringBuilder();
		StringBuilder startBuilder = new StringBuilder();
		// Keys join year and month with no separator, e.g. year 2024 and month 5 give
		// "20245start".
		int cacheKeyStart = s.append(year)
			.append(month).append("start")
			.toString().hashCode();
		int cacheKeyEnd = s1.append(year)
			.append(month).append("end")
			.toString().hashCode();
		// The else branch runs only when both keys match, that is, when the range starts and ends
		// in this month.
		if (!startAndEndDays.containsKey(cacheKeyStart) || !startAndEndDays.containsKey
			(cacheKeyEnd)) {

			if (startAndEndDays.containsKey(cacheKeyStart)) {
				if (daysCache.containsKey(s.toString())) {
					days = daysCache.get(s.toString());
				} else {
					days = new ArrayList<>();
					Integer startDay = startAndEndDays.get(cacheKeyStart);
					// E.g. start day 20 in a 31-day month lists "20" to "31".
					for (int j = startDay; j <= i; j++) {
						days.add(String.valueOf(j));
					}
					daysCache.put(s.toString(), days);
					maxDay = i;
				}
			} else if (startAndEndDays.containsKey(cacheKeyEnd)) {
				if (daysCache.containsKey(s1.toString())) {
					days = daysCache.get(s1.toString());
				} else {
					days = new ArrayList<>();
					Integer endDay = startAndEndDays.get(cacheKeyEnd);
					// E.g. end day 10 lists "1" to "10", whatever the month's length.
					for (int k = 1; k <= endDay; k++) {
						days.add(String.valueOf(k));
					}
					daysCache.put(s1.toString(), days);
					maxDay = endDay;
				}
			} else {
				startBuilder.append(year).append(month).append("normal");
				if (daysCache.containsKey(startBuilder.toString())) {
					days = daysCache.get(startBuilder.toString());
					// A cached list longer than the month is replaced by 1..i, and the result is
					// stored back below either way.
					if (days.size() > i) {
						days = new ArrayList<>();
						for (int m = 1; m <= i; m++) {
							days.add(String.valueOf(m));
						}
					}
				} else {
					days = new ArrayList<>();
					for (int m = 1; m <= i; m++) {
						days.add(String.valueOf(m));
					}
				}
				daysCache.put(startBuilder.toString(), days);
				maxDay = i;
			}

		} else {
			days = new ArrayList<>();
			Integer startDay = startAndEndDays.get(cacheKeyStart);
			Integer endDay = startAndEndDays.get(cacheKeyEnd);
			// E.g. start 5 and end 12 list "5" to "12".
			for (int l = startDay; l <= endDay; l++) {
				days.add(String.valueOf(l));
			}
			maxDay = i;

		}
		super.setData(days);
	}

	@Override
	public void setData(List<String> data) {
		throw new RuntimeException("Set data will not allow here!");
	}

	/**
	 * @param day 设置当前的天
	 */
	public void setCurrentDay(int day) {
		// Only the selection changes; the list keeps whatever initData built.
		this.day = day;
		setCurrentDay();
	}


	private void setCurrentDay() {
		// Selects the stored day's position, or the first item when that day is not listed.
		setItemIndex(Math.max(days.indexOf(String.valueOf(day)), 0));
	}

	/**
	 * @param month 设置当前的月
	 */
	public void setCurrentMonth(int month) {
		// Clamps to 1..12 but not to the range set by setDayRange, then rebuilds the list.
		setMonth(month);
		initData();
	}

	private void setMonth(int month) {
		this.month = Math.min(Math.max(month, 1), 12);
		CALENDAR.set(Calendar.MONTH, this.month - 1);
	}

	/**
	 * @param year 设置当前的年
	 */
	public void setCurrentYear(int year) {
		setYear(year);
		initData();
	}

	private void setYear(int year) {
		this.year = Math.min(Math.max(year, 1), Integer.MAX_VALUE - 1);
		CALENDAR.set(Calendar.YEAR, this.year);
	}

	/**
	 * @param yearArg 表示传递进来的年
	 * @param monthArg 表示传递进来的月
	 */
	public void setCurrentYearAndMonth(int yearArg,int monthArg){
		int realMonth;
		int realYear;

		//表示当前的年等于开始年等于结束年
		if (yearArg == mFromYear && yearArg == mToYear) {
			realYear = mFromYear;
			if (monthArg < mFromMonth) {
				realMonth = mFromMonth;
			}else {
				if (monthArg > mToMonth) {
					realMonth = mToMonth;
				}else {
					realMonth = monthArg;
				}
			}

		}else {
			// At or before the first year only the lower month bound applies, and at or after the
			// last year only the upper one. E.g. a range of 2023/11 to 2025/3 maps (2022, 5) to
			// 2023/11 and (2026, 8) to 2025/3, while (2024, 8) is kept.
			if (yearArg <= mFromYear) {
				realYear = mFromYear;
				if (monthArg < mFromMonth) {
					realMonth = mFromMonth;
				}else {
					realMonth = monthArg;
				}

			}else if(yearArg >= mToYear){
				realYear = mToYear;
				if (monthArg > mToMonth) {
					realMonth = mToMonth;
				}else {
					realMonth = monthArg;
				}
			}else {
				realYear = yearArg;
				realMonth = monthArg;
			}
		}

		setYear(realYear);
		setMonth(realMonth);
		initData();

		checkScrollState();
	}

	/**
	 * Clears both maps so only this range's two keys remain, and does not rebuild the list; a
	 * later year or month setter applies it.
	 */
	public void setDayRange(int fromYear, int toYear, int fromMonth, int toMonth, int fromDay, int toDay) {
		this.mFromYear = fromYear;
		this.mToYear = toYear;
		this.mFromMonth = fromMonth;
		this.mToMonth = toMonth;
		this.mFromDay = fromDay;
		this.mToDay = toDay;
		startAndEndDays.clear();
		daysCache.clear();
		StringBuilder startBuilder = new StringBuilder();
		int startYearAndMonth = startBuilder.append(mFromYear)
			.append(mFromMonth).append("start")
			.toString().hashCode();
		startAndEndDays.put(startYearAndMonth, mFromDay);
		// Empties the builder so the end key doesn't start with the start key's text.
		startBuilder.delete(0, startBuilder.toString().length());
		int endYearAndMonth = startBuilder.append(mToYear).append(mToMonth).append("end")
			.toString().hashCode();
		startAndEndDays.put(endYearAndMonth, mToDay);
	}

}
