/*
 * Formats and parses dates with SimpleDateFormat and turns a millisecond timestamp into a Chinese
 * relative-time label. The label is built by comparing the timestamp with the current clock field
 * by field through android.text.format.Time, borrowing from the next larger unit as in written
 * subtraction. When the difference reaches a year, it falls back to getStringByFormat and shows
 * the full date.
 */
package com.dalvinor.android.utils;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** 格式化日期相关 */
public class GB_DateUtils {
	/** 获取按指定格式化后的日期 */
	public static String getStringByFormat(String strFormat, Long timeInMills) {
		// Locale.CHINA fixes month and weekday names in text patterns; the one-argument overload
		// below uses the default locale instead.
		SimpleDateFormat format = new SimpleDateFormat(strFormat, Locale.CHINA);
		return format.format(timeInMills);
	}

	/** 获取当前时间 */
	public static String getStringByFormat(String strFormat) {
		SimpleDateFormat format = new SimpleDateFormat(strFormat);
		Long timeInMills = Long
				.valueOf(System.currentTimeMillis());
		return format.format(timeInMills);
	}

	/** 获取按指定格式的数据对应的时间标记 */
	public static Long getTimeMillisByFormat(String strFormat,
			String strDate) {
		// strDate is trimmed before parsing; a null strDate throws NullPointerException instead of
		// returning null.
		Calendar date = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
		try {
			// On a parse failure the stack trace is printed and null is returned.
			date.setTime(sdf.parse(strDate.trim()));
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		return date.getTimeInMillis();
	}

	/** 按照标准的时间差格式显示 */
	public static String getTimeDifferenceDescription(long timeMillis) {
		Long beginTime = Long
				.valueOf(System.currentTimeMillis());
		Long endTime = timeMillis;
		long iYear = 0;
		long iMonth = 0;
		long iDay = 0;
		long iHour = 0;
		long iMinute = 0;
		// /////////////////////////////////////////////////////////////////////

		// 确保被减数大于减数
		if (beginTime <= endTime) {
			Long tempTime = beginTime;
			beginTime = endTime;
			endTime = tempTime;
		}
		// After the swap, beginTime is the later instant, so a future timestamp gets the same
		// "...前" text as a past one.
		Time pBeginTime = new Time();
		pBeginTime.set(beginTime);
		Time pEndTime = new Time();
		pEndTime.set(endTime);

		// Each field is subtracted on its own, and borrows then run from seconds up to years.
		// Example: earlier 10:50:30, later 11:05:10. Seconds 10-30 < 0 borrows a minute; minutes
		// 5-50-1 = -46 becomes 14 and borrows an hour; hours 11-10-1 = 0. The result is "14分前".
		iYear = pBeginTime.year - pEndTime.year;
		iMonth = pBeginTime.month - pEndTime.month;
		iDay = pBeginTime.monthDay - pEndTime.monthDay;
		iHour = pBeginTime.hour - pEndTime.hour;
		iMinute = pBeginTime.minute - pEndTime.minute;

		int iCarry = 0;
		if (pBeginTime.second - pEndTime.second < 0) {
			iCarry = 1;
		}

		if (iCarry > 0) {
			iMinute -= 1;
			iCarry = 0;
		}

		if (iMinute < 0) {
			iMinute += 60;
			iCarry += 1;
		}

		if (iCarry > 0) {
			iHour -= 1;
			iCarry = 0;
		}

		if (iHour < 0) {
			iHour += 24;
			iCarry += 1;
		}

		if (iCarry > 0) {
			iDay -= 1;
			iCarry = 0;
		}

		// A day borrow needs the length of the earlier time's month. Time.month is 0-based, so
		// pEndTime.month+1 is that month numbered from 1, and it is paired with the later time's
		// year. Example: February 2024 gives 2024-02-01 to 2024-03-01, which is 29 days; month 12
		// rolls over to January of the next year.
		long iAfterBeginYear = pBeginTime.year;
		long iAfterBeginMonth = pEndTime.month + 1;
		long iNextYear;
		long iNextMonth;
		if (iAfterBeginMonth == 12) {
			iNextYear = iAfterBeginYear + 1;
			iNextMonth = 1l;
		} else {
			iNextYear = iAfterBeginYear;
			iNextMonth = iAfterBeginMonth + 1;
		}
		// 开始年份和开始月份
		String strBeginDate = iAfterBeginYear + "-"
				+ ((iAfterBeginMonth < 10) ? ("0" + iAfterBeginMonth) : iAfterBeginMonth) + "-" + "01";
		// 结束年份和结束月份
		String strEndDate = iNextYear + "-"
				+ ((iNextMonth < 10) ? ("0" + iNextMonth) : iNextMonth) + "-" + "01";

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date endDate;
		Date beginDate;
		// 结束月份的天数
		long longDay = 0;
		try {
			beginDate = sdf.parse(strBeginDate);
			endDate = sdf.parse(strEndDate);
			long longDiff = endDate.getTime() - beginDate.getTime();
			// Rounding absorbs an hour gained or lost at a daylight-saving switch within the
			// month. If parsing fails, longDay stays 0 and a negative day count is not corrected.
			longDay = Math.round(longDiff / 1000.0 / 60 / 60 / 24);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (iDay < 0) {
			iDay += longDay;
			iCarry += 1;
		}

		if (iCarry > 0) {
			iMonth -= 1;
			iCarry = 0;
		}

		if (iMonth < 0) {
			iMonth += 12;
			iCarry += 1;
		}

		if (iCarry > 0) {
			iYear -= 1;
			iCarry = 0;
		}
		// /////////////////////////////////////////////////////////////////////

		String strReturn = "";
		Long iCompareInt = Long.valueOf(0);
		// A difference of a year or more shows the absolute date. Otherwise only the largest
		// nonzero unit is shown, and a difference under one minute returns an empty string.
		if (iYear != iCompareInt) {
			strReturn = GB_DateUtils.getStringByFormat("yyyy年MM月dd日 HH:mm", timeMillis);
		} else {
			if (iMonth != iCompareInt) {
				strReturn = iMonth + "月前";
			} else {
				if (iDay != iCompareInt) {
					strReturn = iDay + "天前";
				} else {
					if (iHour != iCompareInt) {
						strReturn = iHour + "小时前";
					} else {
						if (iMinute != iCompareInt) {
							strReturn = iMinute + "分前";
						}
					}
				}
			}
		}
		return strReturn;
	}

}
