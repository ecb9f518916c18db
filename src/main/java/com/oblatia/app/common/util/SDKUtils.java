/*
 * Collects unrelated static helpers used across the app. It has text truncation, width conversion
 * and weighted counting, and lenient parsers that swallow errors and return fixed defaults. It
 * also has JSON readers with sentinel values, query-string and JSON building from a sorted map,
 * and a blocking HTTP download that writes to local storage and reports to a listener.
 * Product-link detection by substring and text measurement through Paint complete the set. The
 * clipboard helper fetches its system service through an AspectJ join point whose static part is
 * built once in the class's static initializer, so class loading prepares it before any
 * copyToClipboard call.
 */
package com.oblatia.app.common.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.app.common.R;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.TreeMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKUtils {

    private static final String TAG = "SDK_Utils";

    /**
     * @param content
     * @param width
     * @return
     * @desc 根据宽度截取文本，双字节字符按两个宽度计
     */
    public static String truncateByWidth(String content, int width) {
        // Strings no longer than width come back unchanged, and null becomes an empty string.
        // Otherwise characters are taken while a running weight stays within width * 2. A
        // character weighs 2 if any bit of its high byte is set (code unit above 0xFF) and 1
        // otherwise. Example: width 2 and three CJK characters give weights 2, 4, 6; the third
        // exceeds 4 and stops, returning the first two.
        if (content != null && content.length() > width) {
            StringBuilder sb = new StringBuilder(width);
            for (int i = 0, count = 0; i < content.length(); i++) {
                count = ((content.charAt(i) & 0xff00) != 0) ? count + 2 : count + 1;
                if (count > width * 2) {
                    break;
                }
                sb.append(content.charAt(i));
            }
            return sb.toString();
        } else {
            return content == null ? "" : content;
        }
    }

    /**
     * @param input
     * @return
     * @desc 字符串全角转半角
     */
    public static String toHalfWidth(String input) {
        // Null input throws NullPointerException here. Full-width forms U+FF01–U+FF5E sit exactly
        // 65248 above their ASCII counterparts, so 65281 (full-width exclamation mark) becomes 33
        // ('!'). The ideographic space does not follow that offset and is mapped on its own.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                // 空格在全角下为12288
                c[i] = (char) 32;
            } else if (c[i] > 65280 && c[i] < 65375) {
                // 除空格外，全角字符区间65281~65374
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * @param strInt
     * @return
     * @desc 解析int型数字，如果出错，返回0
     */
    public static int parseIntOrZero(String strInt) {
        // Any failure gives 0: null, non-numeric text such as "12a", or a value outside int range
        // such as "3000000000". Callers cannot tell a parsed 0 from an error.
        try {
            return Integer.valueOf(strInt);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * @param content
     * @return
     * @desc 复制文本到剪贴板(实际使用时，放在UI线程)
     */
    @SuppressWarnings("deprecation")
    public static boolean copyToClipboard(Context context, String content) throws Throwable {
        try {
            // Null or empty content returns false without touching the clipboard.
            if (TextUtils.isEmpty(content))
                return false;
            // getSystemService调用经由AspectJ切面转发
            JoinPoint joinPoint = Factory.makeJP(getSystemServiceStaticPart, null, context, Context.CLIPBOARD_SERVICE);
            AspectjUtil aspect = AspectjUtil.aspectOf();
            // The order context, service name, join point is the order SDKUtils$AjcClosure1.run
            // reads back, so both must change together.
            Object[] closureArgs = {context, Context.CLIPBOARD_SERVICE, joinPoint};
            // The aspect's location advice receives the linked closure and supplies the service
            // object, cast to the legacy android.text ClipboardManager. Any failure here,
            // including a null result reaching setText, lands in the catch and returns false.
            ClipboardManager cmb = (ClipboardManager) aspect
                    .location(new SDKUtils$AjcClosure1(closureArgs).linkClosureAndJoinPoint(16));
            cmb.setText(content);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @param url
     * @param savePath
     * @desc 下载文件
     */
    public static boolean downloadFile(Context context, String url,
                                       String savePath, String saveName, boolean errorWhenSaveToast,
                                       final ILoadFileListener listener) {
        // Opens a network connection synchronously, which Android rejects on the main thread, so
        // callers must run this in the background. The streams are declared outside the try so the
        // catch can close whichever ones were opened.
        OutputStream output = null;
        InputStream input = null;
        LogUtils.i(TAG, "下载文件URL为：" + url);
        LogUtils.i(TAG, "本地路径为：" + savePath);
        LogUtils.i(TAG, "保存文件名为：" + saveName);

        try {
            // Each early failure shows its own toast only when errorWhenSaveToast is set, and
            // returns false before any network access.
            if (!FileUtils.hasSdCard()) {
                if (errorWhenSaveToast) {
                    FrameworkDocker
                            .getInstance()
                            .showToastAction(
                                    context,
                                    FrameworkApplication.getApplication()
                                            .getString(
                                                    R.string.app_common_SDKUtils_string_1));
                }
                return false;
            }

            //如果已经存在则删除
            String filePath = savePath + saveName;
            // An existing file is removed first so the download starts from an empty file.
            if (FileUtils.isFileExists(filePath)) {
                LogUtils.i(TAG, "该文件已存在，进行删除");
                FileUtils.deleteFile(filePath);
            }

            //如果目录不存在，则创建
            File folderFile = FileUtils.createDir(savePath);
            if (folderFile == null) {
                if (errorWhenSaveToast) {
                    FrameworkDocker
                            .getInstance()
                            .showToastAction(
                                    context,
                                    FrameworkApplication.getApplication()
                                            .getString(
                                                    R.string.app_common_SDKUtils_string_2));
                }
                LogUtils.i(TAG, "创建目录失败" + savePath);
                return false;
            }
            LogUtils.i(TAG, "创建目录成功" + savePath);

            //创建新的文件
            File saveFile = FileUtils.createFile(savePath + saveName);
            if (saveFile == null) {
                if (errorWhenSaveToast) {
                    FrameworkDocker
                            .getInstance()
                            .showToastAction(
                                    context,
                                    FrameworkApplication.getApplication()
                                            .getString(
                                                    R.string.app_common_SDKUtils_string_3));
                }
                LogUtils.i(TAG, "创建文件失败" + savePath + saveName);
                return false;
            }
            LogUtils.i(TAG, "创建文件成功" + savePath + saveName);

            URL urlObj = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urlObj
                    .openConnection();
            // getInputStream performs the request. An HTTP error status or an unreachable host
            // throws here and is handled by the catch.
            input = connection.getInputStream();
            // Content-Length may be absent, for example with a chunked response. Size is then -1
            // and progress is only reported on completion.
            String contentLength = connection.getHeaderField("Content-Length");
            long size = contentLength == null ? -1 : Long.parseLong(contentLength);// 文件大小
            output = new FileOutputStream(saveFile);
            // Reads in 4 KB chunks and flushes after every write.
            int buffer_size = 4 * 1024;
            byte[] temp = new byte[buffer_size];
            int i = 0;
            long readSize = 0l;
            if (listener != null) {
                listener.onStart();
            }
            while ((i = input.read(temp)) != -1) {
                output.write(temp, 0, i);
                output.flush();
                if (size > 0) {
                    readSize += i;
                    // Multiplies in long before narrowing: 4096 of 10000 bytes gives 409600 /
                    // 10000 = 40. Progress and the cancel check run only when the size is known
                    // and a listener is given.
                    int rate = (int) ((readSize) * 100 / size);
                    if (listener != null) {
                        listener.onProgress(rate);
                        // Cancellation is polled after each chunk. True closes both streams,
                        // deletes the partial file and returns false without calling onComplete.
                        if (listener.onCancle()) {
                            output.close();
                            input.close();
                            saveFile.delete();
                            return false;
                        }
                    }
                }
            }
            output.flush();
            // onProgress(100) is sent even when the size was unknown, so a listener gets at least
            // this progress call before onComplete receives the saved file.
            if (listener != null) {
                listener.onProgress(100);
                listener.onComplete(url, saveFile);
            }
            output.close();
            if (input != null)
                input.close();
            return true;
        } catch (Exception e) {
            // Any exception (bad URL, I/O, malformed header) closes whichever streams were opened
            // and returns false.
            LogUtils.d(e.getLocalizedMessage());
            if (errorWhenSaveToast) {
                FrameworkDocker
                        .getInstance()
                        .showToastAction(
                                context,
                                FrameworkApplication.getApplication()
                                        .getString(
                                                R.string.app_common_SDKUtils_string_4));
            }
            e.printStackTrace();
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (Exception ex) {
                LogUtils.d(e.getLocalizedMessage());
            }
        }
        return false;
    }

    /**
     * Callbacks run on the thread that called downloadFile. onStart comes before the first read,
     * and onProgress follows each chunk when the length is known, plus a final 100. onComplete
     * follows success, and onCancle is polled after each per-chunk progress report.
     */
    public interface ILoadFileListener {
        void onStart();

        void onProgress(int progress);

        void onComplete(String url, File file);

        boolean onCancle();
    }

    /**
     * @param str
     * @return
     * @desc 布尔值解析，默认为false
     */
    public static Boolean parseBooleanOrFalse(String str) {
        // Returns true only for "true" in any letter case; null and every other string give false.
        try {
            return Boolean.valueOf(str);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @param strText
     * @return
     * @desc 统计中文加权字数
     */
    public static int countWeightedLength(String strText) {
        // Each character in U+4E00–U+9FBB counts twice, everything else once: "ab" plus two such
        // characters gives 4 + 2 = 6. Null input throws NullPointerException.
        int j = 0;
        int k = strText.length();

        for (int i = 0; i < k; i++)
            if (('\u4e00' <= strText.charAt(i)) && ('\u9fbb' >= strText.charAt(i)))
                j++;
        return strText.length() + j;
    }

    /**
     * 获取文字高度
     *
     * @param textSize
     * @return
     */
    public static int getTextHeight(float textSize) {
        // A fresh Paint uses the default typeface, so custom fonts are ignored. top is negative
        // above the baseline, so descent - top is the full extent, rounded up and padded by 2
        // pixels. Example: top -20.5 and descent 5.2 give ceil(25.7) + 2 = 28.
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) + 2;
    }

    /**
     * 解析JsonObject 对象
     *
     * @param job 声明 父对象JsonObject
     * @param key 声明要解析的JsonKey
     * @return 默认boolean true 当没有这个值时 ，或者解析异常时返回 true
     */
    public static boolean optBoolean(JSONObject job, String key) {
        // A missing key, null arguments or a value getBoolean cannot coerce all give true, so true
        // is also the default and cannot signal presence. getBoolean also accepts the strings
        // "true" and "false".
        if (job != null && key != null) {
            try {
                Boolean value = true;
                if (job.has(key)) {
                    value = job.getBoolean(key);
                }
                return value;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 解析JsonObject 对象
     *
     * @param job 声明 父对象JsonObject
     * @param key 声明要解析的JsonKey
     * @return 默认JsonObject  null 当没有这个值时 ，或者解析异常时返回 null
     */
    public static JSONObject optJSONObject(JSONObject job, String key) {
        if (job != null && key != null) {
            try {
                // A missing key or a value that is not a JSON object gives null. The exception
                // from getJSONObject is swallowed without logging.
                if (job.has(key)) {
                    JSONObject jsonitem = job.getJSONObject(key);
                    if (jsonitem != null) {
                        return jsonitem;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * 解析JsonObject 对象
     *
     * @param job 声明 父对象JsonObject
     * @param key 声明要解析的JsonKey
     * @return 默认int  -1 当没有这个值时 ，或者解析异常时返回 -1
     */
    public static int optInt(JSONObject job, String key) {
        if (job != null && key != null) {
            try {
                // -1 covers both absence and a failed conversion, so a stored -1 cannot be told
                // apart from a missing key.
                if (job.has(key)) {
                    return job.getInt(key);
                } else {
                    return -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * @param strLong
     * @return
     * @desc 解析long型数字，如果出错，返回0
     */
    public static long parseLongOrZero(String strLong) {
        try {
            // As with parseIntOrZero, null, non-numeric or out-of-range text yields 0.
            return Long.valueOf(strLong);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * @return
     * @desc 获取4像素当前机型对应像素
     */
    public static int getSmallMargin(Context context) {
        // Passes 4 to DeviceUtils.dpToPx with the given context; the two methods below pass 20 and
        // 10 the same way.
        return DeviceUtils.dpToPx(context, 4);
    }


    /**
     * @return
     * @desc 获取20像素当前机型对应像素
     */
    public static int getLargeMargin(Context context) {
        return DeviceUtils.dpToPx(context, 20);
    }

    /**
     * @desc 列表首项的上边距：10像素对应当前机型的像素
     */
    public static int getDefaultTopMargin(Context context) {
        return DeviceUtils.dpToPx(context, 10);
    }

    /**
     * 根据参数和参数值生成参数字符串
     *
     * @param params
     * @return
     */
    public static String buildQueryString(TreeMap<String, String> params) {
        // Entries come out in TreeMap key order, so the same map always gives the same string.
        // Keys and values are not URL-encoded, and a null value prints as "null". Example: {b=2,
        // a=1} gives "a=1&b=2"; an empty map gives an empty string.
        String result = "";
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                first = false;
            } else {
                result += "&";
            }
            result += entry.getKey() + "=" + entry.getValue();
        }
        return result;
    }

    /**
     * 把TreeMap参数转成json
     *
     * @param params
     * @return
     */
    public static JSONObject mapToJson(TreeMap<String, String> params) {
        // Entries are put in key order. With org.json a null value removes the key instead of
        // storing it, and a failed put skips only that entry.
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * 格式化小数（保留两位）
     *
     * @param source
     * @return
     */
    public static String formatDecimal(String source) {
        // Whole numbers lose their fraction ("5.0" gives "5"). Others are rounded to two places
        // with DecimalFormat's default half-even rounding ("3.14159" gives "3.14", "2.5" gives
        // "2.50"). Unparseable text comes back unchanged, while null or empty gives "0".
        if (StringUtils.isEmpty(source)) return "0";
        try {
            double d = Double.valueOf(source);
            if (d % 1 == 0) {
                return (long) d + "";
            } else {
                DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                return String.valueOf(df.format(d));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return source;

    }

    /**
     * 用下划线拼接，哪个小哪个在前
     *
     * @param str1
     * @param str2
     * @return
     */
    public static String joinInOrder(String str1, String str2) {
        int int1, int2;
        // 如果包含my_，则去掉
        int1 = str1 != null && str1.contains("my_") ? StringUtils.toInt(str1.subSequence(3,
                str1.length()).toString()) : StringUtils.toInt(str1);
        int2 = str2 != null && str2.contains("my_") ? StringUtils.toInt(str2.subSequence(3,
                str2.length()).toString()) : StringUtils.toInt(str2);
        return int1 > int2 ? str2 + "_" + str1 : str1 + "_" + str2;
    }

    /**
     * 格式化评论数
     *
     * @param count
     * @return
     */
    public static String formatCount(int count) {
        // Integer division drops the remainder: 12345 gives "12k" and 10000 gives "10k".
        if (count >= 10000) {
            // 单位：千
            return count / 1000 + "k";
        }
        return StringUtils.intToString(count);
    }

    /**
     * @param text
     * @param textSize
     * @return
     */
    public static int measureTextWidth(String text, float textSize) {
        // Null or empty text gives 0. Otherwise getTextBounds gives the rectangle enclosing the
        // text drawn at this size with the default typeface.
        if (StringUtils.isEmpty(text)) return 0;
        Rect rect = new Rect();
        //获取 paint 对象
        Paint paint = new Paint();
        //设置字体大小
        paint.setTextSize(textSize);
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.width();
    }


    /**
     * Set by the static initializer below and read by copyToClipboard to build each join point.
     */
    private static JoinPoint.StaticPart getSystemServiceStaticPart;

    /**
     * Performs the actual getSystemService call when SDKUtils$AjcClosure1.run is invoked.
     */
    static final Object getSystemServiceProxy(Context context, String string, JoinPoint joinPoint) {
        return context.getSystemService(string);
    }

    static {
        // Runs at class load, so the static part exists before any copyToClipboard call.
        initAspectPoints();
    }

    private static void initAspectPoints() {
        Factory factory = new Factory("SDKUtils.java", SDKUtils.class);
        // Describes the intercepted call Context.getSystemService(String) returning Object, which
        // copyToClipboard's join points refer to.
        getSystemServiceStaticPart = factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 311);
    }

    public static boolean equalsNullSafe(String s1, String s2) {
        // Null counts as the empty string, so (null, "") and (null, null) are equal while (null,
        // "a") is not.
        boolean result = false;
        try {
            if (s1 == null) {
                s1 = "";
            }
            if (s2 == null) {
                s2 = "";
            }
            result = s1.equals(s2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否为淘宝的商品详情链接
     *
     * @param url
     * @return
     */
    public static boolean isTaobaoDetailUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.contains(".taobao.com")) {
            // 获取问号的位置
            int position = url.indexOf('?');
            // 形如detail.taobao.com/detail.htm?id=123456
            // http://detail.m.taobao.com/detail.htm?id=
            if (position > 0) {
                if (url.substring(0, position).contains("/detail.")
                        || url.substring(0, position).contains("http://detail.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否为天猫的商品详情链接
     *
     * @param url
     * @return
     */
    public static boolean isTmallDetailUrl(String url) {
        // Same rule as isTaobaoDetailUrl with the other domain. A path such as /item.htm still
        // matches when the host itself begins with "detail.".
        if (!TextUtils.isEmpty(url) && url.contains(".tmall.com")) {
            // 获取问号的位置
            int position = url.indexOf('?');
            // 形如 detail.tmall.com id=""
            // http://detail.m.tmall.com/item.htm?id=
            if (position > 0) {
                if (url.substring(0, position).contains("/detail.")
                        || url.substring(0, position).contains("http://detail.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否为淘宝或天猫商品链接
     *
     * @param url
     * @return
     */
    public static boolean isTmallOrTaobaoUrl(String url) {
        // Pure substring test, so the domain appearing anywhere, even inside a query parameter,
        // counts.
        return (!TextUtils.isEmpty(url) && (url.contains(".tmall.com") || url.contains(".taobao.com")));
    }

    /**
     * 设置TextView文字的Style，首字进行样式设置
     *
     * @param context 上下文
     * @param text    TextView填充文字
     * @param view    TextView视图
     * @param resId   TextView文字样式
     */
    public static void setTextWithAppearance(Context context, String text, TextView view, int resId) {
        // The span covers index 0 to 1, the first character only. Text must be non-empty: empty
        // text makes setSpan throw and null fails in the builder.
        final SpannableStringBuilder style = new SpannableStringBuilder(text);
        //设置指定位置textView的样式
        style.setSpan(new TextAppearanceSpan(context, resId), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(style);
    }
}
