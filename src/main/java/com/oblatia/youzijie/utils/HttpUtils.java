/*
 * Builds request values from the application context: a string decrypted through the socket SDK,
 * the channel named in the manifest meta-data, and an app code. The app code joins a fixed prefix,
 * a four-digit version code, a channel padded to four digits and a fixed suffix. buildAppCode
 * takes the channel from ChannelUtil first, falls back to the manifest, and relies on
 * getVersionCode for the version part.
 */
package com.oblatia.youzijie.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.socketsdk.SocketManager;

public class HttpUtils {
    /**
     * Initialises the shared SocketManager with the application context on every call, then hands
     * source to its decrypt.
     */
    public static String sendMessage(String source) {
        Context context = FrameworkApplication.getContext();
        SocketManager socketManager = SocketManager.getInstance();
        socketManager.init(context);
        return socketManager.decrypt(source);
    }

    /**
     * The channel the manifest names (meta-data UMENG_CHANNEL_VALUE) for an APK that carries
     * none; null when the manifest names none either.
     */
    public static String getDefaultChannel() {
        Context context = FrameworkApplication.getContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get("UMENG_CHANNEL_VALUE");
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 生成服务端需要的appcode
     *
     * @return
     */
    public static String buildAppCode() {
        Context context = FrameworkApplication.getContext();
        String channelCode = ChannelUtil.getChannelId(context);
        // The fallback reads the meta-data as an int, so a missing or non-integer value becomes
        // "0".
        if (TextUtils.isEmpty(channelCode)) {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            channelCode = String.valueOf(applicationInfo.metaData.getInt("UMENG_CHANNEL_VALUE"));
        }
        int i = channelCode.length();
        // Left-pads to four characters: channel "7" becomes "0007", while a channel of four or
        // more characters is kept as is.
        for (int j = 0; j < 4 - i; j++) {
            channelCode = "0" + channelCode;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("073");
        builder.append(getVersionCode());
        builder.append(channelCode);
        builder.append("00000");
        // Example: version 1.2.3 and channel 7 give "073" + "0123" + "0007" + "00000" =
        // "0730123000700000".
        return builder.toString();
    }

    /**
     * 获得版本的进制表示
     *
     * @return
     */
    private static String getVersionCode() {
        // Turns the version name into four digits by dropping the dots and padding according to
        // how many digits remain.
        String v = PackageUtil.getVersionName(FrameworkApplication.getContext());
        String code = v.replace(".", "");
        // Two digits or fewer are padded on both sides: "1.2" gives "12", then "0120".
        if (code.length() <= 2) {
            code = "0" + code + "0";
        } else if (code.length() == 3) {
            String firstString = v.substring(0, v.indexOf("."));
            if (firstString.length() == 1) {
                code = "0" + code;
            } else {
                code = code + "0";
            }
        }
        return code;
    }

}
