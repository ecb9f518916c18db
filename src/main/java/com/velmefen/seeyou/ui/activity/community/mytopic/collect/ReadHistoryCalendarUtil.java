/*
 * Turns a server time string into a relative label. normalizeDateTime pads date-only input with a
 * midnight time, then formatRelativeTime parses the result and chooses a label from the whole days
 * elapsed.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic.collect;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ReadHistoryCalendarUtil {

	/**
	 * 根据 '服务器返回的时间' 与今天的日期做比较，得出 '多少天之前'
	 */
	public static String formatRelativeTime(String inputDate) {

		try {

			// Empty input yields an empty label; a parse failure falls through to the catch and
			// returns "-".
			if (TextUtils.isEmpty(inputDate)) return "";

			LogUtils.log("CalendarUtil", "原时间：" + inputDate);

			inputDate = normalizeDateTime(inputDate);

			// 当前日期减去原日期，计算出天数
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
			Date date = simpleDateFormat.parse(inputDate);

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);

			Calendar originalCalendar = simpleDateFormat.getCalendar();
			Calendar calendar2 = Calendar.getInstance();
			long originalTimeInMillis = originalCalendar.getTimeInMillis();
			long todayTimeInMillis = calendar2.getTimeInMillis();

			// 对比时间
			long days = (todayTimeInMillis - originalTimeInMillis) / (24 * 60 * 60 * 1000);// 天

			if(days > 0 && days < 8) {// 多少天前
				return days + "天前";
			} else if (days >= 8) {// 超过一周，同年显示为“月-日”，否则显示为“年-月-日”
				Calendar calendarNow = Calendar.getInstance();
				// Within the current year only month and day are shown; getMonth is zero-based,
				// hence the +1.
				if (calendar.get(calendar.YEAR) == calendarNow.get(calendarNow.YEAR))
					return date.getMonth() + 1 + "-" + calendar.get(calendar.DATE);
				else

					return calendar.get(calendar.YEAR) + "-" + (date.getMonth() + 1) + "-" + calendar.get(calendar.DATE);
			} else {// 不足一天：日期不同为“1天前”，否则为“今天”
				// Under a full day, a different day of month means the time was yesterday, so 10
				// hours ago seen early in the morning gives "1天前"; negative counts from future
				// times also land here.
				if (calendar.get(calendar.DATE) != Calendar.getInstance().get(Calendar.DATE))
					return "1天前";
				else
					return "今天";
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return "-";
	}
	
	/**
	 * 修改日期字符串。当服务器返回的日期不含有“：”（说明日期不完整，只有“年月日”并没有“时分秒”），则补上“00:00:00”
	 */
	public static String normalizeDateTime(String dateStr){
		
		try {
			
			if(StringUtils.isNull(dateStr)){
				return "";
			}
			
			if(!dateStr.contains(":")){
				// Pads date-only strings so they match the HH:mm:ss part of the parse pattern.
				dateStr += " 00:00:00";
			}
			
			return dateStr;
			
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return "";
	}
}
