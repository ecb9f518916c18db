/*
 * Keeps message read-state in step across the group's apps by translating message ids between apps
 * and converting timestamps between local time and UTC. Outgoing, sendSyncMessage turns a local
 * time into UTC, maps the local id to its seeyou-side key and hands both to synToKvs. Incoming,
 * onSynMessage maps the key back, converts the time to local and posts a MessageStateUpdateEvent
 * on EventBus. The translation tables come from two asset property files, loaded lazily into
 * seeyouMap and pregnancyMap; when the current app id selects the seeyou file, ids pass through
 * unchanged.
 */
package com.oblatia.framework.biz.push.socket;

import android.content.Context;
import android.text.TextUtils;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

/**
 * 消息状态多端同步
 * <p/>
 */
public class MessageSyn extends IMultAppSyn {

    private MessageSyn() {

        // Start empty so the first isSeeyouApp call loads both tables.
        seeyouMap = new HashMap<String, String>();
        pregnancyMap = new HashMap<String, String>();


    }


    static class Holder {
        static MessageSyn instance = new MessageSyn();
    }

    public static MessageSyn getInstance() {
        return Holder.instance;
    }

    public static class MessageStateUpdateEvent {
        public String updatedDate;
        public int appId;
        public String topicId;
    }

    public final String updatedDateKey = "updated_date";
    public final String topicIdKey = "topic_id";

    public final String seeyouFileName = "seeyou_msg_syn.properties";
    public final String pregnancyFileName = "pregnancy_msg_syn.properties";
    public Map<String, String> pregnancyMap, seeyouMap;

    @Override
    public int getSynType() {
        return MultAppSyn.TYPE_MESSAGE;
    }

