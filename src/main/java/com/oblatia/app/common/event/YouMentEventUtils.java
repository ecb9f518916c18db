/*
 * Records app usage events as JSON strings in a serialized file kept for each user, and sends
 * click statistics through AnalysisClickAgent. Each record method acts only when the stored
 * last-event time falls on the current day. It then builds a JSON object with a formatted
 * timestamp and a category on a new thread, and appends it through the synchronized saveEvent,
 * which reads, extends and rewrites the whole list. getSavedEvents and eventsToJson turn the
 * stored list into one JSON array string, and clearEvents resets it. The last-event time and an
 * uploaded flag live in SharedPreferences under keys suffixed with the app version code, so an
 * update starts from fresh values.
 */
package com.oblatia.app.common.event;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.util.DateUtils;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 事件统计工具类
 */
@Deprecated
public class YouMentEventUtils {
    /**
     * Created on the first getInstance call and reused afterwards; saveEvent locks on this object,
     * so appends are serialized only among callers that share it.
     */
    private static YouMentEventUtils instance;
    /**
     * 事件缓存的文件名
     */
    private static final String EVENTS_FILE_NAME = "events_file";
    /**
     * 事件Code
     */
    public static final int EVENT_CODE_DEFAULT = 10020;
    /**
     * These KEY_ values are passed as the type argument of trackClickEvent, whose switch matches
     * the same numbers written as literals, so a value changed here must also be changed there.
     */
    public static final int KEY_LOGIN = -321;//是否已登录
    public static final int KEY_IDENTITY = -322;//身份
    public static final int KEY_SOURCE = -323;//来源
    public static final int KEY_CATEGORY = -333;//类别
    public static final int KEY_CLICK = -334;//点击事件时key不做map的key处理
    public static final int KEY_TYPE = -335;//点击类型
    public static final int KEY_PAGE = -336;//所在页面
    public static final int KEY_WORK = -337;//作品
    /**
     * trackTypedEvent maps this code, along with 10090 and 10096, to a type label.
     */
    public static final int EVENT_CODE_NAIL = 10001;//美甲
    public static final int EVENT_CODE_10002 = 10002;
    public static final int EVENT_CODE_10003 = 10003;
    public static final int EVENT_CODE_10007 = 10007;
    public static final int EVENT_CODE_10008 = 10008;
    public static final int EVENT_CODE_10009 = 10009;
    public static final int EVENT_CODE_10010 = 10010;
    public static final int EVENT_CODE_10011 = 10011;
    public static final int EVENT_CODE_10012 = 10012;
    public static final int EVENT_CODE_10013 = 10013;
    public static final int EVENT_CODE_10014 = 10014;
    public static final int EVENT_CODE_10015 = 10015;
    public static final int EVENT_CODE_10016 = 10016;
    public static final int EVENT_CODE_10017 = 10017;
    public static final int EVENT_CODE_10018 = 10018;
    public static final int EVENT_CODE_10019 = 10019;

