/*
 * Static helpers that turn counts, durations and timestamp strings into short display text with
 * Chinese units (万 for ten thousand, 亿 for a hundred million), plus small cleaners for spaces,
 * newlines, truncation and anchor-tag detection. The count formatters differ in threshold, in
 * rounding (floor, round, half-up or integer division) and in whether a trailing ".0" is stripped,
 * so choose one by the exact output wanted. Several of them delegate to formatWithUnit,
 * formatWanThreshold or formatWanIntDivide, and formatDuration builds on padTwoDigits and
 * joinTimeParts. Only constants are kept between calls.
 */
package com.velmefen.seeyou.community.ui.util;

import android.text.TextUtils;

import com.oblatia.sdk.core.LogUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static final int THOUSAND = 1000;
    public static final int TEN_THOUSAND = 10000;
    public static final int HUNDRED_THOUSAND = 100000;
    public static final int MILLION = 1000000;
    public static final int TEN_MILLION = 10000000;
    public static final int HUNDRED_MILLION = 100000000;

    /**
     * Matches an opening <a ...> tag through the nearest closing </a>; [\s\S] lets the link text
     * span line breaks, and the lazy quantifiers stop at the first closing tag.
     */
    private static final String ANCHOR_REGEX = "<a[^>]*?>[\\s\\S]*?<\\/a>";
    /**
     * Also used as minutes per hour in formatDuration.
     */
    private static final int SECONDS_PER_MINUTE = 60;
    private static final int MAX_SINGLE_DIGIT = 9;

    /**
     * 去除字符串首尾的空格
     */
    public static String trimSpaces(String string) {
        // Whitespace-only input is caught here through trim(), so callers get an empty string
        // instead of blanks.
        if (com.oblatia.sdk.core.StringUtils.isEmpty(string) || com.oblatia.sdk.core.StringUtils.isEmpty(string.trim())) {
            return "";
        }
        // Only ASCII spaces are stripped below, unlike trim(); a tab or newline at either end
        // stays, so "\t a " becomes "\t a".
        while (string.startsWith(" ")) {
            string = string.substring(1);
        }
        while (string.endsWith(" ")) {
            string = string.substring(0, string.length() - 1);
        }
        return string;
    }

    /**
     * 超过最大长度时截断并追加省略号
     */
    public static String truncate(String content, int maxLength) {
        if (content == null) {
            return null;
        }
        try {
            // When the last kept char is a high surrogate, one more char is kept so the pair is
            // not split: with maxLength 3 and a pair at indices 2 and 3, four chars are kept. A
            // maxLength of 0 or less makes charAt throw, and the catch returns the content
            // unchanged.
            if (content.length() > maxLength) {
                // 截断位置落在代理对中间时多保留一个字符
                if (Character.isHighSurrogate(content.charAt(maxLength - 1))) {
                    return content.substring(0, maxLength + 1) + "…";
                }
                content = content.substring(0, maxLength) + "…";
            }
            return content;
        } catch (Exception e) {
            LogUtils.logException("truncate", "Fail to truncate", e);
            return content;
        }
    }

    /**
     * 按字符个数截断（代理对算一个字符），超出时追加省略号
     */
    public static String truncateByCodePoint(String content, int maxCount) {
        if (content == null) {
            return null;
        }
        // count is the number of code points seen so far, and endIndex ends as the index of the
        // last char kept, so endIndex + 1 is the cut length.
        int index = 0;
        int count = 0;
        int endIndex = 0;
        try {
            for (; index < content.length(); index++) {
                // A high surrogate followed by another char consumes both as one counted code
                // point; a lone high surrogate at the very end is neither counted nor kept.
                if (Character.isHighSurrogate(content.charAt(index))) {
                    if (index < content.length() - 1) {
                        index++;
                        count++;
                        endIndex = index;
                    }
                } else {
                    count++;
                    endIndex = index;
                }
                // For "a", a surrogate pair, "b" with maxCount 2, the loop stops with endIndex 2
                // and returns the first three chars plus "…". Because count is raised before this
                // check, a maxCount of 0 or less never matches and the whole string is walked.
                if (count == maxCount) {
                    break;
                }
            }
            // The ellipsis is added only when chars remain after endIndex. Empty content leaves
            // endIndex at 0, so substring throws and the catch falls back to truncate, which
            // returns the empty string.
            return content.substring(0, endIndex + 1) + (endIndex < content.length() - 1 ? "…" : "");
        } catch (Exception e) {
            return truncate(content, maxCount);
        }
    }

    /**
     * Counts up to 9999 print as they are. Up to 99999999 they show whole 万 plus one truncated
     * digit: 123456 gives "12.3万" and 120000 gives "12万". Larger values reach the 亿 branch, so
     * 150000000 gives "1.5亿". Negative counts print as they are.
     */
    public static String formatCount(int count) {
        if (count >= 0 && count <= 9999) {
            return String.valueOf(count);
        } else if (count >= 10000 && count <= 99999999) {
            int wan = count / 10000;
            int qian = (count % 10000) / 1000;
            if (qian == 0) {
                return wan + "万";
            } else {
                return wan + "." + qian + "万";
            }
        } else if (count >= 10000000) {
            int yi = count / 100000000;
            int wan = (count % 100000000) / 10000000;
            if (wan == 0) {
                return yi + "亿";
            } else {
                return yi + "." + wan + "亿";
            }
        } else {
            return String.valueOf(count);
        }

    }

    /**
     * 格式化日期
     */
    public static String formatRelativeDate(String content) {
        // Parses "yyyy-M-d HH:mm:ss" text and describes its age: minutes under an hour, hours
        // under a day, "N天前" for one to three days, and month-day beyond that, with the year in
        // front when it differs from the current one. Empty input gives "" and a parse failure is
        // caught and gives "-".
        try {
            if (TextUtils.isEmpty(content))
                return "";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
            Date date = sdf.parse(content);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            Calendar nowCalendar = Calendar.getInstance();
            long creatTimeLong = sdf.getCalendar().getTimeInMillis();
            long nowTimeLong = nowCalendar.getTimeInMillis();
            long diffTime = nowTimeLong - creatTimeLong;
            // Whole days elapsed, truncated: 2 days 5 hours gives 2 and "2天前", while 23 hours
            // gives 0 and falls through to the hour check.
            long day = diffTime / 86400000l;
            if (day > 0 && day < 4) {
                //四天内
                return day + "天前";
            } else if (day >= 4) {
                if (calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
                    // Date.getMonth() is zero-based, hence the + 1.
                    return date.getMonth() + 1 + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                } else {
                    return calendar.get(Calendar.YEAR) + "-" + (date.getMonth() + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                }
            }
            // Reached only when day is 0 or negative. A time in the future makes hour and minute
            // negative too and ends at "刚刚".
            long hour = diffTime / 3600000L;
            if (hour > 0) {
                return hour + "小时前";
            }
            long minute = diffTime / 60000L;
            if (minute > 0l) {
                return minute + "分钟前";
            }
            LogUtils.i("StringUtils", "内容：" + content + "--->day:" + day + "--->hour:" + hour + "---->minute:" + minute);
            return "刚刚";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "-";
    }

    /**
     * 格式化日期
     */
    public static String formatPostTime(String content) {
        // Parses "yyyy-MM-dd HH:mm:ss" text and prints it as "M-d H:mm" in the current year or as
        // "yyyy-M-d H:mm" otherwise, which drops the seconds and leading zeros. Empty input gives
        // "" and a parse failure gives "-".
        try {
            if (TextUtils.isEmpty(content))
                return "";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(content);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            sdf = new SimpleDateFormat("yyyy-M-d H:mm");
            SimpleDateFormat secondSdf = new SimpleDateFormat("M-d H:mm");
            return calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) ? secondSdf.format(calendar.getTime()) : sdf.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "-";
    }

    public static String formatLongWan(long c) {
        String str = "";

        if (c >= HUNDRED_THOUSAND) {

            // From 100000 up, the value is rounded to whole 万: 125000 gives 12.5, which rounds to
            // 13, prints as "13.0" and is stripped to "13万".
            str = "" + (double) Math.round(c / (double) TEN_THOUSAND);
            if (str.contains(".0")) {
                str = str.substring(0, str.indexOf(".0"));
            }
            str += '\u4E07';
        } else if (c >= TEN_THOUSAND) {

            // From 10000 to 99999, one decimal is kept by rounding to thousands: 15600 gives
            // round(15.6) = 16, then 1.6 and "1.6万", while 20400 gives 2.0, which is stripped to
            // "2万".
            str = "" + Math.round(c / (double) THOUSAND) / 10.0;
            if (str.contains(".0")) {
                str = str.substring(0, str.indexOf(".0"));
            }
            str += '\u4E07';
        } else if (c != 0) {


            // Zero skips this branch and returns the empty string; negative values print as they
            // are.
            str = String.valueOf(c);
        }
        return str;
    }

    public static String formatWanThreshold(int c, int threshold) {
        String str = "";
        if (c >= threshold) {
            // Floors to one decimal and does not strip: 15600 gives "1.5万" and 20000 gives "2.0万".
            str = "" + Math.floor(c / 10000f * 10) / 10 + '\u4E07';
        } else {
            str = "" + c;
        }
        return str;
    }

    /**
     * 十万以下保留一位小数（向下取整）
     */
    public static String formatLongWanTruncated(long c) {
        String str = "";
        if (c >= HUNDRED_THOUSAND) {
            // Integer division drops the remainder: 123456 gives "12万".
            str = c / TEN_THOUSAND + "" + '\u4E07';
        } else if (c >= TEN_THOUSAND) {
            // Here the value lies between 1.0 and 9.9, so its first char is the whole digit, and a
            // '0' can appear only as the decimal, which cuts the text to that digit: 20500 gives
            // "2.0" and then "2万", while 15600 stays "1.5万".
            str = Math.floor(c / 10000f * 10) / 10 + "";
            if (str.indexOf("0") > 0) {
                str = str.substring(0, 1);
            }
            str += '\u4E07';
        } else {
            str = "" + c;
        }
        return str;
    }

    public static String formatLongWanThreshold(long c, int threshold) {
        String str = "";
        if (c >= threshold) {
            // Same floor-to-one-decimal rule as formatWanThreshold, for long counts.
            str = "" + Math.floor(c / 10000f * 10) / 10 + '\u4E07';
        } else {
            str = "" + c;
        }
        return str;
    }

    public static String formatWithUnit(long count, int divisor, String unit) {
        // Floors count / divisor to one decimal and strips a trailing ".0": 123456789 with divisor
        // 100000000 gives "1.2亿", and 300000000 gives "3.0", which becomes "3亿".
        String str = "" + Math.floor(count / (double) divisor * 10) / 10;
        if (str.contains(".0")) {
            str = str.substring(0, str.indexOf(".0"));
        }
        return str + unit;
    }

    public static String formatWanRounded(int c, int threshold) {
        String str = "";
        if (c >= threshold) {
            // Rounds instead of flooring and keeps ".0": 15600 gives 16 / 10.0, which is "1.6万",
            // and 20000 gives "2.0万".
            str = "" + Math.round(c / 10000f * 10) / 10.0 + '万';
        } else {
            str = "" + c;
        }
        return str;
    }

    public static String formatDuration(int duration) {
        // Splits seconds into hours, minutes and seconds: 3725 gives 1, 2 and 5, which print as
        // "01:02:05", and 65 gives "01:05" because a zero hour part is dropped. Zero parts pad to
        // "", which joinTimeParts and the ":00" fallback turn into "00", so 0 gives "00:00" and
        // 3600 gives "01:00:00".
        int mi = duration / SECONDS_PER_MINUTE;
        int ss = duration % SECONDS_PER_MINUTE;
        int hh = 0;
        if (mi >= SECONDS_PER_MINUTE) {
            hh = mi / SECONDS_PER_MINUTE;
            mi = mi % SECONDS_PER_MINUTE;
        }
        String formatHh = padTwoDigits(hh);
        String formatMi = padTwoDigits(mi);
        String formatSs = padTwoDigits(ss);
        if (isEmpty(formatHh)) {
            formatHh = "";
        }
        String formatTime = joinTimeParts(formatHh, formatMi);
        if (!isEmpty(formatSs)) {
            formatTime = formatTime + ":" + formatSs;
        } else {
            formatTime = formatTime + ":00";
        }
        return formatTime;
    }

    /**
     * Returns "" for zero and negative values, a leading-zero form for 1 to 9 and the plain number
     * above 9; callers treat "" as an absent part.
     */
    private static String padTwoDigits(int value) {
        String result = "";
        if (value > MAX_SINGLE_DIGIT) {
            result = value + "";
        } else if (value > 0 && value <= MAX_SINGLE_DIGIT) {
            result = "0" + value;
        }
        return result;

    }

    /**
     * Joins hours and minutes with ":" when both are present, keeps minutes alone when there are
     * no hours, and fills in "00" for empty minutes: ("", "") gives "00" and ("01", "") gives
     * "01:00".
     */
    private static String joinTimeParts(String hours, String minutes) {
        if (!isEmpty(minutes)) {
            if (!isEmpty(hours)) {
                minutes = hours + ":" + minutes;
            }
        } else if (isEmpty(hours)) {
            minutes = "00";
        } else {
            minutes = hours + ":00";
        }
        return minutes;
    }

    public static String formatWanOneDecimal(int c) {

        String str = "";

        if (c >= HUNDRED_THOUSAND) {

            float wan = c * 1.0f / TEN_THOUSAND;
            // new BigDecimal(float) takes the float's exact binary value before rounding half-up
            // to one decimal: 123456 gives 12.3456 and "12.3万", while 120000 gives "12.0万".
            BigDecimal bdWan = new BigDecimal(wan).setScale(1, BigDecimal.ROUND_HALF_UP);
            double dWan = bdWan.doubleValue();
            str = dWan + "万";
        } else {
            str = "" + c;
        }
        return str;
    }

    public static String formatWanTwoDecimals(long c) {
        String str = "";
        // Zero and negative values give "0". Exactly 100000 is not above the limit and prints as
        // it is.
        if (c <= 0) {
            return "0";
        }
        if (c > HUNDRED_THOUSAND) {
            // Dividing by 100000 and multiplying by 10 gives the count in 万: 123456 gives about
            // 12.3456, which is formatted as "12.35万" using the default locale's decimal mark.
            float wan = c * 1f / HUNDRED_THOUSAND * 10;
            try {
                str = String.format("%1$.2f万", wan);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            str = String.valueOf(c);
        }
        return str;
    }

    public static String formatWanDefault(int c) {
        // Uses ten thousand as the threshold, so 15000 gives "2万".
        return formatWanRoundedOrInt(c, TEN_THOUSAND);
    }

    // 四舍五入到整数万
    public static String formatWanRoundedOrInt(int c, int threshold) {

        String str = "";

        str = "" + c;

        // A threshold of 0 or less turns off the 万 form. Values round to the nearest whole 万:
        // 14999 gives "1万" and 15000 gives "2万".
        if (threshold > 0 && c >= threshold) {
            float wan = c * 1f / TEN_THOUSAND;
            str = "" + Math.round(wan) + "万";
        }
        return str;
    }

    public static String formatYiOrWan(long c) {

        // Values from 10000 use 万 and values from 100000000 use 亿, each floored to one decimal:
        // 56789 gives "5.6万".
        if (c >= HUNDRED_MILLION) {
            return formatWithUnit(c, HUNDRED_MILLION, "亿");
        }

        if (c >= TEN_THOUSAND) {
            return formatWithUnit(c, TEN_THOUSAND, "万");
        }

        return "" + c;
    }

    /**
     * 小于十万显示实际的值
     */
    public static String formatYiOrWanAlt(long c) {
        if (c >= HUNDRED_MILLION) {
            return formatWithUnit(c, HUNDRED_MILLION, "亿");
        }

        // Unlike formatYiOrWan, values from 10000 to 99999 print as they are.
        if (c >= HUNDRED_THOUSAND) {
            return formatWithUnit(c, TEN_THOUSAND, "万");
        }

        return "" + c;
    }

    public static String formatWanSimple(int c) {
        return formatWanIntDivide(c, TEN_THOUSAND);
    }

    public static String formatWanIntDivide(int c, int threshold) {

        String str = "";

        str = "" + c;

        if (c >= threshold) {
            // Integer division: 19999 gives "1万".
            str = "" + (c / TEN_THOUSAND) + "万";
        }
        return str;
    }

    public static boolean containsLink(String content) {
        try {
            // The pattern is compiled on every call. A null content makes the matcher throw inside
            // the try, so the method returns false, as it does for text without an anchor tag.
            Pattern p = Pattern.compile(ANCHOR_REGEX);
            Matcher matcher = p.matcher(content);
            if (matcher.find()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isEmpty(String value) {
        if (value == null || value.length() == 0) {
            return true;
        }
        return false;
    }

    public static String collapseNewlines(String value) {
        if (isEmpty(value) || !value.contains("\n")) {
            return value;
        }
        // Each run of "\n" collapses to one; "\r" is not matched, so "\r\n\r\n" stays as it is.
        return value.replaceAll("\n+", "\n");

    }

    public static String collapseSpaces(String value) {
        if (isEmpty(value)) {
            return value;
        }
        // Only runs of ASCII spaces collapse; tabs and other whitespace are kept.
        return value.replaceAll(" +", " ");

    }

    /**
     * 数量大于0时格式化数量，否则返回默认文案
     *
     * @param c     数量
     * @param words 默认文案
     */
    public static String formatCountOrDefault(int c, String words) {
        String count = words;
        // Zero and negative values keep the default text. From 10000 to 99999 the count floors to
        // one decimal, so 15600 gives "1.5万"; from 100000 it becomes whole 万 by integer division,
        // so 123456 gives "12万".
        if (c > 0) {
            if (c < TEN_THOUSAND) {
                count = String.valueOf(c);
            } else if (c >= TEN_THOUSAND && c < HUNDRED_THOUSAND) {
                count = formatWanThreshold(c, TEN_THOUSAND);
            } else {
                count = formatWanIntDivide(c, HUNDRED_THOUSAND);
            }
        }
        return count;
    }

    /**
     * 数量为0时返回默认值，否则格式化为万、亿
     *
     * @param c          数量
     * @param defaultVal 默认值
     */
    public static String formatCountWithDefault(long c, String defaultVal) {
        String count = defaultVal;
        // Only exactly zero returns the default; negative values fall through to the last branch
        // and print as they are.
        if (c == 0) {
            return defaultVal;
        }
        if (c >= HUNDRED_MILLION) {

            // Floors to one decimal of 亿: 123456789 gives 12 / 10, which is "1.2亿", and 300000000
            // gives "3.0", which is stripped to "3亿".
            count = "" + Math.floor(c / (double) TEN_MILLION) / 10;
            if (count.contains(".0")) {
                count = count.substring(0, count.indexOf(".0"));
            }
            count += '亿';
        } else if (c >= HUNDRED_THOUSAND) {

            // This branch and the next compute the same thing: 123456 gives floor(123.456) / 10 =
            // 12.3, which is "12.3万", and 120000 gives "12万".
            count = "" + Math.floor(c / (double) THOUSAND) / 10;
            if (count.contains(".0")) {
                count = count.substring(0, count.indexOf(".0"));
            }
            count += '万';
        } else if (c >= TEN_THOUSAND) {
            count = "" + Math.floor(c / (double) THOUSAND) / 10;
            if (count.contains(".0")) {
                count = count.substring(0, count.indexOf(".0"));
            }
            count += '万';
        } else {
            count = String.valueOf(c);
        }
        return count;
    }
}
