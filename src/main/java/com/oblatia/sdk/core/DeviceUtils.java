/*
 * Collects screen metrics, unit conversions, device identifiers, user-agent strings and
 * soft-keyboard control as static helpers, keeping many results in static fields after their first
 * successful read. Calls for system services and device identifiers go through AspectjUtil: the
 * method makes a JoinPoint from a StaticPart built by initJoinPoints, packs the arguments plus
 * that join point into a closure's state array, and casts whatever AspectjUtil returns. Cached
 * values are process-wide, so the first caller's Context fixes densities and strings for all later
 * callers. Many methods print exceptions and return a fallback; those whose outer catch calls
 * rethrow let the remaining throwables escape unchanged.
 */
package com.oblatia.sdk.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quavolix.sdk.kernel.R;
import com.oblatia.app.aspectj.AspectjUtil;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 提供获取设备相关信息的方法
 */
@SuppressLint({"DefaultLocale"})
public class DeviceUtils {
    private static final String TAG = "DeviceUtils";
    private static final String IDENTITY = "identity_android";

    // AspectJ 织入调用点的静态信息
    private static JoinPoint.StaticPart androidIdCallPart;
    private static JoinPoint.StaticPart imeiCallPart;
    private static JoinPoint.StaticPart deviceInfoMapCallPart;
    private static JoinPoint.StaticPart realHeightWindowCallPart;
    private static JoinPoint.StaticPart tabletWindowCallPart;
    private static JoinPoint.StaticPart hideInputCallPart;
    private static JoinPoint.StaticPart hideInputFromViewCallPart;
    private static JoinPoint.StaticPart showInputCallPart;
    private static JoinPoint.StaticPart inputActiveCallPart;
    private static JoinPoint.StaticPart phoneServiceCallPart;
    private static JoinPoint.StaticPart phoneTypeCallPart;
    private static JoinPoint.StaticPart fingerprintMacCallPart;
    private static JoinPoint.StaticPart fingerprintImeiCallPart;

    static {
        // initJoinPoints only assigns the StaticPart fields declared above, so running before the
        // field initializers that follow does not disturb them; those later fields get their
        // initial values after this block.
        initJoinPoints();
    }

    // A zero in densityDpi, density or scaledDensity means not yet read; the first Context to
    // arrive supplies the value for every later call, whatever Context those calls pass.
    private static int densityDpi = 0;
    private static float density = 0.0f;
    private static float scaledDensity = 0.0f;
    // -1 means not fetched; getPhoneType leaves it at -1 when its lookup throws, so the next call
    // tries again.
    private static int phoneType = -1;
    // Set once by getIdentity, which only touches it while holding the class lock.
    private static String identity;
    private static String model;
    // volatile makes a write from one thread visible to isTablet on others; tabletChecked is set
    // before measuring, so a pre-API-21 device or a failed measurement keeps tablet false for the
    // rest of the process.
    private static volatile boolean tabletChecked;
    private static volatile boolean tablet;
    // Empty until getUserAgent(Context) builds it or setUserAgent assigns it; getCachedUserAgent,
    // getUserAgent() and getWebUserAgent only read it.
    private static String userAgent = "";
    // webViewUserAgent stays null until a WebView is built successfully; formattedUserAgent holds
    // buildUserAgent's first successful result.
    private static String webViewUserAgent;
    private static String formattedUserAgent;
    // Zero means not measured; getStatusBarHeight fills it.
    private static int statusBarHeight;
    // Read and written only through isEnabled and setEnabled.
    private static boolean enabled = true;

    // Slot indices into getRealScreenHeight's per-orientation array.
    private static final int INDEX_PORTRAIT = 0;
    private static final int INDEX_LANDSCAPE = 1;

