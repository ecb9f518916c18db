/*
 * Builds the statistics payload sent with requests and resolves the app's channel id.
 * buildStatisticInfo fills a shared static cache of device fields once, refilling it only after a
 * failure. On each call it copies that cache into a JSONObject, adds fresh fields such as network,
 * uid, oaid and page path, and passes the object through the legacy interceptor, then the
 * interceptor list, then the StatInfoInterceptor, which may return its own encoding instead of the
 * Base64Str one. getChannel checks, in order, the fallback switch from ConfigManager, the
 * in-memory channel, the preference saved for the current versionCode, a META-INF entry name
 * inside the APK, and finally fallbackChannel, caching and saving what it finds.
 */
package com.oblatia.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.oblatia.framework.base.FrameworkActivity;
import com.oblatia.framework.base.FrameworkFragment;
import com.oblatia.framework.common.App;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.devicedns.DeviceDnsController;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.UniqueIdUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道工具方法
 */
public class ChannelUtil {

    /**
     * Used both as the preference key for the saved channel and as the name prefix searched under
     * META-INF/ in the APK.
     */
    private static final String CHANNEL_KEY = "cztchannel";
    /**
     * Stores the versionCode at save time, so getSavedChannel ignores a channel saved by a
     * different app version.
     */
    private static final String CHANNEL_VERSION_KEY = CHANNEL_KEY + "_version";
    private static final String LOG_TAG = "ChannelUtil";
    /**鸿蒙系统品牌名称*/
    private static final String HARMONY_OS_BRAND = "harmony";
    /**缓存 渠道ID*/
    private static String channel;
    /**主页面Activity名称*/
    private static String pageName;
    /**后备渠道ID*/
    private static String fallbackChannel;
    /**数据统计信息拦截器*/
    private static StatInfoInterceptor statInfoInterceptor;
    /**
     * Runs first, before the interceptor list and the StatInfoInterceptor; an exception it throws
     * is not caught locally and makes buildStatisticInfo return the exception message.
     */
    @Deprecated
    private static IStatInfoInterceptor legacyInterceptor;
    /**
     * Starts empty; buildStatisticInfo adds "apkbits" only once setApkBits has stored a non-empty
     * value.
     */
    private static String apkBits = "";
    
    // 线程安全的设备信息缓存
    private static Map<String, Object> deviceInfoCache = new ConcurrentHashMap<>();
    
    // 标记缓存是否需要刷新
    private static boolean infoCacheStale = false;
    
    
    // 保持线程安全的拦截器列表
    private static List<IStatInfoInterceptor> interceptors = Collections.synchronizedList(new ArrayList<>());
    


    /**
     * @param context
     * @return Base64编码的统计信息
     */
    @Deprecated
    public static String getStatisticInfo(Context context) {
        // isLoadV2 is false here, so the payload always carries source, channelid and v, whatever
        // the url.
        return getStatisticInfoNoUrl(context, false);
    }

    public static String getStatisticInfoForUrl(Context context, String url)
    {
        // With isLoadV2 true, the source, channelid and v fields are left out when
        // UrlUtil.isMatchedUrl(url) is true.
        return buildStatisticInfo(context, true, url, false);
    }

    /**
     * 是否使用编码
     * @param context
     * @param url
     * @param forceUnEncode 强制不编码标识。
     *                      为{@code true}，强制不编码。
     * @return
     */
    public static String getStatisticInfoForUrlWithOptions(Context context, String url,
                                                           boolean forceUnEncode)
    {
        return buildStatisticInfo(context, true, url, forceUnEncode);
    }

    @Deprecated
    public static String getStatisticInfoNoUrl(Context context, boolean isLoadV2)
    {
        // Same as getStatisticInfo when isLoadV2 is false; with true, the null url decides through
        // UrlUtil.isMatchedUrl whether the channel fields are added.
        return buildStatisticInfo(context, isLoadV2, (String)null, false);
    }