    @Override
    public void onSynMessage(Context context, String key, Map<String, String> map) {
        try {
            MessageStateUpdateEvent event = new MessageStateUpdateEvent();
            // The sync map carries the time in UTC; conversion to the device zone returns an empty
            // string for a missing or unparseable value, and that drops the message.
            String updatedDate = convertTimeZone(TimeZone.getTimeZone("UTC"), TimeZone.getDefault(), map.get(updatedDateKey));
            if (TextUtils.isEmpty(updatedDate)) {
                return;
            }
            event.updatedDate = updatedDate;
            event.topicId = map.get(topicIdKey);
            String value = mapToPregnancyValue(context, key);
            if (TextUtils.isEmpty(value)) {
                return;
            }
            // A mapped value that is not a number throws NumberFormatException, caught below, so
            // no event is posted.
            event.appId = Integer.valueOf(value);

            EventBus.getDefault().post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both property files are read as sharing key names: the given value is found by scanning
     * seeyouMap, and the pregnancy value under the same name is returned. With a seeyou file
     * holding x=5 and a pregnancy file holding x=9, mapping "5" gives "9". Every entry is scanned,
     * so when several match, the last in iteration order wins; no match, an unknown app id or a
     * missing asset yields null.
     */
    public String mapToPregnancyValue(Context context, String seeyouKey) {
        String value = null;
        try {
            // This call also loads the tables for non-seeyou apps, so it must come before the
            // emptiness check.
            if (isSeeyouApp(context)) {
                return seeyouKey;
            }
            if (seeyouMap == null || seeyouMap.size() == 0 || pregnancyMap == null || pregnancyMap.size() == 0) {
                return null;
            }
            for (Map.Entry<String, String> entry : seeyouMap.entrySet()) {
                if (entry.getValue() != null && entry.getValue().equals(seeyouKey)) {
                    value = pregnancyMap.get(entry.getKey());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * Reverse of mapToPregnancyValue: with the same files, mapping "9" gives "5".
     */
    public String mapToSeeyouValue(Context context, String pregnancyValue) {
        String key = null;
        try {
            if (isSeeyouApp(context)) {
                return pregnancyValue;
            }
            if (seeyouMap == null || seeyouMap.size() == 0 || pregnancyMap == null || pregnancyMap.size() == 0) {
                return null;
            }
            for (Map.Entry<String, String> entry : pregnancyMap.entrySet()) {
                if (entry.getValue() != null && entry.getValue().equals(pregnancyValue)) {
                    key = seeyouMap.get(entry.getKey());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }


    /**
     * 判断当前应用是否使用seeyou消息文件，否则加载两份映射表
     */
    public boolean isSeeyouApp(Context context) throws Exception {
        boolean isSeeyou = false;
        // App id 1 selects the seeyou file, and 2 and 8 select the pregnancy file; any other id
        // yields null and the exception below.
        String synFileName = getSynFileName(getCurrentAppId());
        if (TextUtils.isEmpty(synFileName)) {
            throw new Exception("找不到对应应用的消息文件");
        }
        if (seeyouFileName.equals(synFileName)) {
            isSeeyou = true;
        } else {
            // A table is reloaded on each call while it is still empty, so an empty load is tried
            // again on the next call.
            if (seeyouMap == null || seeyouMap.size() == 0) {
                seeyouMap = loadPropertyMap(context, seeyouFileName);
            }
            if (pregnancyMap == null || pregnancyMap.size() == 0) {
                // pregnancyMap is filled from whichever file the app id selected, which is the
                // pregnancy file for ids 2 and 8.
                pregnancyMap = loadPropertyMap(context, synFileName);
            }
            isSeeyou = false;
        }
        return isSeeyou;
    }

    /**
     * 读取properties文件到Map
     */
    public Map<String, String> loadPropertyMap(Context context, String fileName) throws Exception {
        Map<String, String> map = null;
        Properties properties = loadProperties(context, fileName);
        if (properties != null) {
            map = new HashMap<String, String>();
            Set s = properties.entrySet();
            Iterator it = s.iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String appid = (String) entry.getValue();
                map.put((String) entry.getKey(), appid);
            }
        }
        return map;
    }


    private String getSynFileName(int appId) {
        String fileName = null;
        switch (appId) {
            case 1:
                fileName = seeyouFileName;
                break;
            case 2:
                fileName = pregnancyFileName;
                break;
            case 8:
                fileName = pregnancyFileName;
                break;
            default:

        }
        return fileName;
    }

    public Properties loadProperties(Context context, String fileName) throws Exception {
        if (TextUtils.isEmpty(fileName)) {
            throw new Exception("文件名有问题");
        }
        Properties p = new Properties();
        // AssetManager.open throws IOException when the asset is missing; the finally block closes
        // the stream even when load fails.
        InputStream inputStream = context.getAssets().open(fileName);
        try {
            p.load(inputStream);
        } finally {
            inputStream.close();
        }
        return p;
    }

    public int getCurrentAppId() {
        int value = StringUtils.toInt(BeanManager.getInstance().getAppId());
        return value;
    }

    public void sendSyncMessage(Context context, int key, String messsageId, String topicId) {
        Map<String, String> map = new HashMap<String, String>();
        // messsageId is parsed as a local time in yyyy-M-d HH:mm:ss form and sent as UTC; text
        // that does not parse gives an empty string, and nothing is sent.
        String updated_date = convertTimeZone(TimeZone.getDefault(), TimeZone.getTimeZone("UTC"), messsageId);
        if (TextUtils.isEmpty(updated_date)) {
            return;
        }
        map.put(updatedDateKey, "" + updated_date);
        if (!TextUtils.isEmpty(topicId)) {
            map.put(topicIdKey, topicId);
        }
        // The int id is turned into text and mapped to the seeyou-side key; an unmapped id sends
        // nothing.
        String syn_key = mapToSeeyouValue(context, "" + key);
        if (TextUtils.isEmpty(syn_key)) {
            return;
        }
        synToKvs(syn_key, map);

    }


    /**
     * 将时间字符串从源时区转换到目标时区，失败时返回空串
     */
    public static String convertTimeZone(TimeZone sourceTimeZone, TimeZone destTimeZone, String time1) {
        String out = "";

        if (TextUtils.isEmpty(time1)) {
            return "";
        }

        try {

            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
            sdf1.setTimeZone(sourceTimeZone);
            Date d1 = sdf1.parse(time1);

            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
            sdf2.setTimeZone(destTimeZone);
            // Parsing in the source zone gives an absolute instant, and formatting it in the
            // destination zone shifts the clock. For example, 12:00:00 in UTC becomes 20:00:00 in
            // UTC+8, and the day rolls over when the shift crosses midnight. Month and day come
            // back without leading zeros.
            out = sdf2.format(d1.getTime());
        } catch (Exception e) {
            out = "";
            e.printStackTrace();
        }
        return out;
    }
}
