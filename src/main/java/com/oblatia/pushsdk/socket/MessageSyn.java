/*
 * Translates sync message values between the current app and the default app through two asset
 * properties files, and shifts sync timestamps between UTC and local time. A value is mapped by
 * finding the entry holding it in one map and reading the same key from the other map.
 * ensureMessageMapsLoaded picks the app's file from the platform app id and loads both maps
 * lazily. handleSyncData checks incoming sync data, and pushSyncMessage builds outgoing params for
 * the inherited syncData.
 */
package com.oblatia.pushsdk.socket;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.core.StringUtils;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

/**
 * 通过 assets 中的 properties 文件在不同应用之间映射消息值，并进行多端同步
 */

public class MessageSyn extends IMultAppSyn {
    public static final String UPDATED_DATE_KEY = "updated_date";
    public static final String TOPIC_ID_KEY = "topic_id";

    public static final String DEFAULT_PROPERTIES_FILE = "seeyou_msg_syn.properties";
    public static final String PREGNANCY_PROPERTIES_FILE = "pregnancy_msg_syn.properties";

    /**
     * Both maps are filled by ensureMessageMapsLoaded. A map left empty is reloaded on each later
     * mapping call, so a file with no entries is read every time.
     */
    public Map<String, String> defaultMessageMap = new HashMap<String, String>();
    public Map<String, String> appMessageMap = new HashMap<String, String>();

    private MessageSyn() {
    }

    public static MessageSyn getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * With the holder idiom, INSTANCE is created on first use of Holder, and JVM class
     * initialization makes that happen once.
     */
    static class Holder {
        static MessageSyn INSTANCE = new MessageSyn();
    }