    /**
     * @param context
     * @param isLoadV2
     * @param url
     * @param forceUnEncode
     * @return
     */
    private static String buildStatisticInfo(Context context, boolean isLoadV2, String url, boolean forceUnEncode)
    {
        // Any exception that reaches the outer catch returns e.getMessage(), which can be null,
        // instead of an encoded payload.
        try
        {
            JSONObject statInfo = new JSONObject();
            String androidID;
            String osVersion;
            String softVersionE;
            String buildVersion;
            // The cache is filled only when empty or marked stale, so later calls reuse the first
            // values. romversion is put only off the main thread, so if the first fill runs on the
            // main thread that key stays absent until a failure marks the cache stale.
            if(deviceInfoCache.size() == 0 || infoCacheStale)
            {
                try
                {
                    // 网络类型
                    String network = NetWorkStatusUtils.getNetworkType(context);
                    
                    String webviewUA = DeviceUtils.getUserAgent();
                    
                    // 系统版本和应用版本
                    osVersion = DeviceUtils.getOsVersion();
                    // ConcurrentHashMap rejects null values with a NullPointerException, so
                    // nullable results are mapped to ""; an unguarded null, such as from
                    // getOpenUdid, lands in the catch below and marks the cache stale.
                    deviceInfoCache.put("osversion", osVersion != null ? osVersion : "");
                    softVersionE = PackageUtil.getVersionName(context);
                    buildVersion = MyAppInfoUtils.getBuildVersion(softVersionE);
                    
                    // 网络类型
                    deviceInfoCache.put("ot", network != null ? network : "");

                   deviceInfoCache.put("ua", webviewUA != null ? webviewUA : "");

                    // A constant integer, not read from the device.
                    deviceInfoCache.put("os", 2);

                   deviceInfoCache.put("manufacturer", Build.MANUFACTURER);

                   deviceInfoCache.put("osmodel", Build.MODEL);

                   deviceInfoCache.put("osname", Build.PRODUCT);

                   deviceInfoCache.put("osbrand", Build.BRAND);

                   deviceInfoCache.put("osdevice", Build.DEVICE);

                   deviceInfoCache.put("serial", Build.SERIAL);

                  // Stored as an int, so it reaches the JSON as a number rather than a string.
                  deviceInfoCache.put("sdkversion", Build.VERSION.SDK_INT);
                    
                    deviceInfoCache.put("openudid", DeviceUtils.getOpenUdid(context));

                    deviceInfoCache.put("buildv", buildVersion != null ? buildVersion : "");
                    
                    // v1 is added only when the version name passes isValidVersion; otherwise the
                    // key is absent.
                    if (MyAppInfoUtils.isValidVersion(softVersionE))
                    {
                        deviceInfoCache.put("v1", softVersionE != null ? softVersionE : "");
                    }
                    
                    // Android ID - 确保不返回null
                    androidID = getAndroidId(context);
                    if(StringUtils.isNull(androidID))
                    {
                        LogUtils.log(LOG_TAG, "statinfo 获取androidid为空");
                    }
                    deviceInfoCache.put("androidid", androidID != null ? androidID : "");
                    // Falls back through IMEI, MAC, device id and open udid; see getDeviceKey.
                    deviceInfoCache.put("onlykey", getDeviceKey(context));
                    
                    // 设备ID
                    deviceInfoCache.put("umengid", androidID != null ? androidID:"");

                    // 只在主线程之外调用getSystemProperty
                    if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                        // getprop runs as a child process with blocking reads, which is why it is
                        // kept off the main thread.
                        String romVersion = getSystemProperty("ro.build.version.opporom");
                        deviceInfoCache.put("romversion", romVersion != null ? romVersion : "");
                    }
                   
                    // Cleared before the remaining puts; if a later step throws, the catch sets it
                    // back to true so the next call refills. Entries already put stay in the cache
                    // either way.
                    infoCacheStale = false;

                    // cpuabi is derived only from CPUUtils.is64Bit: true gives "arm64-v8a", false
                    // gives "armeabi-v7a".
                    boolean isCpu64bit = CPUUtils.is64Bit();

                    if (isCpu64bit) {
                        deviceInfoCache.put("cpuabi", "arm64-v8a");
                    } else {
                        deviceInfoCache.put("cpuabi", "armeabi-v7a");
                    }
                    deviceInfoCache.put("cpuabi2", Build.CPU_ABI2);

                    // 屏幕信息
                    deviceInfoCache.put("swidth", DeviceUtils.getScreenWidth(context));
                    deviceInfoCache.put("sheight", DeviceUtils.getScreenHeight(context));
                    deviceInfoCache.put("density", DeviceUtils.getDensity(context));
                    
                    // 鸿蒙系统版本信息
                    boolean isHarmony = isHarmonyOs();
                    // Sent as an integer flag; harmonyosversion is added only when this flag is 1.
                    deviceInfoCache.put("harmonyos", isHarmony ? 1 : 0);  // 是否为鸿蒙系统：0=非鸿蒙，1=鸿蒙
                    if (isHarmony) {
                        String harmonyOsVersion = getHarmonyOsVersion();
                        deviceInfoCache.put("harmonyosversion", harmonyOsVersion);  // 鸿蒙系统版本号
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    infoCacheStale = true;
                }
            }
            
            
            // Copies every cached entry into the JSON; a put that throws for one value skips only
            // that key.
            if (deviceInfoCache != null && deviceInfoCache.size() > 0) {
                for (Map.Entry<String, Object> entry : deviceInfoCache.entrySet()) {
                    String key = entry.getKey();
                    Object val = entry.getValue();
                    
                    try {
                        statInfo.put(key, val);
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            }
            
            // Read on every call, unlike the cached fields, so the payload reflects the current
            // connection.
            String currentNetwork = NetWorkStatusUtils.getNetworkType(context);
            statInfo.put("ot", currentNetwork != null ? currentNetwork : "");
            
            if (!StringUtils.isNull(DeviceUtils.getWebUserAgent())) {
                statInfo.put("webua", DeviceUtils.getWebUserAgent());
            }
            // Computed on every call but used only for "source", which the branch below adds only
            // when the channel fields are included.
            String currentPageName = getPagePath();
            
            String systemPlatform = "" + NetWorkStatusUtils.getApnType(context);
            statInfo.put("apn", systemPlatform);
            
            // String.valueOf makes the uid a string in the JSON whatever type getUserId returns.
            String userID = String.valueOf(FrameworkDocker.getInstance().getUserId());
            statInfo.put("uid", userID);
            
            if (!StringUtils.isNull(apkBits)) {
                statInfo.put("apkbits", apkBits);
            }
            
            String oaid = FrameworkDocker.getInstance().getOaid();
            if (!StringUtils.isNull(oaid)) {
                statInfo.put("oaid", oaid);
            }
            
            if (!StringUtils.isEmpty(DeviceDnsController.getInstance().getDna())) {
                statInfo.put("dna", DeviceDnsController.getInstance().getDna());
            }
            
            try
            {
                // Example: getStatisticInfoNoUrl(ctx, false) always enters here;
                // getStatisticInfoForUrl with a url that isMatchedUrl accepts skips it, so the
                // payload has no source, channelid or v.
                if(!isLoadV2 || !(UrlUtil.isMatchedUrl(url)))
                {
                    String channel = getChannelId(context);
                    
                    statInfo.put("source", currentPageName);
                    statInfo.put("channelid", channel);
                    // Same derivation as the cached buildv, recomputed here from the current
                    // version name.
                    statInfo.put("v", MyAppInfoUtils.getBuildVersion(PackageUtil.getVersionName(context)));

                }
                // Order matters: the legacy interceptor sees the object first, then each listed
                // interceptor receives what the previous one returned, then the
                // StatInfoInterceptor.
                if(null != getLegacyInterceptor())
                {
                    statInfo = getLegacyInterceptor().intercept(statInfo);
                }
                try
                {
                    if(interceptors != null && interceptors.size() > 0)
                    {
                        try
                        {
                            // Iterates a copy so interceptors added or removed meanwhile cannot
                            // break the loop; an exception stops the remaining interceptors but
                            // keeps the object last returned.
                            for (IStatInfoInterceptor interceptor : new ArrayList<>(interceptors)) {
                                statInfo = interceptor.intercept(statInfo);
                            }
                        }
                        catch (Exception e2)
                        {
                            e2.printStackTrace();
                        }
                    }
                }
                catch(Exception e2)
                {
                    e2.printStackTrace();
                }
                if(null != statInfoInterceptor)
                {
                    try
                    {
                        // If interceptStatInfo throws, the object from the earlier interceptors is
                        // kept and encoding still proceeds.
                        statInfo = statInfoInterceptor.interceptStatInfo(url, statInfo);
                    }
                    catch (Exception e2)
                    {
                        e2.printStackTrace();
                    }
                    
                    String realEncode = null;
                    try
                    {
                        if (forceUnEncode) {
                            // The flag is written into the JSON itself, so it also appears in the
                            // default Base64Str output when buildEncodedInfo yields nothing.
                            statInfo.put("forceUnEncode", true);
                        }
                        
                        realEncode = statInfoInterceptor.buildEncodedInfo(url, statInfo);
                        if (!StringUtils.isNull(realEncode)) {
                            // A non-empty custom encoding is returned as-is, skipping the
                            // Base64Str step; null or empty falls through to it.
                            return realEncode;
                        }
                    }
                    catch (Exception e2)
                    {
                        e2.printStackTrace();
                    }
                }
                
                // Default path: the JSON text in the platform default charset, encoded through
                // Base64Str.
                byte[] base64Bytes = Base64Str.encode(statInfo.toString().getBytes());
                String retval = new String(base64Bytes);
                return retval;
                
            }
            catch (Exception e)
            {
                LogUtils.log(e.getLocalizedMessage());
                return e.getMessage();
            }
        }
        catch (Exception e) {
            LogUtils.log(e.getLocalizedMessage());
            return e.getMessage();
        }
    }

    /**
     * 获取系统属性值
     *
     * @param key 属性名称，如 "ro.build.version.release" 用于获取Android版本
     * @return 对应的属性值，如果获取失败则返回空字符串
     */
    public static String getSystemProperty(String key){
        // Returns "" when starting the command or reading fails. readLine yields null when getprop
        // prints nothing, so the result can be null, which is why callers such as the romversion
        // step guard it.
        String value = "";
        BufferedReader reader = null;
        try {
            // 执行系统命令获取属性值
            Process process = Runtime.getRuntime().exec("getprop " + key);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            value = reader.readLine();
            reader.close();
        } catch (Exception e) {
        } finally {    if(reader != null){
            try{
                reader.close();
            }catch(IOException e){
                // 安静关闭资源
            }
        }

        }
        return value;
    }
    /**
     * 获取应用的versionCode
     */
    private static int getAppVersionCode(Context context) {
        // -1 marks an unknown versionCode; getSavedChannel treats it as having no saved channel.
        try {
           return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
           e.printStackTrace();
        }
        return -1;
    }
    /**
     * 判断系统是否为HarmonyOs
     * @return true为HarmonyOs
     *
     * 判断方式：BuildEx.getOsBrand()返回值为"harmony"表示鸿蒙系统
     */
    public static boolean isHarmonyOs(){
        // True only when BuildEx loads, its class loader is non-null with a null parent, and the
        // static getOsBrand returns "harmony"; any reflection failure leaves false.
        boolean result = false;
        try {
            // 检查鸿蒙系统特有的BuildEx类
            Class BuildExClass = Class.forName("com.huawei.system.BuildEx");
            Method getOsBrand = BuildExClass.getMethod("getOsBrand");
            ClassLoader classLoader = BuildExClass.getClassLoader();
            System.out.println("classLoader: "+classLoader);
            if (null != classLoader && classLoader.getParent() == null) {
                // invoke on a static method ignores the receiver, so passing the Class object
                // works.
                result = HARMONY_OS_BRAND.equals(getOsBrand.invoke(BuildExClass));
                
            }
            
        } catch(Exception e){
        }
        return result;
    }

    /**
     * 从Base64编码字符串中移除 source, channelid, v 字段
     * 解码 -> 删除字段 -> 重新编码
     * @param encodedStr 已编码的字符串
     * @return 移除字段后的编码字符串
     */
    public static String removeSourceFields(String encodedStr) {
        // Returns the input unchanged when the StatInfoInterceptor reports it does not use encoded
        // strings, or when decoding or JSON parsing fails, for example on a custom encoding from
        // buildEncodedInfo.
        try {
            // 拦截器不使用编码串时，直接返回原字符串
            if (statInfoInterceptor != null && !statInfoInterceptor.isUseEncode()) {
                return encodedStr;
            }
            // 1. 解码（编码前做了base64编码，这里需要先解码，得到json字符串）
            byte[] decodedBytes = Base64Str.decode(encodedStr.getBytes());
            String decodedStr = new String(decodedBytes);
            
            // 2. 转换为JSON
            org.json.JSONObject json = new org.json.JSONObject(decodedStr);
            
            // 3. 删除字段
            if (json.has("source")) {
                json.remove("source");
            }
            if (json.has("channelid")) {
                json.remove("channelid");
            }
            if (json.has("v")) {
                json.remove("v");
            }
            
            // 4. 重新编码
            return new String(Base64Str.encode(json.toString().getBytes()));
        } catch (Exception e) {
        }

        return encodedStr;
    }

    /**
     * 移除拦截器
     *
     * @param interceptor
     */
    @Deprecated
    public static void removeInterceptor(IStatInfoInterceptor interceptor)
    {
        try
        {
            // Removes one matching entry; null or absent interceptors are ignored.
            if(interceptor != null && interceptors.contains(interceptor))
            {
                interceptors.remove(interceptor);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Saves the channel together with the current versionCode so the saved value is only honoured
     * by the same app version; commit writes synchronously.
     */
    public static void saveChannel(Context context, String channel)
    {
        SharedPreferences sharedPre = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sharedPre.edit();
        edit.putString(CHANNEL_KEY, channel);
        edit.putInt(CHANNEL_VERSION_KEY, getAppVersionCode(context));
        edit.commit();
    }

    public static void setApkBits(String bit)
    {
        apkBits = bit;
    }

    @Deprecated
    public interface IStatInfoInterceptor
    {
        JSONObject intercept(JSONObject info);
    }

    public static String getApkBits()
    {
        return apkBits;
    }

    /**
     * 若获取不到渠道id,则设置此值为渠道id
     *
     * @param ctzChannel
     */
    public static void setFallbackChannel(String ctzChannel)
    {
        // Read by getChannel, both when ConfigManager forces the fallback and as the last resort
        // after the preferences and the APK.
        fallbackChannel = ctzChannel;
    }
    
    /**
     * 应用来源
     */
    private static String sourceTag = "";
    /**
     * Kept only in memory and not added to the statistics payload by this class.
     */
    public static void setSourceTag(String source){
        sourceTag = source;
    }

    /**
     * 获取应用来源，详见 {@link #setSourceTag(String)}方法
     * @return
     */
    public static String getSourceTag(){
        return sourceTag;
    }

    public static String getChannelId(Context context)
    {
        // Example: an empty or missing channel yields "30"; a channel of 10 characters or fewer is
        // returned unchanged.
        String channel = getChannel(context);
        if(!StringUtils.isEmpty(channel))
        {
            return shortenChannel(channel);
        }
        return "30";
    }

    @NonNull
    private static String shortenChannel(String channel) {
        // Example: "abcdefg0012xyz" gives substring(7, 11) = "0012", then "012", then "12".
        // Leading zeros are stripped at most three times, so "0000" becomes "0". Longer channels
        // must hold at least 11 characters, which length > 10 ensures.
        if(channel.length() > 10)
        {
            channel = channel.substring(7, 11);
            if(channel.startsWith("0"))
            {
                channel = channel.substring(1, 4);
                if(channel.startsWith("0"))
                {
                    channel = channel.substring(1, 3);
                    if(channel.startsWith("0"))
                    {
                        channel = channel.substring(1, 2);
                    }

                }
            }
        }
        return channel;
    }


    /** The channel for this run only; nothing is saved. */
    public static void setChannel(String channel)
    {
        // Takes precedence over the saved and APK values in getChannel, but not over the
        // ConfigManager fallback switch.
        ChannelUtil.channel = channel;
    }

    public static void setChannel(Context context, String czt_channel)
    {
        // Besides the in-memory value, this also saves the channel with the current versionCode,
        // so later launches of the same version read it from preferences.
        ChannelUtil.channel = czt_channel;
        saveChannel(context, czt_channel);
    }

    private static String getSavedChannel(Context context)
    {
        SharedPreferences sharedPre = PreferenceManager.getDefaultSharedPreferences(context);
        // After an upgrade the versionCode differs from the saved one, so "" is returned and
        // getChannel reads the APK again.
        int code = getAppVersionCode(context);
        if (code == -1) {
            return "";
        }
        
        int saveCode = sharedPre.getInt(CHANNEL_VERSION_KEY, -1);
        if (saveCode == -1) {
            return "";
        }
        
        if (code != saveCode) {
            return "";
        }
        return sharedPre.getString(CHANNEL_KEY, "");
    }

    /** The channel the package was built for, as the guest login sends it. */
    public static String getChannelInfo(Context context) {
        return getChannelId(context);
    }

    public static void setPageName(String pageNameConfig)
    {
        // A non-null value overrides the App-based choice in getPageName.
        ChannelUtil.pageName = pageNameConfig;
    }

    /**
     * 将渠道号组装为规定的格式
     * @param context
     * @param channelId 渠道号
     * @return
     */
    @Deprecated
    public static String padChannel(Context context, String channelId)
    {

        // Left-pads one- or two-character ids to three, e.g. "7" becomes "007" and "42" becomes
        // "042"; three characters pass unchanged, and any other length yields "".
        StringBuffer strBuffer = new StringBuffer();
        if(channelId.length() == 1)
        {
            strBuffer.append("00");
            strBuffer.append(channelId);

        }
        else if(channelId.length() == 2)
        {
            strBuffer.append("0");
            strBuffer.append(channelId);
        }
        else if(channelId.length() == 3)
        {
            strBuffer.append(channelId);
        }
        return strBuffer.toString();
    }

    public static String getCurrentActivityName() {
        // Returns the simple class name of the top activity, or "" when there is none or the
        // lookup throws.
        try {
            Activity activity = QuavolixWatcher.getInstance().getActivityList().getTopActivity();
            if (activity == null) {
                return "";
            }
            return activity.getClass().getSimpleName();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    private static String getSystemPropertyOr(String key, String defaultValue) {
        // Reads android.os.SystemProperties.get through reflection; an empty value or any
        // Throwable yields defaultValue, so the result is never null.
        try {
            Class spCls = Class.forName("android.os.SystemProperties");
            //拿到get()方法
            Method getMethod = spCls.getDeclaredMethod("get", String.class);
            //调用get()方法
            String value = (String) getMethod.invoke(spCls, key);
            if (TextUtils.isEmpty(value)) {
                return defaultValue;
            } else {
                return value;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        
        return defaultValue;
    }

    /**
     * 鸿蒙系统获取系统版本通过读取系统属性获取
     * */
    public static String getHarmonyOsVersion() {
        // Never null, because getSystemPropertyOr falls back to the given "" default.
        return getSystemPropertyOr("hw_sc.build.platform.version", "");
    }

    /**
     * @return
     */
    public static synchronized String getPagePath()
    {
        // Result has the form "<name at index 1>-><name at index 0>", e.g. "A->B"; either side is
        // "" when that activity is missing or the lookup throws, giving "->B" for a single
        // activity.
        try {
            String pagename1 = "";
            String pagename2 = "";
            try {
                Activity lastActivity = QuavolixWatcher.getInstance().getActivityList().getActivity(1);
                pagename1 = getContextPageName(lastActivity,true);
            }catch (Exception e){
            }

            try {
                Activity currentActivity = QuavolixWatcher.getInstance().getActivityList().getActivity(0);
                pagename2 = getContextPageName(currentActivity, true);
            }catch (Exception e){
            }
            return pagename1 + "->" + pagename2;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 获取创建上下文的activity或fragment
     * @param context
     * @return
     */
    public static String getContextPageName(Context context, boolean showFlagment) {
        // A FrameworkActivity with a visible fragment yields "fragment:Activity" when showFlagment
        // is true, or just the fragment name otherwise; a plain Activity yields its simple name; a
        // ContextWrapper is unwrapped one level, and anything else gives "".
        if(context==null){
            return "";
        }
        try {
            if(context instanceof FrameworkActivity){
                String pagename = context.getClass().getSimpleName();
                String allfragmentname = ((FrameworkActivity)context).getCurrentVisibleFragmentName();
                if(!StringUtils.isEmpty(allfragmentname)){
                    if(showFlagment){
                        return allfragmentname + ":" + pagename;
                    }else{
                        return allfragmentname;
                    }
                }
                return pagename;
            }else if(context instanceof Activity){
                String pagename = context.getClass().getSimpleName();
                return pagename;
            }else if(context instanceof ContextWrapper){
                Activity activity = getActivityFromWrapper((ContextWrapper)context);
                if(activity!=null) {
                    return getContextPageName(activity,showFlagment);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取上下文的activity
     * @param contextWrapper
     * @return
     */
    private static Activity getActivityFromWrapper(ContextWrapper contextWrapper) {
        if (contextWrapper == null) {
            return null;
        }
        // Only one level of getBaseContext is examined; a wrapper around another wrapper yields
        // null.
        Context context = contextWrapper.getBaseContext();

        if (context == null) {
            return null;
        }

        if (context instanceof Activity) {
            return (Activity)context;
        } else {
            return null;
        }
    }


    /**
     * 设置统计信息拦截器
     *
     * @param interceptor
     */
    public static void setStatInfoInterceptor(StatInfoInterceptor interceptor)
    {
        statInfoInterceptor = interceptor;
    }

    /**
     * Default hooks: interceptStatInfo returns the object unchanged, buildEncodedInfo returns null
     * so the Base64Str encoding is used, and isUseEncode reports true so removeSourceFields
     * decodes.
     */
    public static abstract class StatInfoInterceptor
    {
        /**
         * 重新组装统计数据
         *
         * @param url
         * @param obj
         * @return
         */
        public JSONObject interceptStatInfo(String url, JSONObject obj)
        {
            return obj;
        }

        /**
         * 从预组装的JSONObject中构建出自定义编码的字符串
         *
         * @param url
         * @param obj
         * @return
         */
        public String buildEncodedInfo(String url, JSONObject obj)
        {
            return null;
        }

        /**
         * 是否要使用编码串
         *
         * @return
         */
        public boolean isUseEncode()
        {
            return true;
        }
    }

    private static String getDefaultEmpty(Context context)
    {
        return "";
    }

    /**
     * Tries IMEI, MAC, device id and open udid in that order, returning the first non-null value;
     * the last step can still return null, and an exception yields "".
     */
    private static String getDeviceKey(Context context) {
        try {
            String key;
            String imei = UniqueIdUtils.getDeviceInfoValue(context, UniqueIdUtils.DEVICES_INFO.IMEI);
            if (!StringUtils.isNull(imei)) {
                return imei;
            }

            key = UniqueIdUtils.getDeviceInfoValue(context, UniqueIdUtils.DEVICES_INFO.MAC);
            if (!StringUtils.isNull(key)) {
                return key;
            }

            key = DeviceUtils.getDeviceId(context);
            if (!StringUtils.isNull(key)) {
                return key;
            }

            key = DeviceUtils.getOpenUdid(context);
            return key;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    private static String getAndroidId(Context context) {
        String didPrefix = "";
        try {
            // String concatenation turns a null ANDROID_ID result into the text "null"; an
            // exception returns "".
            return didPrefix + UniqueIdUtils.getDeviceInfoValue(context,UniqueIdUtils.DEVICES_INFO.ANDROID_ID);
        } catch (Exception e) {
        }
        return didPrefix;
    }

    /**
     * For the top FrameworkActivity whose simple name equals getPageName, the visible
     * FrameworkFragment's page time is used when one is shown; otherwise the activity's page time.
     * Without a FrameworkActivity on top, the current epoch milliseconds are returned as a string.
     */
    public static String getPageTime2() {
        Activity activity = QuavolixWatcher.getInstance().getActivityList().getTopActivity();
        if (activity != null && activity instanceof FrameworkActivity) {
            if (TextUtils.equals(activity.getClass().getSimpleName(), getPageName())) {
                Fragment fragement = ((FrameworkActivity)activity).getCurrentVisibleFragment();
                if (fragement!=null && fragement instanceof FrameworkFragment) {
                    return ((FrameworkFragment)fragement).getPageTime();
                }
            }
            return ((FrameworkActivity)activity).getPageTime();
        }
        return System.currentTimeMillis() + "";
    }

    /**
     * 获取当前可见的FragmentName
     */
    @Deprecated
    public static String getVisibleFragmentName() {
        return QuavolixWatcher.getInstance().getActivityList().getVisibleFragmentName();
    }

    /**
     * 获取主页面Activity名称
     */
    public static String getPageName() {
        // A name set through setPageName wins; otherwise the name is chosen from the App flags in
        // the order shown, with "unknow" when none apply.
        if (pageName != null) {
            return pageName;
        }
        if (App.isSeeyouApp()) {
            return "SeeyouActivity";
        } else if (App.isFirstMainActivityApp() || App.isSecondMainActivityApp() || App.isThirdMainActivityApp() || App.isFourthMainActivityApp()) {
            return "MainActivity";
        } else if (App.isHomeActivityApp()) {
            return "HomeActivity";
        } else {
            return "unknow";
        }
    }

    /**
     * @deprecated
     * 记录拦截器
     * @param interceptor
     */
    @Deprecated
    public static void setLegacyInterceptor(IStatInfoInterceptor interceptor)
    {
        legacyInterceptor = interceptor;
    }

    @Deprecated
    public static IStatInfoInterceptor getLegacyInterceptor()
    {
        return legacyInterceptor;
    }

    /**
     * 添加拦截器
     *
     * @param interceptor
     */
    @Deprecated
    public static void addInterceptor(IStatInfoInterceptor interceptor)
    {
        try
        {
            // Duplicates are not added; the same instance registered twice runs only once per
            // payload.
            if(interceptor != null && !interceptors.contains(interceptor))
            {
                interceptors.add(interceptor);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Example: an entry named "META-INF/cztchannel_abc_1" splits into three parts on "_", and the
     * text after the first underscore, "abc_1", is returned. No matching entry or no underscore
     * gives "". The first matching entry in zip order wins, and names containing "../" are
     * skipped.
     */
    private static String readChannelFromApk(Context context, String prefix) {
        String channel = "";
        String apkPath = context.getApplicationInfo().sourceDir;
        String targetPrefix = "META-INF/" + prefix;
        ZipFile zipfile = null;
        try {
            // A missing APK file is ignored silently; other I/O errors are logged; in both cases
            // the channel stays "".
            zipfile = new ZipFile(apkPath);

            Enumeration<?> entries = zipfile.entries();
            String zipEntryName = "";
            ZipEntry zipEntry = null;
            while (entries.hasMoreElements()) {
                zipEntry = (ZipEntry) entries.nextElement();
                zipEntryName = zipEntry.getName();
                if (zipEntryName.contains("../")) {
                    continue;
                }
                if (zipEntryName.startsWith(targetPrefix)) {
                    channel = zipEntryName;
                    break;
                }
            }

        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        } finally
        {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        String[] array = channel.split("_");
        if (array!=null && array.length>=2) {
            return channel.substring(array[0].length() + 1);
        }
        return "";
    }

    /** The client id the app's requests carry in their "client" header (the APM reports it too). */
    public static String getClient(Context context) {
        return com.oblatia.framework.common.ClientId.getClientId();
    }

    /** The client the app's requests name in their "myclient" header: its channel. */
    public static String getMyClient(Context context) {
        return getChannel(context);
    }

    /**
     * The ConfigManager switch returns fallbackChannel before any cache, even when it is null.
     * Otherwise the first non-empty source is kept in the static channel. Example: on the first
     * launch with no saved value, the APK entry is read and saved with the versionCode; the next
     * launch of that version reads it from preferences.
     */
    public static String getChannel(Context context)
    {
        if ( ConfigManager.getInstance(context).shouldUseFallbackChannel()) {
            return fallbackChannel;
        }
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        channel = getSavedChannel(context);
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        channel = readChannelFromApk(context, CHANNEL_KEY);
        if (!TextUtils.isEmpty(channel)) {
            saveChannel(context, channel);
            return channel;
        }
        // Reached only when the APK gave nothing; fallbackChannel is saved only when non-empty, so
        // a null or empty fallback is retried on every call.
        if (StringUtils.isNull(channel)) {
            channel = fallbackChannel;
            if (!TextUtils.isEmpty(channel)) {
                saveChannel(context, channel);
            }
        }
        return channel;
    }


}
