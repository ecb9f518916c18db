package com.oblatia.yunqi.base.utils

import com.quavolix.calendar.util.format.DateFormatFactory
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 时间工具类
 */
object TimeUtils {
    /**
     * 根据指定格式解析时间字符串为 Calendar
     *
     * @param formatString 时间格式，如：yyyy-MM-dd HH:mm:ss
     * @param time 时间字符串
     * @return 解析成功的 Calendar，解析出现异常则返回 null
     */
    @JvmStatic
    fun parseCalendar(formatString: String, time: String): Calendar? {
        // Any exception while parsing returns null instead of throwing, so callers must handle
        // null for malformed input or a pattern that does not match.
        return try {
            val date = DateFormatFactory.getInstance().parse(formatString, time)
            // Only the parsed instant is carried over; the returned Calendar uses the default time
            // zone and locale.
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = date.time
            calendar
        } catch (e: Exception) {
            e.toString()
            null
        }
    }

    /**
     * 将 Calendar 对象格式化为日期字符串（格式：yyyy-MM-dd）
     *
     * @param calendar Calendar 对象
     * @return 格式化后的字符串
     */
    @JvmStatic
    fun formatDateYmd(calendar: Calendar): String {
        return formatCalendar(calendar, "yyyy-MM-dd")
    }

    /**
     * 将 Calendar 对象格式化为指定格式的字符串
     *
     * @param calendar Calendar 对象
     * @param format 日期格式
     * @return 格式化后的字符串
     */
    @JvmStatic
    fun formatCalendar(calendar: Calendar, format: String): String {
        // A new SimpleDateFormat is built on each call because instances are not thread-safe. It
        // uses the default locale.
        return SimpleDateFormat(format).format(calendar.time)
    }
}
