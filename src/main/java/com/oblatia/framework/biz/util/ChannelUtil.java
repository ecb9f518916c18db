/*
 * Resolves the app's distribution channel and builds a Base64-encoded JSON descriptor of the
 * device, network, user and current screen. The channel is looked up in this order: the static
 * cache; a value in the default SharedPreferences, used only if the saved version code equals the
 * current one; the first APK META-INF entry whose name starts with "cztchannel", which is then
 * saved with the current version; and finally the value given to setDefaultChannel. getChannel
 * shortens long channel IDs and falls back to "30". stripSourceInfo removes the same three keys
 * that buildDeviceInfo leaves out when asked to.
 */
package com.oblatia.framework.biz.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.framework.watcher.ActivityStackWatcher;
import com.oblatia.sdk.common.watcher.WatcherManager;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class ChannelUtil {
    private static final String CHANNEL_KEY = "cztchannel";
    private static final String VERSION_KEY = "cztchannel_version";
    /**
     * Read only when neither preferences nor the APK yield a channel. Once cachedChannel is
     * non-empty it is never re-resolved for the life of the process.
     */
    private static String defaultChannel;
    private static String cachedChannel;

    /**
     * A null or empty resolved channel yields "30"; otherwise the value goes through
     * parseChannelCode.
     */
    public static String getChannel(Context ctx) {
        String channel = resolveChannel(ctx);
        if (!StringUtils.isNull(channel)) {
            return parseChannelCode(channel);
        }

        return "30";
    }

    /**
     * Left-pads to three characters: "7" becomes "007" and "42" becomes "042". Any other length,
     * including empty or more than three, returns "". The context argument is not read.
     */
    public static String padChannelId(Context context, String channel) {
        StringBuffer str = new StringBuffer();
        if (channel.length() == 1) {
            str.append("00").append(channel);
        } else if (channel.length() == 2) {
            str.append("0").append(channel);
        } else if (channel.length() == 3) {
            str.append(channel);
        }
        return str.toString();
    }

    public static void setDefaultChannel(String channel) {
        defaultChannel = channel;
    }

    public static String resolveChannel(Context context) {
        if (!TextUtils.isEmpty(cachedChannel)) return cachedChannel;

        // check PreferenceManager
        cachedChannel = readSavedChannel(context);
        if (!TextUtils.isEmpty(cachedChannel)) return cachedChannel;

        // get from channelApk
        cachedChannel = readChannelFromApk(context, CHANNEL_KEY);
        if (!TextUtils.isEmpty(cachedChannel)) {
            saveChannel(context, cachedChannel);
            return cachedChannel;
        }
        // defaultChannel may still be null here. That leaves cachedChannel empty, so the next call
        // repeats the whole lookup.
        if (StringUtils.isEmpty(cachedChannel)) cachedChannel = defaultChannel;
        return cachedChannel;
    }

    /**
     * Entries are scanned in archive order and the first name matching the prefix wins. The result
     * is everything after the first underscore: "META-INF/cztchannel_abc" gives "abc" and
     * "..._a_b" gives "a_b". No match, no underscore, or a trailing-only underscore (split drops
     * the empty tail) gives "". An IOException also returns "".
     */
    private static String readChannelFromApk(Context context, String channelPrefix) {
        ZipFile zipfile = null;
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String key = "META-INF/" + channelPrefix;
        String ret = "";
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(key)) {
                    ret = entryName;
                    break;
                }
            }
            String[] split = ret.split("_");
            if (split != null && split.length >= 2) {
                return ret.substring(split[0].length() + 1);
            } else {
                return "";
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    // Runs on every path, including the early returns inside the try.
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    // 渠道号超过10位时取第8到11位，并去掉前导0
    @NonNull
    private static String parseChannelCode(String id) {
        // IDs of 10 characters or fewer are returned unchanged. For example, "12345670042xyz"
        // yields "0042", then "042", then "42". "0000" reduces to "0" because the last digit is
        // never stripped.
        if (id.length() > 10) {
            id = id.substring(7, 11);
            if (id.startsWith("0")) {
                id = id.substring(1, 4);
                if (id.startsWith("0")) {
                    id = id.substring(1, 3);
                    if (id.startsWith("0")) {
                        id = id.substring(1, 2);
                    }
                }
            }
        }
        return id;
    }

    /**
     * Storing the version code makes the saved channel stale after an app update, so
     * readSavedChannel then re-reads the APK. commit writes synchronously.
     */
    private static void saveChannel(Context context, String channel) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(CHANNEL_KEY, channel);
        editor.putInt(VERSION_KEY, getVersionCode(context));
        editor.commit();
    }

    /**
     * Returns "" if the current version cannot be read (-1), if nothing was saved, or if the saved
     * version differs.
     */
    private static String readSavedChannel(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int versionCompareResult = getVersionCode(context);
        if (versionCompareResult == -1) return "";
        String value = "";
        int saveVersionCode = sharedPreferences.getInt(VERSION_KEY, -1);
        if (saveVersionCode == -1) return "";

        if (versionCompareResult == saveVersionCode) {
            value = sharedPreferences.getString(CHANNEL_KEY, "");
        }
        return value;
    }

    private static int getVersionCode(Context context) {
        int versionCode = -1;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * 活动网页回退栈
     */
    public static String getActivityStackPath() {
        // Produces "Previous->Current" using simple class names. Any exception, including a
        // cleared current-activity reference, yields "".
        String path = "";
        try {
            ActivityStackWatcher watcher = (ActivityStackWatcher) WatcherManager.getInstance().getWatcher(
                    "activity-stack");
            if (watcher == null) return path;
            String currentA = watcher.getmCurrentActivity().get().getClass().getSimpleName();
            String firstA = watcher.getPreActivityName();
            path = new StringBuilder(firstA).append("->").append(currentA).toString();
            LogUtils.d(path);
        } catch (Exception e) {
            e.printStackTrace();
            path = "";
        }
        return path;
    }

    /**
     * 获取设备信息
     */
    public static String getDeviceInfo(Context context) {
        return buildDeviceInfo(context, false);
    }

    /**
     * 设备信息
     */
    public static String buildDeviceInfo(Context context, boolean not_include_source) {
        String sReturnInfo;
        try {
            // On any exception the method returns the exception message instead of Base64 data,
            // and that message may be null.
            String path = getActivityStackPath();
            String channelid = getChannel(context);
            String ot = NetWorkStatusUtil.getNetworkType(context);
            int apn = NetWorkStatusUtil.getNetType(context);
            String ua = DeviceUtils.getModel();
            String osversion = DeviceUtils.getOsVersion();
            String buildv = PackageUtil.getPackageInfo(context).versionName;

            // 拼装
            JSONObject json = new JSONObject();
            json.put("ot", ot); //网络类型
            json.put("ua", ua); //系统版本
            json.put("os", "2"); //系统名字 2代表是安卓，1代表ios,
            json.put("osversion", osversion); //手机系统固件版本
            json.put("sdkversion", Build.VERSION.SDK_INT); // sdk提供版本
            json.put("openudid", DeviceUtils.getDisplayWidth(context)); //用户设备标识
            json.put("apn", apn + ""); // 网络接入
            int id = BeanManager.getInstance().getUserId(context);
            int mPartnerId = BeanManager.getInstance().getUserOrVirtualId(context);
            // Falls back to the user-or-virtual ID when the real user ID is zero or negative.
            if (id <= 0)
                id = mPartnerId;

            json.put("uid", id); // 用户ID
            json.put("buildv", buildv); //应用程序版本
            json.put("mac", DeviceUtils.getLegacyMac(context)); //硬件
            json.put("androidid", DeviceUtils.getAndroidId(context));//安卓设备id

            //imei
            String imeid = DeviceUtils.getImei(context);
            if (!StringUtils.isEmpty(imeid))
                json.put("imei", imeid);

            //imsi
            String imsi = DeviceUtils.getDeviceId(context);
            if (!StringUtils.isEmpty(imsi))
                json.put("imsi", imsi);

            // These three keys are the ones stripSourceInfo removes.
            if (!not_include_source) {
                json.put("source", path); //webview路径
                json.put("channelid", channelid); //渠道
                json.put("v", buildv);
            }

            // Encodes the JSON text's default-charset bytes.
            sReturnInfo = new String(Base64Str.encode(json.toString().getBytes()));
        } catch (Exception e) {
            LogUtils.d(e.getLocalizedMessage());
            sReturnInfo = e.getMessage();
        }
        return sReturnInfo;
    }


    /**
     * 去掉source相关信息
     */
    public static String stripSourceInfo(String params) {
        try {
            // Expects a payload produced by buildDeviceInfo. If decoding or JSON parsing fails,
            // the input is returned unchanged.
            String inputData = new String(Base64Str.decode(params.getBytes()));
            JSONObject json = new JSONObject(inputData);

            if (json.has("source"))
                json.remove("source");

            if (json.has("channelid"))
                json.remove("channelid");

            if (json.has("v"))
                json.remove("v");

            params = new String(Base64Str.encode(json.toString().getBytes()));
        } catch (Exception e) {
            LogUtils.d(e.getLocalizedMessage());
        }
        return params;
    }
}
