/*
 * Static helpers for the UI layer. They cover Chinese and numeric date labels from a Calendar
 * (most treat null as now), intents that open activities, the market page, URLs and videos, text
 * highlighting and length counting, number formatting, and sizing of list, grid and tag views.
 * State lives in static fields: a lazily built corner-radius array shared by the tag and
 * rounded-text helpers, two timer fields that logElapsed reads and resetTimer clears, and one
 * SimpleDateFormat used by both parsing methods.
 */
package com.oblatia.app.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * UI工具类
 * 
 */
@SuppressLint("SimpleDateFormat")
public class Helper {

    
    /**
     * Colours only the first occurrence of processString, using the skin's colour for colorResId;
     * if the string is absent, the text comes back unstyled. With SPAN_EXCLUSIVE_INCLUSIVE, text
     * typed right after the match takes the colour and text typed right before it does not. An
     * empty processString matches at index 0 and sets a zero-length span.
     */
    public static SpannableStringBuilder highlightText(Context context, String srcText, String processString, int colorResId) {
        SpannableStringBuilder style = new SpannableStringBuilder(srcText);
        int startIndex = srcText.indexOf(processString);
        if (startIndex != -1) {
            int color = SkinManager.getInstance().getColor(colorResId);
            style.setSpan(new ForegroundColorSpan(color), startIndex, startIndex + processString.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        return style;
    }
    
    /**
     * Shared by parseDate and parseIso8601. Month and day are unpadded on output, as in 2012-1-5
     * 09:03:00, and padded input such as 01 still parses.
     */
    public static DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
    
    
    /**
     * Both arrays start at Sunday because Calendar.DAY_OF_WEEK runs from 1 (SUNDAY) to 7
     * (SATURDAY). Callers subtract one to index them, so a Monday (2) gives index 1.
     */
    static String[] shortWeekdays = { "周日", "周一", "周二", "周三", "周四", "周五", "周六", };
    static String[] weekdays = {"星期天", "星期一","星期二","星期三", "星期四","星期五", "星期六",};
    
    public static String getWeekdayName(Calendar date) {
        Calendar cal;
        if(date == null)
            cal = Calendar.getInstance();
        else
            cal = date;
        return shortWeekdays[cal.get(Calendar.DAY_OF_WEEK)-1];
    }
    
    public static String getFullWeekdayName(Calendar date) {
        Calendar cal;
        if(date == null)
            cal = Calendar.getInstance();
        else
            cal = date;
        return weekdays[cal.get(Calendar.DAY_OF_WEEK)-1];
    }
    
    /**
     * Format date to year like "2011"
     * @param date  Null for today
     */
    public static String getYearString(Calendar date) {
        Calendar cal;
        if(date == null)
            cal = Calendar.getInstance();
        else
            cal = date;
        DateFormat df = new SimpleDateFormat("yyyy");
        return df.format(cal.getTime());
    }
    
    /**
     * Format date to year, month like "11年11月"
     * @param date  Null for today
     */
    public static String getChineseYearMonth(Calendar date) {
        Calendar cal;
        if(date == null)
            cal = Calendar.getInstance();
        else
            cal = date;
        DateFormat df = new SimpleDateFormat("yy年");
        // The year comes from the pattern, but the month is appended from MONTH + 1 without
        // padding, because Calendar months start at 0.
        return df.format(cal.getTime()) + (cal.get(Calendar.MONTH)+1) + "月";
    }
    
    /**
     * Format date to year, month, day like "12年1月12日"
     * @param date  Null for today
     */
    public static String getChineseDate(Calendar date) {
        Calendar cal;
        if(date == null)
            cal = Calendar.getInstance();
        else
            cal = date;
        DateFormat df = new SimpleDateFormat("yy年");
        return df.format(cal.getTime()) + (cal.get(Calendar.MONTH)+1) + "月" + cal.get(Calendar.DAY_OF_MONTH) + "日";
    }
    
    /**
     * Format date to year, month, day like "2012年1月12日"
     * @param date  Null for today
     */
    public static String getChineseFullDate(Calendar date) {
        Calendar cal;
        if(date == null)
            cal = Calendar.getInstance();
        else
            cal = date;
        DateFormat df = new SimpleDateFormat("yyyy年");
        return df.format(cal.getTime()) + (cal.get(Calendar.MONTH)+1) + "月" + cal.get(Calendar.DAY_OF_MONTH) + "日";
    }

    /**
     * 跳转到指定的地址，可以是WEB页面也可以是应用
     */
    public static void openUrl(Context context, String url){
        // Any failure to parse the URL or to find a handler is printed and swallowed, so the call
        // simply does nothing. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the view.
        try {
            if(StringUtils.isNull(url)){
                return;
            }
            Uri uri = Uri.parse(url);

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Eight radii, two per corner. They are filled on first use from the first context passed in,
     * then reused by setRoundTextView, addTagView and addTagViewWithWidth.
     */
    private static float[] cornerRadii;
    
    private static void initCornerRadii(Context context) {
        // 八个值依次为四个角的圆角半径，前两个对应左上角
        if (cornerRadii == null) {
            cornerRadii = new float[8];
            for (int i = 0; i < cornerRadii.length; i++) {
                cornerRadii[i] = context.getResources().getDimension(R.dimen.space_xxxs);
            }
        }
    }
    
    /**
     * 打开市场
     */
    public static void openMarket(Context context){
        // Unlike buildIntent and createMarketIntent, which only build this same intent, this
        // method starts it, and shows a toast instead when no app can handle the market scheme.
        Uri uri = Uri.parse("market://details?id=com.example.calendar");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        try {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        } catch (Exception e) {
            ToastUtils.showToastDefault(context, "没有找到市场相关应用");
        }
    }
    /**
     * The app's page in the market, to rate it (push type 28, MARKET_COMMENT).
     */
    public static Intent buildIntent(Context context) {
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.calendar"));
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return it;
    }

    /**
     * 判断是否是提问
     */
    public static boolean isQuestion(String url) {
        // Uses find() rather than matches(), so any keyword, or either the full-width or the ASCII
        // question mark, anywhere in the text marks it as a question.
        Pattern pattern = Pattern.compile("怎么|什么|多久|多少|可以|吗|求助|帮|？|\\?");
        Matcher matcher = pattern.matcher(url);
        return matcher.find();
    }
    
    /**
     * Returns null for a null view or when getLocationOnScreen throws a NullPointerException.
     * Otherwise the rectangle spans the view's current width and height from its top-left screen
     * position.
     */
    public static Rect getScreenRect(View view) {
        Rect rect = null;
        if (view == null) {
            return null;
        }
        int[] location = new int[2];
        try {
            view.getLocationOnScreen(location);
        } catch (NullPointerException e) {
            return null;
        }
        rect = new Rect();
        rect.left = location[0];
        rect.top = location[1];
        rect.right = location[0] + view.getWidth();
        rect.bottom = location[1] + view.getHeight();
        return rect;
    }
    
    /**
     * Timer state for logElapsed. It starts at class load, so the first logged cost counts from
     * then unless resetTimer has run.
     */
    private static long lastTimeMillis = System.currentTimeMillis();
    private static long totalCostMillis = 0;
    
    public static void resetTimer(){
        lastTimeMillis = System.currentTimeMillis();
        totalCostMillis = 0;
    }
    /**
     * 根据数据自动设置各个item占的高度
     */
    public static void adjustGridViewHeight(Context context,GridView gridview) { 
       ListAdapter adapter = gridview.getAdapter(); 
       if (adapter == null) {
           return;
       }
       int totalHeight = 0;
               
	   // 每行显示 3 个，得到所有的行数。
	   int lineCount = (int) Math.ceil(adapter.getCount() / 3d);
	   // 计算所有行的高度
	   for (int i = 0; i < lineCount; i++) {
	       // Every row is measured from the view at position 0, so all rows are taken to share one
	       // height. measure(0, 0) passes UNSPECIFIED specs, so the item reports its natural
	       // height.
	       View listItem = adapter.getView(0, null, gridview);
		   listItem.measure(0, 0); // 计算子项View 的宽高
		   totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
	   }
	   // 设置布局的实际高度
	   ViewGroup.LayoutParams params = gridview.getLayoutParams();
	   // Worked example: 7 items give 3 rows. With a 100 px item and 10 dp = 30 px, the height is
	   // 300 + 30*2 spacing + 30*2 padding = 420 px.
	   int spacingHeight = DeviceUtils.dpToPx(context, 10) * (lineCount - 1);
	   params.height = totalHeight + spacingHeight + DeviceUtils.dpToPx(context, 10) * 2;
	   gridview.setLayoutParams(params);
    }
    
    public static void adjustListViewHeight(ListView listview) { 
       ListAdapter adapter = listview.getAdapter(); 
       if (adapter == null) {
           return;
       }
       int totalHeight = 0; 
       // Builds a fresh view for every position and measures it unconstrained, so the list is
       // sized to show all items without scrolling. Dividers are added once between each pair,
       // count − 1 of them.
       for (int i = 0; i < adapter.getCount(); i++) {
           View listItem = adapter.getView(i, null, listview); 
           listItem.measure(0, 0); // 计算子项View 的宽高
           totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度 
       }
       ViewGroup.LayoutParams params = listview.getLayoutParams();
       params.height = totalHeight + listview.getDividerHeight() * (adapter.getCount() - 1); 
       listview.setLayoutParams(params);
    }
    
    /**
     * Reads the first character of the float's string form as the whole part and the third as the
     * tenths digit, so it is meant for values with one integer digit: 3.2 gives 3.0, 3.4 gives
     * 3.5, 3.8 gives 4.0. Any parsing failure leaves the value unchanged. A result of 0 becomes 5,
     * so 0.2 returns 5.
     */
    public static float roundToHalf(float star){
        try {
            String string = String.valueOf(star);
            String intStr = string.substring(0, 1);
            int doubleInt = Integer.parseInt(String.valueOf(star).substring(2, 3));
            if (doubleInt >= 0 && doubleInt <= 2){
                star = Float.valueOf(intStr+".0");
            }
            else if (3 <= doubleInt && doubleInt <= 7){
                star = Float.valueOf(intStr+".5");
            }
            else if (8 <= doubleInt && doubleInt <= 9){
                star = Float.valueOf(Integer.parseInt(intStr)+1 + ".0");
            }
        } catch (Exception e) {
        }
        if (star == 0){
            star = 5;
        }
        return star;
    }
    
    public static void setRoundTextView(Context context,TextView view,String name,int colorResId){
        // initCornerRadii must run first, because RoundRectShape reads the shared array when the
        // shape is built.
        initCornerRadii(context);
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setShape(new RoundRectShape(cornerRadii, null, null));
        drawable.getPaint().setColor(context.getResources().getColor(colorResId));
        view.setBackgroundDrawable(drawable);
        view.setText(name);
    }
    
    /**
     * Inflates one tag, gives it the rounded background and its text, and appends it to layout as
     * a 17 dp square with a space_xxxs right margin.
     */
    public static void addTagView(Context context,LinearLayout layout,String name,int colorResId){
        initCornerRadii(context);
        View tagView = ViewFactory.from(context).getLayoutInflater()
                .inflate(R.layout.textview_tag, null);
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setShape(new RoundRectShape(cornerRadii, null, null));
        drawable.getPaint().setColor(context.getResources().getColor(colorResId));
        tagView.setBackgroundDrawable(drawable);
        ((TextView) tagView).setText(name);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0,(int)context.getResources().getDimension(R.dimen.space_xxxs), 0);
        params.height = DeviceUtils.dpToPx(context, 17);
        params.width = DeviceUtils.dpToPx(context, 17);
        tagView.setLayoutParams(params);
        layout.addView(tagView);
    }
    
    public static void addTagViewWithWidth(Context context,LinearLayout layout,String name,int colorResId, int hCount){
        initCornerRadii(context);
        View tagView = ViewFactory.from(context).getLayoutInflater()
                .inflate(R.layout.textview_tag, null);
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setShape(new RoundRectShape(cornerRadii, null, null));
        drawable.getPaint().setColor(context.getResources().getColor(
                colorResId));
        tagView.setBackgroundDrawable(drawable);
        ((TextView) tagView).setText(name);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0,(int)context.getResources().getDimension(R.dimen.space_xxxs), 0);
        params.height = DeviceUtils.dpToPx(context, 17);
        // The multiplication happens before the dp conversion, so hCount 2 gives a 34 dp wide tag.
        params.width = DeviceUtils.dpToPx(context, 17 * hCount);
        tagView.setLayoutParams(params);
        layout.addView(tagView);
    }
    
    /**
     * Rounds to two places through Math.round: 1.234 → 123.4 → 123 → 1.23. A null argument fails
     * unboxing, which is caught, and null is returned.
     */
    public static Double roundDouble(Double value){
        try {
            double valueD = (double)value;
            return Math.round(valueD*100)/100.0;
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }
    
    /**
     * Logs the time since the previous logElapsed or resetTimer along with the running total, then
     * restarts the interval. For example, calls 40 ms and then 60 ms after a reset log costs 40
     * and 60, with totals 40 and 100.
     */
    public static void logElapsed(String log){
        long time = System.currentTimeMillis();
        long cost = time-lastTimeMillis;
        totalCostMillis = totalCostMillis + cost;
        lastTimeMillis = System.currentTimeMillis();
        LogUtils.i(timeLogTag,
                "event:【" + log + "】 cost:【" + cost + "】 total:【" + totalCostMillis + "】");
    }
    
    private static final String timeLogTag = "time-log";
    
    /**
     * Counts each character outside \x00-\xff as one and every other character as a half, rounding
     * up. "ab中" has one wide and two narrow characters, giving 1 + 1 = 2, and "abc" gives 2.
     */
    public static int getTextWidth(String str){
        Matcher m = Pattern.compile("[^\\x00-\\xff]").matcher(str);
        int i = 0;
        while(m.find()){
            i++;
        }
        int j = str.length()-i;

        if((j%2)!=0){
            int nn = j+1;
            nn = nn/2;
            return i+nn;
        } else {
            j = j/2;
        }
        return i+j;
    }
    
    /**
     * Leaves only onAnimationEnd to implement, so subclasses override just the end callback.
     */
    public static abstract class SimpleEndAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

        @Override
        public void onAnimationStart(Animation arg0) {
        }
    }
    
    /**
     * 直接启动activity
     */
    public static void startActivityNewTask(Context context, Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        // This always adds FLAG_ACTIVITY_NEW_TASK so a non-activity context can start it;
        // startActivity below omits the flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }
    
    /**
     * 直接启动activity
     */
    public static void startActivity(Context context, Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        context.startActivity(intent);
    }
    
    public static void playVideo(Context context,String path){ 
        Uri uri = Uri.parse(path); 
        Intent intent = new Intent(Intent.ACTION_VIEW); 
        //uri为你存放那个视频的Uri。 
        intent.setDataAndType(uri, "video/mp4"); 
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    
    } 
    
    static String padTwoDigits(int n) {
        // Pads 0–9 to two digits, so 5 → "05"; 10 and above are left as they are.
        return (n < 10) ? ("0" + n) : (n + "");
    }
    /**
     * 格式化数为一位小数的小数点
     */
    public static String formatOneDecimal(float value){
        String str = "";
        try {
            // Because "##.0" has no required integer digit, values below 1 print with no leading
            // zero (0.5 → ".5"). DecimalFormat rounds half-even by default.
            DecimalFormat df = new DecimalFormat("##.0");
            str = df.format(value);
        } catch (Exception e) {
            e.printStackTrace();
            return "" + value;
        }
        return str;
    }
    /**
     * 格式化数为二位小数的小数点
     */
    public static String formatTwoDecimal(float value){
        String str = "";
        try {
            DecimalFormat df = new DecimalFormat("##.00");
            str = df.format(value);
        } catch (Exception e) {
            e.printStackTrace();
            return "" + value;
        }
        return str;
        
    }
    
    public static String formatAmount(Double value) {
        String amountstr = "0";
        try{
            // Any failure, including a null value, is logged and gives "0". An amount of 0 itself
            // formats as ".00", because the pattern has no required integer digit.
            DecimalFormat df = new DecimalFormat("###.00");
            amountstr = df.format(value);
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.log(">>" + value);
            amountstr = "0";
        }
        return amountstr;
    }
    
    public static String formatNumberString(String value){
        String amountstr = "0";
        try{
        
            DecimalFormat df = new DecimalFormat("##.00");
            amountstr = df.format(Double.valueOf(value));
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.log(">>" + value);
            // A string that is not a number comes back as it was, rather than as "0" like in
            // formatAmount.
            amountstr = value;
        }
        return amountstr;
    }
    
    public static String getMonthDay(Calendar date) {
        Calendar cal;
        if (date == null)
            cal = Calendar.getInstance();
        else
            cal = date;
        // Pads month and day to two digits (05月04日), unlike getChineseMonthDay.
        DateFormat df = new SimpleDateFormat("MM'月'dd'日'");
        return df.format(cal.getTime());
    }
    
    public static String formatDateTime(Calendar date){
        Calendar cal;
        if (date == null)
            cal = Calendar.getInstance();
        else
            cal = date;
        // Uses the same pattern as dateTimeFormat, so parseDate can read this output back.
        DateFormat df = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
        return df.format(cal.getTime());
    }
    
    @Deprecated
    public static Calendar parseDate(String formatString) {
        try
        {
            // Any parse error, or a null input, returns null; the calendar uses the default time
            // zone.
            Date date = dateTimeFormat.parse(formatString);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            return cal;

        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
       }
    }
    
    
    public static String formatIso8601(Calendar cal) {
        try {
            if (cal != null) {
                // The +08:00 offset is literal text, not computed: the time is written in the
                // device's default zone and the suffix is added as it stands.
                SimpleDateFormat s = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'+08:00'");
                return s.format(cal.getTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
    
    @Deprecated
    public static Calendar parseIso8601(String formatString) {
        try {
            if (formatString != null) {
                // A value with a T has it turned into a space and everything from the first +
                // dropped: 2012-01-05T09:03:00+08:00 → 2012-01-05 09:03:00, which is then parsed
                // in the default zone with the offset ignored. A T value without a + makes
                // substring throw, and null is returned.
                if (formatString.contains("T")) {
                    formatString = formatString.replaceAll("T", " ");
                    formatString = formatString.substring(0, formatString.indexOf("+"));
                }
                Date date = dateTimeFormat.parse(formatString);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                return cal;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static String getLunarDate(Calendar date) {
        // Unlike the other date helpers, this one has no null fallback, so a null date throws; the
        // month is passed 1-based.
        CalendarUtil mCalendarUtil = new CalendarUtil();
        return "农历"
                + mCalendarUtil.getLunarMonthText(date.get(Calendar.YEAR),
                        date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH))
                + mCalendarUtil.getLunarDayText(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
                        date.get(Calendar.DAY_OF_MONTH));

    }
    
    public static String getChineseDayOfMonth(Calendar date) {
        Calendar cal;
        if(date == null)
            cal = Calendar.getInstance();
        else
            cal = date;
        return cal.get(Calendar.DAY_OF_MONTH) + "日";
    }
    
    public static String getDayOfMonth(Calendar date) {
        Calendar cal;
        if(date == null)
            cal = Calendar.getInstance();
        else
            cal = date;
        return cal.get(Calendar.DAY_OF_MONTH) + "";
    }
    
    /**
     * 获取时间
     * @param date  Null for now
     */
    public static String getTimeString(Calendar date) {
        Calendar cal;
        if(date == null)
            cal = Calendar.getInstance();
        else
            cal = date;
        // The hour is unpadded and the minute padded, giving 9:05.
        return cal.get(Calendar.HOUR_OF_DAY) + ":" + padTwoDigits(cal.get(Calendar.MINUTE));
    }

    /** 创建启动意图 */
    public static Intent createStartIntent(Context context,Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**创建市场意图*/
    public static Intent createMarketIntent(Context context) {
        Uri uri = Uri.parse("market://details?id=com.example.calendar");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return it;
    }

    /**获取主色调*/
    public static String getThemeColorHex() {
        // Integer.toHexString of an opaque ARGB colour yields eight digits, and substring(2) drops
        // the two alpha digits: 0xFFE53935 → "ffe53935" → "#e53935".
        String hex = "#" + Integer.toHexString(SkinManager.getInstance().getColor(R.color.red_b)).substring(2);
        return hex;
    }

    public static String getThemeColorHexByContext(Context context) {
        // The context is not used.
        return getThemeColorHex();
    }

    public static String getMonthString(Calendar date) {
        Calendar cal;
        if (date == null)
            cal = Calendar.getInstance();
        else
            cal = date;
        DateFormat df = new SimpleDateFormat("MM月");
        return df.format(cal.getTime());
    }
    
    /**
     * Format date to month, day like "5-4"
     * @param date  Null for today
     */
    public static String getMonthDashDay(Calendar date) {
        Calendar cal;
        if(date == null)
            cal = Calendar.getInstance();
        else
            cal = date;
        return (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH);
    }
    
    /**
     * Format date to month, day like "5月4日"
     * @param date  Null for today
     */
    public static String getChineseMonthDay(Calendar date) {
        Calendar cal;
        if(date == null)
            cal = Calendar.getInstance();
        else
            cal = date;
        return (cal.get(Calendar.MONTH) + 1) + "月" + cal.get(Calendar.DAY_OF_MONTH) + "日";
    }

    /** How many characters a text has, an emoji or other surrogate pair counting as one. */
    public static int getTextCount(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length());
    }

    /** The number of characters written, as the reply boxes count them. */
    public static int countWords(String text) {
        return getTextCount(text);
    }

    /**
     * The length of a text counted in Chinese characters: each full-width character counts one,
     * two ASCII characters count one (an odd one rounds up).
     */
    public static int getChineseCharLength(String text) {
        if (text == null) {
            return 0;
        }
        int halves = 0;
        for (int i = 0; i < text.length(); i++) {
            // Characters below 128 count as one half, and every other UTF-16 unit counts as two:
            // "ab中" → 1 + 1 + 2 = 4 halves → (4 + 1) / 2 = 2, and "a" → 1 → 1. A surrogate pair
            // therefore counts as two.
            halves += text.charAt(i) < 128 ? 1 : 2;
        }
        return (halves + 1) / 2;
    }

    /** The colour that marks search matches, as an HTML colour ("#rrggbb"). */
    public static String getHighlightColor(Context context) {
        int color = context.getResources().getColor(R.color.red_b);
        // Masks off the alpha byte and pads to six upper-case digits, so 0xFF00FF00 gives
        // "#00FF00" with its leading zeros kept.
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /** Opens the activity from any context (a new task when the context is no activity). */
    public static void startActivityFromAnyContext(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