    /**
     * Formats an epoch-millisecond time in the device's default zone as year, unpadded month and
     * day, a literal T, 24-hour time with milliseconds, and the zone offset. The Calendar round
     * trip leaves the instant unchanged, and an empty string is returned if formatting throws.
     */
    public static String formatMillis(long time) {
        String result = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d'T'HH:mm:ss.SSSZZZZZ");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            result = sdf.format(new Date(calendar.getTimeInMillis()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Treats the input as device-local wall time and returns the matching UTC wall time in the
     * same pattern. Zone and DST offsets are read at the parsed instant and subtracted: in a +8
     * hour zone without DST, 10:00:00 loses 28,800,000 ms and becomes 02:00:00. Input that cannot
     * be parsed gives an empty string.
     */
    public static String parseLocalDate(String time) {
        String result = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
            Date dt = sdf.parse(time);
            Calendar rightNow = Calendar.getInstance();
            rightNow.setTime(dt);
            rightNow.add(Calendar.MILLISECOND, -(rightNow.get(Calendar.ZONE_OFFSET) + rightNow
                    .get(Calendar.DST_OFFSET)));
            result = sdf.format(new Date(rightNow.getTimeInMillis()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static YouMentEventUtils getInstance() {
        if (instance == null) {
            instance = new YouMentEventUtils();
        }
        return instance;
    }

    /**
     * Read once, when the singleton is built, from the framework's global context; its versionCode
     * suffixes every SharedPreferences key used below.
     */
    private PackageInfo packageInfo = PackageUtil.getPackageInfo(QuavolixFramework.getContext());

    /**
     * 保存事件
     *
     * @param context
     * @param object
     */
    public synchronized void saveEvent(Context context, String object) {
        // Read-modify-write of the whole list; synchronized stops concurrent record threads from
        // overwriting each other's appends. A null read, when nothing has been saved yet, starts a
        // new list.
        ArrayList<String> jsons = getSavedEvents(context);
        if (jsons == null) {
            jsons = new ArrayList<String>();
        }
        jsons.add(object);
        // The file name ends with the current user id, so each user has a separate event list, and
        // a change of user id between calls switches lists.
        FileUtils.saveObject(context, jsons,
                EVENTS_FILE_NAME + FrameworkDocker.getInstance().getUserId());
    }

    public void recordPeriodEvent(final Context context, final String latest_menstruation, final
    int duration_of_menstruation, final int menstrual_cycle, final String edc, final String baby_birthday) {
        // Nothing is recorded unless the time stored by setLastEventTime is today; when no time is
        // stored (0) this check is false.
        if (isEventTimeToday(context)) {
            // Building and saving the event run on a new thread, so the caller never waits on file
            // I/O, and failures are only printed.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new JSONObject();
                        Calendar calendar = Calendar.getInstance();
                        json.put("datetime", formatMillis(calendar.getTimeInMillis()));
                        // Period events are always stored with category 2.
                        json.put("category", 2);
                        JSONObject jsondata = new JSONObject();
                        // Each field is included only when it is set: strings must be non-empty
                        // and the two counts must be above zero, so a duration of 0 is left out.
                        if (!StringUtils.isEmpty(latest_menstruation))
                            jsondata.put("latest_menstruation", latest_menstruation);
                        if (duration_of_menstruation > 0)
                            jsondata.put("duration_of_menstruation", duration_of_menstruation);
                        if (menstrual_cycle > 0)
                            jsondata.put("menstrual_cycle", menstrual_cycle);
                        if (!StringUtils.isEmpty(edc))
                            jsondata.put("edc", edc);
                        if (!StringUtils.isEmpty(baby_birthday))
                            jsondata.put("baby_birthday", baby_birthday);
                        json.put("data", jsondata);
                        saveEvent(context, json.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        }
    }

    public void recordEventWithData(final Context context, final int category, final Object data) {
        if (isEventTimeToday(context)) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new JSONObject();
                        Calendar calendar = Calendar.getInstance();
                        json.put("datetime", formatMillis(calendar.getTimeInMillis()));
                        json.put("category", category);
                        // data is stored under "data" as given; unlike recordPeriodEvent, nothing
                        // is filtered.
                        json.put("data", data);
                        saveEvent(context, json.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Same flow as recordEventWithData, but the event holds only the datetime and the category.
     */
    public void recordEvent(final Context context, final int category) {
        if (isEventTimeToday(context)) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new JSONObject();
                        Calendar calendar = Calendar.getInstance();
                        json.put("datetime", formatMillis(calendar.getTimeInMillis()));
                        json.put("category", category);
                        saveEvent(context, json.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * 清空事件
     *
     * @param context
     */
    public void clearEvents(Context context) {
        // Writes an empty list rather than deleting the file, so getSavedEvents afterwards returns
        // an empty list for this user; other users' files are untouched.
        FileUtils.saveObject(context, new ArrayList<String>(),
                EVENTS_FILE_NAME + FrameworkDocker.getInstance().getUserId());
    }

    /**
     * 埋点事件
     *
     * @param context
     * @param eventName
     * @param type      -1 代表不根据type进行判断;
     */
    public void trackClickEvent(Context context, String eventName, int type,
                                String data) {
        try {
            FrameworkDocker mDocker = FrameworkDocker.getInstance();
            Map<String, String> param = new HashMap<>();
            // Each case adds at most one parameter; an unmatched type such as -1 leaves the map
            // empty and the event is still sent with it.
            switch (type) {
                case -321:
                    String login = "否";
                    // A user id of zero or less counts as not logged in and keeps the first label.
                    if (mDocker.getUserId() <= 0) {
                    } else {
                        login = "是";
                    }
                    param.put("denglu", login);
                    break;
                case -322:
                    param.put("shenfen", "" + mDocker.getMode());
                    break;
                case -323:
                    param.put("laiyuan", data);
                    break;
                // KEY_CLICK adds nothing here; below, it selects the onEvent overload that takes
                // no parameter map.
                case -334:

                    break;
                case -333:
                    param.put("leibie", data);
                    break;
                case -335:
                    param.put("leixing", data);
                    break;
                case -336:
                    param.put("jiemian", data);
                    break;
                case -337:
                    param.put("zuopin", data);
                    break;
            }
            if (type != KEY_CLICK) {
                AnalysisClickAgent.onEvent(context.getApplicationContext(), eventName, param);
            } else {
                AnalysisClickAgent.onEvent(context.getApplicationContext(), eventName);
            }
        } catch (Exception e) {
            // Any exception, for example from a null context, is swallowed and leaves only a fixed
            // debug log line.
            LogUtils.d("zhixing");
        }
    }

    /**
     * 按类型记录点击类型事件
     */
    public void trackTypedEvent(Context context, String eventid, int type) {
        // Only these three type codes produce an event; every other type is ignored without
        // notice.
        switch (type) {
            case EVENT_CODE_NAIL:
                trackClickEvent(context, eventid, KEY_TYPE, "美甲");
                break;
            case 10090:
                trackClickEvent(context, eventid, KEY_TYPE, "美发");
                break;
            case 10096:
                trackClickEvent(context, eventid, KEY_TYPE, "美妆");
                break;
        }
    }

    /**
     * 获取已有的事件
     *
     * @param context
     * @return
     */
    public ArrayList<String> getSavedEvents(Context context) {
        // The cast is unchecked, so the stored object must be an ArrayList of strings as saveEvent
        // writes it; saveEvent treats a null result as an empty list.
        return (ArrayList<String>) FileUtils.readObject(context,
                EVENTS_FILE_NAME + FrameworkDocker.getInstance().getUserId());
    }

    /**
     * 根据list获取json
     *
     * @param events
     * @return
     */
    public String eventsToJson(List<String> events) {
        String json = "";
        try {
            // Null or empty input returns an empty string, not "[]".
            if (events != null) {
                if (events.size() > 0) {
                    JSONArray eventsJson = new JSONArray();
                    for (String event : events) {
                        // Every entry must parse as a JSON object; one malformed entry aborts the
                        // loop and the method returns an empty string.
                        eventsJson.put(new JSONObject(event));
                    }
                    json = eventsJson.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 获取最后记录事件的时间
     *
     * @param context
     * @return
     */
    public Long getLastEventTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("eventsSaver",
                Context.MODE_PRIVATE);
        // Returns 0 when nothing has been stored for this version code, which isEventTimeToday
        // treats as not today.
        return sp.getLong("is_events_time_" + packageInfo.versionCode, 0l);
    }

    /**
     * 事件是否已上传
     *
     * @param context
     * @return
     */
    public boolean isEventsUploaded(Context context) {
        SharedPreferences sp = context.getSharedPreferences("eventsSaver",
                Context.MODE_PRIVATE);
        // Defaults to false, including right after an app update changes the version code.
        return sp.getBoolean("is_events_upload_" + packageInfo.versionCode, false);
    }

    /**
     * 最后记录事件的时间是否为今天
     *
     * @param context
     * @return
     */
    public boolean isEventTimeToday(Context context) {
        boolean isToday = false;
        long time = getLastEventTime(context);
        if (time > 0) {
            Calendar mCal = Calendar.getInstance();
            mCal.setTimeInMillis(time);
            isToday = DateUtils.isSameDay(mCal,
                    Calendar.getInstance());
        }
        return isToday;
    }

    /**
     * 记录事件的时间
     *
     * @param context
     */
    public void setLastEventTime(long time, Context context) {
        SharedPreferences sp = context.getSharedPreferences("eventsSaver",
                Context.MODE_PRIVATE);
        // commit writes to disk before returning, so the calling thread waits for the write.
        sp.edit().putLong("is_events_time_" + packageInfo.versionCode, time).commit();
    }

    /**
     * 记录事件是否已上传
     *
     * @param context
     */
    public void setEventsUploaded(boolean upload, Context context) {
        SharedPreferences sp = context.getSharedPreferences("eventsSaver",
                Context.MODE_PRIVATE);
        // Uses the same preferences file and the same version-code key scheme as setLastEventTime.
        sp.edit().putBoolean("is_events_upload_" + packageInfo.versionCode, upload).commit();
    }
}