    // Builds one StaticPart per intercepted call: the kind "method-call" plus a signature giving
    // modifiers, name, declaring type, parameter types and names, exception types and return type,
    // each colon-separated list as Factory.makeMethodSig reads it. The four getDeviceInfo(Context,
    // DEVICES_INFO) parts share one signature and differ only in their trailing number, so each
    // caller must pass its own part to Factory.makeJP.
    private static void initJoinPoints() {
        Factory factory = new Factory("DeviceUtils.java", DeviceUtils.class);
        androidIdCallPart = factory.makeSJP("method-call",
                factory.makeMethodSig("9", "getDeviceInfo", "com.oblatia.sdk.core.UniqueIdUtils",
                "android.content.Context:com.oblatia.sdk.core.UniqueIdUtils$DEVICES_INFO", "context:info", "",
                "java.lang.String"), 147);
        imeiCallPart = factory.makeSJP("method-call",
                factory.makeMethodSig("9", "getDeviceInfo", "com.oblatia.sdk.core.UniqueIdUtils",
                "android.content.Context:com.oblatia.sdk.core.UniqueIdUtils$DEVICES_INFO", "context:info", "",
                "java.lang.String"), 176);
        phoneTypeCallPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "getPhoneType", "android.telephony.TelephonyManager", "", "", "", "int"), 558);
        fingerprintMacCallPart = factory.makeSJP("method-call",
                factory.makeMethodSig("9", "getDeviceInfo", "com.oblatia.sdk.core.UniqueIdUtils",
                "android.content.Context:com.oblatia.sdk.core.UniqueIdUtils$DEVICES_INFO", "context:info", "",
                "java.lang.String"), 593);
        fingerprintImeiCallPart = factory.makeSJP("method-call",
                factory.makeMethodSig("9", "getDeviceInfo", "com.oblatia.sdk.core.UniqueIdUtils",
                "android.content.Context:com.oblatia.sdk.core.UniqueIdUtils$DEVICES_INFO", "context:info", "",
                "java.lang.String"), 604);
        deviceInfoMapCallPart = factory.makeSJP("method-call",
                factory.makeMethodSig("29", "getDeviceInfo", "com.oblatia.sdk.core.UniqueIdUtils", "android.content.Context",
                "context", "", "java.util.Map"), 221);
        realHeightWindowCallPart = factory.makeSJP("method-call",
                factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "",
                "java.lang.Object"), 343);
        tabletWindowCallPart = factory.makeSJP("method-call",
                factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "",
                "java.lang.Object"), 373);
        hideInputCallPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "getSystemService", "android.app.Activity", "java.lang.String", "name", "",
                "java.lang.Object"), 481);
        hideInputFromViewCallPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "getSystemService", "android.app.Activity", "java.lang.String", "name", "",
                "java.lang.Object"), 493);
        showInputCallPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "getSystemService", "android.app.Activity", "java.lang.String", "name", "",
                "java.lang.Object"), 511);
        inputActiveCallPart = factory.makeSJP("method-call",
                factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "",
                "java.lang.Object"), 521);
        phoneServiceCallPart = factory.makeSJP("method-call",
                factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "",
                "java.lang.Object"), 557);
    }

    /**
     * 获取屏幕高度
     */
    @Deprecated
    public static int getScreenHeightCompat(Context context) {
        // Takes the real display height only when ScreenUtils.needRealScreenHeight agrees; unlike
        // getScreenHeight, a tall aspect ratio alone does not switch it.
        if (ScreenUtils.needRealScreenHeight(context)) {
            return getRealScreenHeight(context);
        }
        return getScreenHeightPixels(context);
    }

    /**
     * 获取屏幕高度（有导航栏、不全屏等情况下取真实屏幕高度）
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        // isTablet is true for a long-to-short ratio of at least 1.97, so tall phones also take
        // getRealScreenHeight, which reads Display.getRealSize rather than DisplayMetrics.
        if (ScreenUtils.needRealScreenHeight(context) || isTablet(context)) {
            return getRealScreenHeight(context);
        }
        return getScreenHeightPixels(context);
    }
    /**
     * 获取屏幕高度
     */
    public static int getScreenHeightPixels(Context context) {
        try {
            // heightPixels follows the current orientation; 800 comes back only when the lookup
            // throws, such as for a null context.
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            return dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 800;
    }

    /**
     * 获取屏幕宽度
     *
     * @return
     */
    public static int getDisplayWidth(Context context) {
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            return dm.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 480 is the width returned when the lookup throws.
        return 480;
    }

    // Tries the sources below in order and stores the first answer in statusBarHeight; a stored 0
    // counts as unknown, so the next call walks the steps again. The last resort is 20dp, e.g. at
    // density 3.0 dpToPx gives (int)(60.5) = 60.
    public static int getStatusBarHeight(Activity activity) {
        if (statusBarHeight != 0) {
            return statusBarHeight;
        }
        int height = 0;
        //尝试通过系统资源获取
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = activity.getResources().getDimensionPixelSize(resourceId);
            if (height > 0) {
                statusBarHeight = height;
                return statusBarHeight;
            }
        }
        //尝试通过窗口可见区域获取
        if (height <= 0) {
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // A frame top of 0 falls through to the reflective lookup.
            height = rect.top;
            if (height > 0) {
                statusBarHeight = height;
                return statusBarHeight;
            }
        }
        try {//尝试通过内置类获取
            if (height <= 0) {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                // Field.get returns the boxed resource id, and toString plus parseInt turn it into
                // an int. A missing class or field lands in the catch and leads to the 20dp
                // default.
                int id = Integer.parseInt(field.get(obj).toString());
                height = activity.getResources().getDimensionPixelSize(id);
                statusBarHeight = height;
                return statusBarHeight;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        statusBarHeight = DeviceUtils.dpToPx(activity, 20);
        return statusBarHeight;
    }

    /**
     * 获取系统版本号
     *
     * @return
     */
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getTimeZoneName() {
        try {
            TimeZone timeZone = TimeZone.getDefault();
            String timeZoneName = timeZone.getDisplayName(false, TimeZone.SHORT); //TimeZone.getDisplayName(boolean daylight, int style)返回时区的可以阅读的内容。
            return timeZoneName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDefaultDeviceId(Context context) {
        // Always returns an empty string; getDeviceId, getOpenUdid and getClientId pass it on
        // unchanged.
        return "";
    }

    @Deprecated
    public static String getDefaultString() {
        return "";
    }

    /**
     * 获取 Android ID
     *
     * @param context
     * @return
     */
    public static String getAndroidId(Context context) {
        try {
            UniqueIdUtils.DEVICES_INFO info = UniqueIdUtils.DEVICES_INFO.ANDROID_ID;
            // The join point records a static call with context and info as arguments; the state
            // array repeats them in the slot order DeviceUtils$AjcClosure1.run casts: Context,
            // DEVICES_INFO, JoinPoint.
            JoinPoint joinPoint = Factory.makeJP(androidIdCallPart, null, null, context, info);
            AspectjUtil util = AspectjUtil.aspectOf();
            Object[] state = {context, info, joinPoint};
            // The value is whatever AspectjUtil.handleGlobalGetDeviceInfo returns for this
            // closure, cast to String; any exception, including a failed cast, yields an empty
            // string.
            return (String) util.handleGlobalGetDeviceInfo(new DeviceUtils$AjcClosure1(state).linkClosureAndJoinPoint(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取 IMEI
     *
     * @param context
     * @return
     */
    @Deprecated
    public static String getImei(Context context) {
        try {
            // Same path as getAndroidId with IMEI as the info kind, its own StaticPart and its own
            // closure class.
            UniqueIdUtils.DEVICES_INFO info = UniqueIdUtils.DEVICES_INFO.IMEI;
            JoinPoint joinPoint = Factory.makeJP(imeiCallPart, null, null, context, info);
            AspectjUtil util = AspectjUtil.aspectOf();
            Object[] state = {context, info, joinPoint};
            return (String) util.handleGlobalGetDeviceInfo(new DeviceUtils$AjcClosure3(state).linkClosureAndJoinPoint(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Deprecated
    @SuppressLint("DefaultLocale")
    private static String getBestDeviceId(Context context) {
        try {
            // The join point describes UniqueIdUtils.getDeviceInfo(Context); the returned map is
            // read by DEVICES_INFO names.
            JoinPoint joinPoint = Factory.makeJP(deviceInfoMapCallPart, null, null, context);
            AspectjUtil util = AspectjUtil.aspectOf();
            Object[] state = {context, joinPoint};
            Map<String, String> device_map = (Map<String, String>) util.handleGlobalGetDeviceInfo(new DeviceUtils$AjcClosure5(state).linkClosureAndJoinPoint(0));
            // Priority order is MAC, then IMEI, then ANDROID_ID; the first non-empty value not
            // starting with "02:00:00" wins. With MAC "02:00:00:00:00:00", IMEI "" and ANDROID_ID
            // "abc", the result is "abc".
            UniqueIdUtils.DEVICES_INFO devices[] = {UniqueIdUtils.DEVICES_INFO.MAC, UniqueIdUtils.DEVICES_INFO.IMEI, UniqueIdUtils.DEVICES_INFO.ANDROID_ID};
            for(int i = 0 ; i < devices.length; i++){
                if(StringUtils.isNotEmpty(device_map.get(devices[i].name()))
                        && !device_map.get(devices[i].name()).startsWith("02:00:00")){ // 过滤动态值
                    String result = device_map.get(devices[i].name());
                    return result == null ? "" : result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no entry qualifies or the lookup throws, such as for a null map; the stored
        // random identity is the fallback.
        return getIdentity(context);
    }
    /**
     * 用来唯一标示用户使用设备
     * 
     * @return
     */
    public synchronized static String getIdentity(Context context) {
        // The first call in a process reads IDENTITY from the default SharedPreferences and, if it
        // is absent, stores a random UUID with apply, which writes asynchronously; later calls
        // return the field. The synchronized method keeps two first callers from generating
        // different values in this process.
        if (identity == null) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            String value = settings.getString(IDENTITY, null);
            if (value == null) {
                value = UUID.randomUUID().toString();
                settings.edit().putString(IDENTITY, value).apply();
            }
            identity = value;
        }
        return identity;
    }

    /**
     * 获取device name，type
     *
     * @return
     */
    public static String getModel() {
        if (model == null) {
            model = Build.MODEL;
        }
        return model;
    }

    /**
     * 获取用户设备型号
     *
     * @param context
     * @return String
     */
    public static String getDeviceModel(Context context) {
        // Reads Build.MODEL directly each time; the context is not used.
        return Build.MODEL;
    }

    /**
     * 获取User Agent
     *
     * @return
     */
    public static String getCachedUserAgent() {
        return userAgent;
    }

    /**
     * 获取User Agent
     *
     * @return
     */
    public static String getUserAgent(Context context) {
        try {
            // Builds only while the cached value is empty, so a non-empty value from setUserAgent
            // is never replaced here.
            if (StringUtils.isEmpty(userAgent)) {
                userAgent = buildUserAgent(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userAgent;
    }

    /**
     * 设置User Agent
     */
    public static void setUserAgent(String value) {
        userAgent = value;
    }

    /**
     * 构建User Agent
     *
     * @param mContext
     * @return
     */
    public static String buildUserAgent(Context mContext) {
        try {
            // The built string is cached, so locale changes after the first success are not
            // reflected. With RELEASE "13", locale en_US, and a release build whose MODEL is "M1"
            // and ID "X1", the buffer reads "13; en-us; M1 Build/X1".
            if (formattedUserAgent == null) {
                Locale locale = Locale.getDefault();
                StringBuffer buffer = new StringBuffer();
                final String version = Build.VERSION.RELEASE;
                if (version.length() > 0) {
                    buffer.append(version);
                } else {
                    buffer.append("1.0");
                }
                buffer.append("; ");

                final String language = locale.getLanguage();
                if (language != null) {
                    buffer.append(language.toLowerCase());
                    final String country = locale.getCountry();
                    if (country != null) {
                        buffer.append("-");
                        buffer.append(country.toLowerCase());
                    }
                } else {
                    buffer.append("en");
                }
                // The model is added only on release builds, whose CODENAME is "REL"; preview
                // builds omit it.
                if ("REL".equals(Build.VERSION.CODENAME)) {
                    final String model = Build.MODEL;
                    if (model.length() > 0) {
                        buffer.append("; ");
                        buffer.append(model);
                    }
                }
                final String id = Build.ID;
                if (id.length() > 0) {
                    buffer.append(" Build/");
                    buffer.append(id);
                }
                Resources resources = mContext.getResources();
                // The buffer fills the first format argument of the web_user_agent string resource
                // and an empty string the second; a format error throws into the catch below.
                formattedUserAgent = String.format(resources.getText(R.string.web_user_agent).toString(), buffer, "");
            }
            return formattedUserAgent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The WebView agent returned here is not stored in formattedUserAgent, so the next call
        // tries to build again.
        return getWebViewUserAgent(mContext);
    }

    /**
     * 获取系统默认User Agent
     *
     * @return
     */
    public static String getWebViewUserAgent(Context context) {
        // Cached after the first successful read; if constructing the WebView throws, the field
        // stays null, null is returned and the next call tries again.
        if (webViewUserAgent == null) {
            try {
                WebView mWebView = new WebView(context);
                WebSettings mWebSettings = mWebView.getSettings();
                webViewUserAgent = mWebSettings.getUserAgentString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return webViewUserAgent;
    }

    /**
     * 打开布局中的输入法
     * 
     * @param layout
     */
    public static void showSoftInput2(Activity mContext, View layout) {
        try {
            try {
                // The join point records getSystemService called on the activity with
                // INPUT_METHOD_SERVICE; DeviceUtils$AjcClosure15.run calls
                // activityInputMethodForShow with the same three state slots, and the object
                // AspectjUtil.location returns is cast to InputMethodManager.
                JoinPoint joinPoint = Factory.makeJP(showInputCallPart, null, mContext, Context.INPUT_METHOD_SERVICE);
                AspectjUtil util = AspectjUtil.aspectOf();
                Object[] state = {mContext, Context.INPUT_METHOD_SERVICE, joinPoint};
                InputMethodManager mInputMethodManager = (InputMethodManager) util.location(new DeviceUtils$AjcClosure15(state).linkClosureAndJoinPoint(16));
                // Flag 0 asks for the keyboard without SHOW_IMPLICIT or SHOW_FORCED; a null
                // manager throws here and the exception is only printed.
                mInputMethodManager.showSoftInput(layout, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable throwable) {
            // Only throwables that are not Exceptions, such as Errors, reach this outer catch;
            // rethrow passes them on unchanged. The same layering recurs in hideSoftInput,
            // hideSoftInputFromView, isTablet and isInputMethodActive.
            throw rethrow(throwable);
        }
    }

    /**
     * 隐藏输入法
     *
     * @param mContext
     */
    public static void hideSoftInput(Activity mContext) {
        try {
            try {
                JoinPoint joinPoint = Factory.makeJP(hideInputCallPart, null, mContext, Context.INPUT_METHOD_SERVICE);
                AspectjUtil util = AspectjUtil.aspectOf();
                Object[] state = {mContext, Context.INPUT_METHOD_SERVICE, joinPoint};
                // The manager comes through DeviceUtils$AjcClosure11, whose run calls
                // activityInputMethodForHide.
                InputMethodManager imm = (InputMethodManager) util.location(new DeviceUtils$AjcClosure11(state).linkClosureAndJoinPoint(16));
                // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
                imm.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                // 没有焦点等情况下静默忽略
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * 隐藏输入法
     *
     * @param mContext
     */
    public static void hideSoftInputFromView(Activity mContext, View editText) {
        try {
            try {
                // A null editText falls back to the focused view; if nothing has focus,
                // getWindowToken throws and the exception is printed. The manager comes through
                // DeviceUtils$AjcClosure13.
                if (editText == null) {
                    editText = mContext.getCurrentFocus();
                }
                JoinPoint joinPoint = Factory.makeJP(hideInputFromViewCallPart, null, mContext, Context.INPUT_METHOD_SERVICE);
                AspectjUtil util = AspectjUtil.aspectOf();
                Object[] state = {mContext, Context.INPUT_METHOD_SERVICE, joinPoint};
                InputMethodManager imm = (InputMethodManager) util.location(new DeviceUtils$AjcClosure13(state).linkClosureAndJoinPoint(16));
                imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * 将dp转成对应的px.
     *
     * @param context
     * @param dip
     * @return
     */
    public static int dpToPx(Context context, float dip) {
        // density is shared with pxToDp and getDensity and read from the first Context that
        // reaches any of them.
        if (density == 0.0f) {
            density = context.getResources().getDisplayMetrics().density;
        }
        // Adding 0.5 before truncation rounds positive values to nearest: 10dp at density 2.625
        // gives (int)(26.75) = 26.
        return (int) (dip * density + 0.5f);
    }

    /**
     * 将px转成对应的dp.
     *
     * @param context
     * @param px
     * @return
     */
    public static int pxToDp(Context context, float px) {
        if (density == 0.0f) {
            density = context.getResources().getDisplayMetrics().density;
        }
        // 100px at density 2.625 gives (int)(38.10 + 0.5) = 38.
        return (int) (px / density + 0.5f);
    }

    /**
     * 将sp转成px.
     */
    public static int spToPx(Context context, float spValue) {
        // scaledDensity includes the user's font scale at the time of the first call; later
        // font-size changes are not picked up because the value is cached.
        if (scaledDensity == 0.0f) {
            scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        }
        // 14sp at scaledDensity 3.3 gives (int)(46.2 + 0.5) = 46.
        return (int) (spValue * scaledDensity + 0.5f);
    }

    /**
     * 将px转成sp.
     */
    public static int pxToSp(Context context, float pxValue) {
        if (scaledDensity == 0.0f) {
            scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        }
        // 46px at scaledDensity 3.3 gives (int)(13.94 + 0.5) = 14.
        return (int) (pxValue / scaledDensity + 0.5f);
    }

    public static float getDensity(Context context) {
        try {
            if (density == 0.0f) {
                density = context.getResources().getDisplayMetrics().density;
            }
            return density;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 480.0f is returned only when the lookup throws and is not cached, so the next call reads
        // the metrics again.
        return 480.0f;
    }

    public static int getDensityDpi(Context context) {
        try {
            if (densityDpi == 0) {
                densityDpi = context.getResources().getDisplayMetrics().densityDpi;
            }
            return densityDpi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cached separately from density; 480 is returned uncached when the lookup throws.
        return 480;
    }

    /**
     * 屏幕长宽比是否不小于 1.97
     *
     * @param context
     * @return
     */
    public static boolean isTablet(Context context) {
        // 限制SDK 21 ，当前手机硬件也需要满足一定条件
        try {
            try {
                if (tabletChecked) {
                    return tablet;
                }
                // Marked checked before measuring, so the API gate, a null WindowManager or an
                // exception below all leave false cached for every later call.
                tabletChecked = true;
                tablet = false;
                if (Build.VERSION.SDK_INT < 21) {
                    return false;
                }
                JoinPoint joinPoint = Factory.makeJP(tabletWindowCallPart, null, context, Context.WINDOW_SERVICE);
                AspectjUtil util = AspectjUtil.aspectOf();
                Object[] state = {context, Context.WINDOW_SERVICE, joinPoint};
                WindowManager windowManager = (WindowManager) util.location(new DeviceUtils$AjcClosure9(state).linkClosureAndJoinPoint(16));
                if (windowManager != null) {
                    Display display = windowManager.getDefaultDisplay();

                    Point outPoint = new Point();
                    // getRealSize reports the full display in the current rotation, so the smaller
                    // side is taken as width whichever way the device is held.
                    display.getRealSize(outPoint);
                    int windowWidth;
                    int windowHeight;
                    if (outPoint.x < outPoint.y) {
                        windowWidth = outPoint.x;
                        windowHeight = outPoint.y;
                    } else {
                        windowWidth = outPoint.y;
                        windowHeight = outPoint.x;
                    }
                    // 1080x2340 gives 2.17 and returns true; 1080x1920 gives 1.78 and returns
                    // false.
                    float ratio = windowHeight / (float) windowWidth;
                    if (ratio >= 1.97f) {
                        tablet = true;
                    }
                }
                return tablet;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * 是否安装对应包名的应用
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            PackageInfo packageInfo = null;
            try {
                PackageManager pm = context.getPackageManager();
                // NameNotFoundException leaves packageInfo null, giving false; GET_META_DATA only
                // adds metadata to an info object that is then dropped.
                packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo == null) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取固定硬件标识
     *
     * @param context
     * @return String
     */
    @Deprecated
    public static String getDeviceUniqueId(Context context) {
        // Returns the first usable MAC, IMEI or Android ID, or else the stored random identity
        // from getIdentity.
        return getBestDeviceId(context);
    }


    /**
     * 获取设备标识
     *
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        return getDefaultDeviceId(context);
    }

    @Deprecated
    public static String getLegacyDeviceId(Context context) {
        return "";
    }

    
    @Deprecated
    public static void setLegacyFlag(boolean flag) {
    }

    @Deprecated
    public static String getLegacyMac(Context context) {
        // Always returns an empty string; getMacAddress and getMac forward to it.
        return "";
    }

    /**
     * 获取设备指纹标识
     *
     * @param context
     * @return String
     */
    public static String getDeviceFingerprint(Context context) {
        try {
            UniqueIdUtils.DEVICES_INFO macInfo = UniqueIdUtils.DEVICES_INFO.MAC;
            // Combines the MAC and IMEI lookups as mac_imei_quavolix, then lower-cases the result.
            // A null IMEI becomes an empty middle part, e.g. "aa:bb__quavolix".
            JoinPoint macJoinPoint = Factory.makeJP(fingerprintMacCallPart, null, null, context, macInfo);
            AspectjUtil macUtil = AspectjUtil.aspectOf();
            Object[] macState = {context, macInfo, macJoinPoint};
            // The MAC and IMEI each go through their own StaticPart, join point and closure,
            // DeviceUtils$AjcClosure23 and DeviceUtils$AjcClosure25, so AspectjUtil receives two
            // separate calls.
            String mac = (String) macUtil.handleGlobalGetDeviceInfo(new DeviceUtils$AjcClosure23(macState).linkClosureAndJoinPoint(0));
            UniqueIdUtils.DEVICES_INFO imeiInfo = UniqueIdUtils.DEVICES_INFO.IMEI;
            JoinPoint imeiJoinPoint = Factory.makeJP(fingerprintImeiCallPart, null, null, context, imeiInfo);
            AspectjUtil imeiUtil = AspectjUtil.aspectOf();
            Object[] imeiState = {context, imeiInfo, imeiJoinPoint};
            String imei = (String) imeiUtil.handleGlobalGetDeviceInfo(new DeviceUtils$AjcClosure25(imeiState).linkClosureAndJoinPoint(0));
            String result = mac + "_" + ((imei == null) ? "" : imei) + "_quavolix";  // 专用标识
            // Results longer than 32 characters keep only their first 31: a 17-character MAC, a
            // 15-digit IMEI and the 9-character suffix make 42, cut to the MAC, one underscore and
            // the first 13 IMEI digits.
            if (result.length() > 32) {  // 超过 32 位时截断
                result = result.substring(0, 31);
            }
            result = result.toLowerCase();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        DeviceUtils.enabled = enabled;
    }

    /**
     * 获取手机类型
     *
     * @return int
     */
    @Deprecated
    public static int getPhoneType(Context context) throws Throwable {
        try {
            // Fetched once per process: the TelephonyManager comes from AspectjUtil.location and
            // the type from handleGlobalGetDeviceInfo, unboxed by Conversions.intValue. Any
            // exception leaves -1, which is returned and retried next call; the throws Throwable
            // clause still makes callers handle Throwable.
            if (DeviceUtils.phoneType == -1) { //这里通过api来获取
                JoinPoint serviceJoinPoint = Factory.makeJP(phoneServiceCallPart, null, context, Context.TELEPHONY_SERVICE);
                AspectjUtil serviceUtil = AspectjUtil.aspectOf();
                Object[] serviceState = {context, Context.TELEPHONY_SERVICE, serviceJoinPoint};
                TelephonyManager tm = (TelephonyManager) serviceUtil.location(new DeviceUtils$AjcClosure19(serviceState).linkClosureAndJoinPoint(16));
                JoinPoint typeJoinPoint = Factory.makeJP(phoneTypeCallPart, null, tm);
                AspectjUtil typeUtil = AspectjUtil.aspectOf();
                Object[] typeState = {tm, typeJoinPoint};
                DeviceUtils.phoneType = Conversions.intValue(typeUtil.handleGlobalGetDeviceInfo(new DeviceUtils$AjcClosure21(typeState).linkClosureAndJoinPoint(16)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DeviceUtils.phoneType;
    }

    /**
     * 判断输入法是否激活
     *
     * @return boolean
     */
    public static boolean isInputMethodActive(Context context) {
        try {
            try {
                JoinPoint joinPoint = Factory.makeJP(inputActiveCallPart, null, context, Context.INPUT_METHOD_SERVICE);
                AspectjUtil util = AspectjUtil.aspectOf();
                Object[] state = {context, Context.INPUT_METHOD_SERVICE, joinPoint};
                InputMethodManager imm = (InputMethodManager) util.location(new DeviceUtils$AjcClosure17(state).linkClosureAndJoinPoint(16));
                // isActive() with no view reports whether any view is currently active for the
                // input method; a null manager throws and gives false.
                return imm.isActive();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Called from DeviceUtils$AjcClosure1.run; the JoinPoint parameter goes unused here and in
    // every method below through getContextServiceForWindow.
    static final String getDeviceInfoValue(Context context, UniqueIdUtils.DEVICES_INFO info, JoinPoint joinPoint) {
        return UniqueIdUtils.getDeviceInfoValue(context, info);
    }

    static final String getDeviceInfoValueForImei(Context context, UniqueIdUtils.DEVICES_INFO info, JoinPoint joinPoint) {
        return UniqueIdUtils.getDeviceInfoValue(context, info);
    }

    static final String getDeviceInfoValueForMac(Context context, UniqueIdUtils.DEVICES_INFO info, JoinPoint joinPoint) {
        return UniqueIdUtils.getDeviceInfoValue(context, info);
    }

    static final String getDeviceInfoValueForImeiFingerprint(Context context, UniqueIdUtils.DEVICES_INFO info, JoinPoint joinPoint) {
        return UniqueIdUtils.getDeviceInfoValue(context, info);
    }

    static final Map getDeviceInfoMap(Context context, JoinPoint joinPoint) {
        return UniqueIdUtils.getDeviceInfo(context);
    }

    // The service lookups below differ only in receiver type; each returns getSystemService(name)
    // on the given context or activity.
    static final Object getContextServiceForPhone(Context context, String name, JoinPoint joinPoint) {
        return context.getSystemService(name);
    }

    static final int getPhoneTypeAdvice(TelephonyManager tm, JoinPoint joinPoint) {
        return tm.getPhoneType();
    }

    // DeviceUtils$AjcClosure11, 13 and 15 call these three from their run methods, for
    // hideSoftInput, hideSoftInputFromView and showSoftInput2 in turn.
    static final Object activityInputMethodForHide(Activity activity, String name, JoinPoint joinPoint) {
        return activity.getSystemService(name);
    }

    static final Object activityInputMethodForHideView(Activity activity, String name, JoinPoint joinPoint) {
        return activity.getSystemService(name);
    }

    static final Object activityInputMethodForShow(Activity activity, String name, JoinPoint joinPoint) {
        return activity.getSystemService(name);
    }

    static final Object getContextService(Context context, String name, JoinPoint joinPoint) {
        return context.getSystemService(name);
    }

    static final Object getContextServiceForInput(Context context, String name, JoinPoint joinPoint) {
        return context.getSystemService(name);
    }

    static final Object getContextServiceForWindow(Context context, String name, JoinPoint joinPoint) {
        return context.getSystemService(name);
    }

    public static int getRealScreenHeight(Context context) {
        try {
            // Display.getRealSize first appeared in API 17, so older devices fall back to
            // DisplayMetrics height.
            if (Build.VERSION.SDK_INT < 17) {
                return getScreenHeightPixels(context);
            }
            int index = INDEX_PORTRAIT;
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                index = INDEX_PORTRAIT;
            } else {
                index = INDEX_LANDSCAPE;
            }
            // realSizes is created on each call, so every call queries the display; index only
            // chooses which slot receives this call's size.
            Point[] realSizes = new Point[2];
            if (realSizes[index] == null) {
                JoinPoint joinPoint = Factory.makeJP(realHeightWindowCallPart, null, context, Context.WINDOW_SERVICE);
                AspectjUtil util = AspectjUtil.aspectOf();
                Object[] state = {context, Context.WINDOW_SERVICE, joinPoint};
                WindowManager windowManager = (WindowManager) util.location(new DeviceUtils$AjcClosure7(state).linkClosureAndJoinPoint(16));
                if (windowManager == null) {
                    return getScreenHeightPixels(context);
                }

                Display display = windowManager.getDefaultDisplay();
                Point size = new Point();
                display.getRealSize(size);
                realSizes[index] = size;
            }
            // Returns the real height in the current orientation, e.g. 1080 rather than 2340 when
            // a 1080x2340 screen is in landscape.
            return realSizes[index].y;
        } catch (Throwable throwable) {
            // Unlike the other getters, failures here, such as a NullPointerException for a null
            // context, escape through rethrow instead of yielding a fallback.
            throw rethrow(throwable);
        }
    }

    // 不经声明地重新抛出切面可能抛出的受检异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // (T) erases to a cast to Throwable, so nothing is checked at run time and the original
        // throwable is thrown as is; at call sites T is inferred as RuntimeException, so no throws
        // clause is needed, and the declared return value is never produced.
        throw (T) thrown;
    }

    // ---- forms the callers use besides the ones above ----

    public static int dip2px(Context context, float dip) {
        // dip2px, dp2px and dipToPx share dpToPx's cached density and rounding.
        return dpToPx(context, dip);
    }

    public static int dp2px(Context context, float dip) {
        return dpToPx(context, dip);
    }

    public static int dipToPx(Context context, float dip) {
        return dpToPx(context, dip);
    }

    public static int sp2px(Context context, float sp) {
        return spToPx(context, sp);
    }

    public static int px2sp(Context context, float px) {
        return pxToSp(context, px);
    }

    public static int pxToDip(Context context, float px) {
        return pxToDp(context, px);
    }

    public static int getScreenWidth(Context context) {
        return getDisplayWidth(context);
    }

    // Always the DisplayMetrics height, unlike getScreenHeight, which can switch to the real
    // display height.
    public static int getDisplayHeight(Context context) {
        return getScreenHeightPixels(context);
    }

    // Like getRealScreenHeight, lets failures escape instead of returning a fallback.
    public static int getScreenRealHeight(Context context) {
        return getRealScreenHeight(context);
    }

    /** {width, height} of the activity's display in pixels. */
    public static int[] getScreenSize(Activity activity) {
        // The width comes from DisplayMetrics while the height may be the real display height, so
        // on a tall screen the two can use different bases.
        return new int[]{getDisplayWidth(activity), getScreenHeight(activity)};
    }

    // ---- device and app identity ----

    public static String getOpenUdid(Context context) {
        return getDeviceId(context);
    }

    public static String getClientId(Context context) {
        return getDeviceId(context);
    }

    public static String getUuid(Context context) {
        // Forwards to getDeviceUniqueId, so the result is a hardware identifier or the stored
        // identity, not a fresh UUID.
        return getDeviceUniqueId(context);
    }

    public static String getMacAddress(Context context) {
        return getLegacyMac(context);
    }

    public static String getMac(Context context) {
        return getLegacyMac(context);
    }

    public static String getPhoneModel() {
        return getModel();
    }

    public static String getDeviceModel() {
        return getModel();
    }

    public static String getPlatform() {
        return "android";
    }

    /** Maker and model, such as "Google Pixel 7". */
    public static String getDeviceName(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** Maker and model joined by "_", to match device lists against. */
    public static String getDeviceKey() {
        return Build.MANUFACTURER + "_" + Build.MODEL;
    }

    public static String getTimeZone() {
        return getTimeZoneName();
    }

    // Reads the cache only; returns an empty string until getUserAgent(Context) or setUserAgent
    // has run.
    public static String getUserAgent() {
        return getCachedUserAgent();
    }

    public static String getWebUserAgent() {
        return getCachedUserAgent();
    }

    /** The app's package name. */
    public static String getClient(Context context) {
        return context.getPackageName();
    }

    /** The app's label. */
    public static String getClientName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** The first IPv4 address of a network interface that is up, else "". */
    public static String getIpAddress(Context context) {
        try {
            // Interfaces are scanned in the order NetworkInterface returns them, and the first up,
            // non-loopback interface holding an IPv4 address wins; getNetworkInterfaces may return
            // null, which ends the loop with an empty result.
            java.util.Enumeration<java.net.NetworkInterface> interfaces = java.net.NetworkInterface.getNetworkInterfaces();
            while (interfaces != null && interfaces.hasMoreElements()) {
                java.net.NetworkInterface networkInterface = interfaces.nextElement();
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                java.util.Enumeration<java.net.InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    java.net.InetAddress address = addresses.nextElement();
                    if (address instanceof java.net.Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** Two or fewer processor cores. */
    public static boolean isLowEndDevice() {
        // availableProcessors counts the processors available to the runtime at call time, so a
        // device with 2 or fewer returns true.
        return Runtime.getRuntime().availableProcessors() <= 2;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    public static boolean isApkInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    // ---- soft keyboard ----

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static void hideInputMethod(Activity activity) {
        hideSoftInput(activity);
    }

    public static void showKeyboard(Activity activity, View view) {
        showSoftInput2(activity, view);
    }

    public static void showSoftKeyboard(Activity activity, View view) {
        showSoftInput2(activity, view);
    }

    public static void showSoftInput(Activity activity, View view) {
        showSoftInput2(activity, view);
    }

    /** Focuses view and opens the keyboard for it once the view is laid out. */
    public static void handleSoftKeyboard(final Activity activity, final View view) {
        if (view == null) {
            return;
        }
        // Focus is requested first so the keyboard has a target; post runs the show request on the
        // UI thread after the messages already queued.
        view.requestFocus();
        view.post(new Runnable() {
            @Override
            public void run() {
                showSoftInput2(activity, view);
            }
        });
    }

    /** True when the visible part of the window is at least a quarter shorter than the screen. */
    public static boolean isKeyboardShowing(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int screenHeight = root.getHeight();
        // A decor height of 2400 with visible.bottom at 1500 hides 900 pixels, above 600, so true;
        // a root not yet laid out has height 0 and gives false.
        return screenHeight > 0 && screenHeight - visible.bottom > screenHeight / 4;
    }

    public static boolean isKeyboardHidden(Activity activity) {
        // Also true when the decor view has not been laid out, since isKeyboardShowing returns
        // false then.
        return !isKeyboardShowing(activity);
    }
}
