/*
 * Translates message-sync records between this app's msg_type codes and the seeyou side's codes,
 * and converts their update times between the device zone and UTC. syncMessage turns a local
 * message into a map with a UTC updated_date and an optional topic_id, then pushes it through the
 * inherited sync under the seeyou msg_type. validate checks an incoming record in the opposite
 * direction. The two translate methods share the lazily filled seeyouMessages and
 * pregnancyMessages maps, which initMessageMaps loads from asset property files chosen by the
 * platform app id. On the seeyou app itself no maps are loaded and codes pass through unchanged.
 */
package com.oblatia.socketsdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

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
 * Singleton reached through getInstance; the holder class creates the instance on first access,
 * and the private constructor keeps it the only one.
 */
public class MessageSyn extends IMultAppSyn {
    static class Holder {
        static MessageSyn instance = new MessageSyn();
    }

    public static MessageSyn getInstance() {
        return Holder.instance;
    }

    private MessageSyn() {
    }

    @Override
    public int getSynType() {
        return MultAppSyn.SYNC_TYPE_MESSAGE;
    }

    public static final String KEY_UPDATED_DATE = "updated_date";     // 消息更新时间
    public static final String KEY_TOPIC_ID = "topic_id";             // 主题 ID

    /**
     * Both files are read as Properties from the app's assets. Entries that share a key in the two
     * files describe the same message kind, which is what lets the translate methods pair a seeyou
     * code with a local one.
     */
    public static final String SEEYOU_FILE = "seeyou_msg_syn.properties"; // messageType 对应关系文件
    public static final String PREGNANCY_FILE = "pregnancy_msg_syn.properties";// messageType 对应关系文件