    /**
     * Returns false when updated_date is missing or cannot be parsed, or when the message has no
     * value in this app's mapping, and returns true otherwise. The converted date and the mapped
     * message are only checked; they are not stored or forwarded.
     */
    @Cost
    @Override
    public boolean handleSyncData(Context context, String message, Map<String, String> params) {
        try {

            String updateDate = params.get(UPDATED_DATE_KEY);
            updateDate = convertTimeZone(TimeZone.getTimeZone("UTC"), TimeZone.getDefault(), updateDate);
            if (TextUtils.isEmpty(updateDate)) {
                return false;
            }
            String newMessage = null;
            newMessage = mapToAppValue(context, message);
            if (TextUtils.isEmpty(newMessage)) {
                return false;
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return true;
    }

    /**
     * Finds the default-file key whose value equals defaultValue and returns the app-file value
     * under that key. The loop has no break, so the last match in iteration order wins. For
     * example, with a=10 in the default file and a=20 in the app file, an input of 10 gives 20.
     * Returns the input unchanged when the app uses the default file, and null when nothing
     * matches or loading throws.
     */
    public String mapToAppValue(Context context, String defaultValue) {
        String value = null;
        try {
            if (ensureMessageMapsLoaded(context)) {
                return defaultValue;
            }
            if (defaultMessageMap != null && defaultMessageMap.size() != 0 && appMessageMap != null && appMessageMap.size() != 0) {
                for (Map.Entry<String, String> entry : defaultMessageMap.entrySet()) {
                    if (entry.getValue() != null && entry.getValue().equals(defaultValue)) {
                        value = appMessageMap.get(entry.getKey());
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return value;
    }

    /**
     * This is the inverse lookup: with the same example files, an input of 20 gives 10.
     */
    public String mapToDefaultValue(Context context, String appValue) {
        String value = null;
        try {
            if (ensureMessageMapsLoaded(context)) {
                return appValue;
            }
            if (defaultMessageMap != null && defaultMessageMap.size() != 0 && appMessageMap != null && appMessageMap.size() != 0) {
                for (Map.Entry<String, String> entry : appMessageMap.entrySet()) {
                    if (entry.getValue() != null && entry.getValue().equals(appValue)) {
                        value = defaultMessageMap.get(entry.getKey());
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return value;
    }

    /**
     * Returns true only when the app's file is the default file, so callers skip mapping;
     * otherwise it loads the maps and returns false. An app id with no file throws, and both
     * mapping methods catch that and return null.
     */
    public boolean ensureMessageMapsLoaded(Context context) throws Exception {
        String file = getPropertiesFileName(getAppIdType());
        if (TextUtils.isEmpty(file)) {
            throw new Exception("找不到对应应用的消息文件");
        }
        if (DEFAULT_PROPERTIES_FILE.equals(file)) {
            return true;
        }
        if (defaultMessageMap == null || defaultMessageMap.size() == 0) {
            defaultMessageMap = loadPropertiesMap(context, DEFAULT_PROPERTIES_FILE);
        }
        if (appMessageMap == null || appMessageMap.size() == 0) {
            appMessageMap = loadPropertiesMap(context, file);
        }

        return false;

    }

    public Map<String, String> loadPropertiesMap(Context context, String fileName) throws Exception {
        Properties p = loadProperties(context, fileName);
        if (p != null) {
            Map<String, String> map = new HashMap<String, String>();
            for (Map.Entry<Object, Object> entry : p.entrySet()) {
                String value = (String) entry.getValue();
                map.put((String) entry.getKey(), value);
            }
            return map;
        }
        return null;
    }

    public Properties loadProperties(Context mContext, String fileName) throws Exception {

        if (TextUtils.isEmpty(fileName)) {
            throw new Exception("文件名有问题");
        }

        // Properties.load(InputStream) reads the file as ISO-8859-1, so non-Latin values must be
        // written as unicode escapes. The finally block closes the asset stream even when parsing
        // fails.
        Properties p = new Properties();
        AssetManager assetManager = mContext.getAssets();
        InputStream inputStream = assetManager.open(fileName);
        try {
            p.load(inputStream);
        } finally {
            inputStream.close();
        }

        return p;
    }

    public int getAppIdType() {
        return StringUtils.parseInt(BeanManager.getInstance().getPlatFormAppId());
    }

    /**
     * Sends nothing when the local date fails to convert to UTC or when defaultAppId has no mapped
     * value. The topic id is added only when it is non-empty.
     */
    public void pushSyncMessage(Context mContext, int defaultAppId, String updateDate, String topicId) {
        Map<String, String> params = new HashMap<String, String>();
        updateDate = convertTimeZone(TimeZone.getDefault(), TimeZone.getTimeZone("UTC"), updateDate);
        if (TextUtils.isEmpty(updateDate)) {
            return;
        }
        params.put(UPDATED_DATE_KEY, "" + updateDate);
        if (!TextUtils.isEmpty(topicId)) {
            params.put(TOPIC_ID_KEY, topicId);
        }
        String message = mapToDefaultValue(mContext, "" + defaultAppId);
        if (TextUtils.isEmpty(message)) {
            return;
        }

        syncData(message, params);

    }

    /**
     * Parses source as wall-clock time in src, then formats the same instant in des with pattern
     * yyyy-M-d HH:mm:ss, so month and day have no leading zeros. For example, 23:30:00 in UTC
     * becomes 07:30:00 of the following day for a UTC+8 zone. Empty input or a parse failure
     * yields an empty string, which callers treat as a missing date.
     */
    public static String convertTimeZone(TimeZone src, TimeZone des, String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        String time = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
            sdf.setTimeZone(src);
            Date date = sdf.parse(source);
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
            sdf1.setTimeZone(des);
            time = sdf1.format(date.getTime());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            time = "";
        }
        return time;
    }


    /**
     * App ids 2 and 8 share the pregnancy file. Any id other than 1, 2 or 8 returns null, which
     * ensureMessageMapsLoaded turns into an exception.
     */
    private String getPropertiesFileName(int appId) {
        switch (appId) {
            case 1:
                return DEFAULT_PROPERTIES_FILE;
            case 2:
                return PREGNANCY_PROPERTIES_FILE;
            case 8:
                return PREGNANCY_PROPERTIES_FILE;
            default:
                return null;
        }

    }

    @Override
    public int getType() {
        return 1;
    }


}