    @Cost
    @Override
    public boolean validate(Context context, String key, Map<String, String> receivedMap) {
        try {

            // The record counts as valid only when its UTC updated_date parses and a local
            // msg_type exists for the key. Returning false makes MultAppSyn.handleReceived skip
            // both the listener notification and its operation dispatch.
            String updatedDate = receivedMap.get(KEY_UPDATED_DATE);
            String localDate = convertDateTimeZone(TimeZone.getTimeZone("UTC"), TimeZone.getDefault(), updatedDate);
            if (TextUtils.isEmpty(localDate)) {
                return false;
            }

            // 找不到本端对应的msg_type时视为无效
            if (TextUtils.isEmpty(translateToPregnancy(context, key))) {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Parses date as a wall-clock time in fromZone and prints the same instant in toZone with the
     * same pattern. For example, 08:00:00 read in UTC prints as 16:00:00 for a UTC+8 toZone, with
     * the day moved forward when the hour passes midnight. Empty input or text that does not parse
     * yields an empty string, which callers use as the reject signal.
     */
    public static String convertDateTimeZone(
            TimeZone fromZone, TimeZone toZone, String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        try {
            // M and d accept and print one- or two-digit month and day values, so the output has
            // no zero padding for them.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
            format.setTimeZone(fromZone);
            Date d = format.parse(date);
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
            format2.setTimeZone(toZone);
            return format2.format(d.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * 根据app_id获取文件名<br/>
     * app_id为 1 时对应 seeyou 文件<br/>
     * app_id为 2 或 8 时对应 pregnancy 文件<br/>
     */
    private String getSynFileName(int appId) {
        switch (appId) {
            case 1:
                return SEEYOU_FILE;
            case 2:
            case 8:
                return PREGNANCY_FILE;
            default:
                return null;
        }
    }

    /* 对应msg_type相互关系 start*/
    public Map<String, String> seeyouMessages = new HashMap<>();
    /**
     * Keyed by the shared property key, with each value a msg_type code as text. initMessageMaps
     * reloads the maps only while they are empty, so after a successful load the same maps serve
     * every translation.
     */
    public Map<String, String> pregnancyMessages = new HashMap<>();

    /**
     * Copies every property into a String map. loadProperties returns a Properties object or
     * throws, so a missing asset surfaces as an exception rather than as an empty map.
     */
    public Map<String, String> loadMessageMap(Context context, String fileName) throws Exception {

        Map<String, String> map = null;
        Properties properties = loadProperties(context, fileName);
        if (properties != null) {
            map = new HashMap<>();
            for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                String value = (String) entry.getValue();
                //添加到map中
                map.put((String) entry.getKey(), value);
            }
        }

        return map;
    }

    public Properties loadProperties(Context context, String fileName) throws Exception {
        if (TextUtils.isEmpty(fileName)) {
            throw new Exception("文件名有问题");
        }
        Properties properties = new Properties();
        AssetManager manager = context.getAssets();
        // try-with-resources closes the asset stream after load, whether or not parsing fails.
        try (InputStream in = manager.open(fileName)) {
            properties.load(in);
        }
        return properties;
    }

    /**
     * Returns true when the platform app id maps to the seeyou file, meaning codes need no
     * translation. For app id 2 or 8 it loads both maps and returns false. Any other id throws,
     * and the translate methods catch that and return null.
     */
    public boolean initMessageMaps(Context context) throws Exception {
        //获取app_id,判断属于哪一端
        String fileName = getSynFileName(getAppId());
        if(TextUtils.isEmpty(fileName)){
            throw new Exception("找不到对应应用的消息文件");
        }
        boolean isSeeyou = SEEYOU_FILE.equals(fileName);
        if (isSeeyou) {
            return true;
        }

        if (seeyouMessages == null || seeyouMessages.size() == 0) {
            seeyouMessages = loadMessageMap(context, SEEYOU_FILE);
        }
        if (pregnancyMessages == null || pregnancyMessages.size() == 0) {
            pregnancyMessages = loadMessageMap(context, fileName);
        }

        return false;

    }
    /* 对应msg_type相互关系 end*/







    /**
     * 同步消息
     *
     * @param context
     * @param updatedDate 消息更新时间
     * @param msgType - 消息 topic
     * @param topicId  - topic_id
     */
    public void syncMessage(Context context, int msgType, String updatedDate, String topicId) {
        Map<String, String> map = new HashMap<>();

        // Outgoing times go from the device zone to UTC, the reverse of the conversion in
        // validate, so the stored value is always UTC.
        String date = convertDateTimeZone(TimeZone.getDefault(), TimeZone.getTimeZone("UTC"), updatedDate);
        if (TextUtils.isEmpty(date)) {
            return;
        }

        //上报updated_date
        map.put(KEY_UPDATED_DATE, "" + date);
        //上报topic_id
        if (!TextUtils.isEmpty(topicId)) {
            map.put(KEY_TOPIC_ID, topicId);
        }


        //对方app的msg_type
        String synMsgType = translateToSeeyou(context, msgType + "");

        //如果找不到对应的数据,不做处理
        if (TextUtils.isEmpty(synMsgType)) {
            // Without a seeyou code there is no key to store the record under, so nothing is
            // pushed.
            return;
        }

        // pushSync prefixes the key with SYNC_TYPE_MESSAGE, so the stored key becomes "1_"
        // followed by the seeyou code.
        sync(synMsgType, map);
    }

    // seeyou端msg_type转本端对应的msg_type
    public String translateToPregnancy(Context context, String synMsgType) {
        // Reverse lookup: finds the property key whose seeyou value equals synMsgType and returns
        // the local value stored under that same key. With seeyou entry reply=5 and local entry
        // reply=12, input "5" returns "12". If several keys share the value, the last one met in
        // HashMap order wins; no match leaves null.
        String result = null;
        try {

            if (initMessageMaps(context)) {// 是seeyou端
                return synMsgType;
            }

            if (seeyouMessages == null || seeyouMessages.size() == 0 || pregnancyMessages == null || pregnancyMessages.size() == 0) {
                return null;
            }

            for (Map.Entry<String, String> entry : seeyouMessages.entrySet()) {
                if (entry.getValue() != null && entry.getValue().equals(synMsgType)) {
                    result = pregnancyMessages.get(entry.getKey());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // 本端msg_type转seeyou端对应的msg_type
    public String translateToSeeyou(Context context, String pregnancyMsgType) {
        String result = null;
        try {

            if (initMessageMaps(context)) {
                // 是seeyou端
                return pregnancyMsgType;
            }

            if (seeyouMessages == null || seeyouMessages.size() == 0 || pregnancyMessages == null || pregnancyMessages.size() == 0) {
                return null;
            }

            // Mirror of translateToPregnancy, going from local value to shared key to seeyou
            // value, so input "12" in the same example returns "5".
            for (Map.Entry<String, String> entry : pregnancyMessages.entrySet()) {
                if (entry.getValue() != null && entry.getValue().equals(pregnancyMsgType)) {
                    result = seeyouMessages.get(entry.getKey());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Platform app id as an int; getSynFileName uses it to decide which side this app is on.
     */
    public int getAppId() {
        return StringUtils.parseInt(BeanManager.getInstance().getPlatFormAppId());
    }


}
