/*
 * Sends Umeng analytics events through MobclickAgent and attaches one attribute whose key depends
 * on an integer flag. Callers take the shared instance from getInstance and call trackEvent with
 * an event name, one of the negative flag constants and a label. The flag picks the attribute key
 * and value, and END_EVENT_FLAG sends the bare event with no attributes.
 */
package com.quavolix.adsdk.util;

import android.content.Context;

import com.velmefen.supportlib.BeanManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class EventsUtils {
    public static  final int LOGIN_FLAG = -321;//是否为未登录用户
    public static  final int IDENTITY_FLAG = -322;//身份
    public static  final int SOURCE_FLAG = -323;//来源
    public static  final int CATEGORY_FLAG = -333;//类别
    public static  final int END_EVENT_FLAG = -334;//结束事件
    public static  final int TYPE_FLAG = -335;//类型
    public static  final int INTERFACE_FLAG = -336;//界面
    public static  final int WORK_FLAG = -337;//作品
    private static final String TAG = "EventsUtils";

    private static EventsUtils instance;
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static EventsUtils getInstance(){
        if (instance == null){
            instance = new EventsUtils();
        }
        return instance;
    }

    public void trackEvent(Context context, String  eventName, int eventType, String label){
        try {
            HashMap<String, String> hashMap = new HashMap<String, String>();

            // A flag that matches no case falls to default, so the event is still sent, with an
            // empty attribute map.
            switch (eventType){
                case SOURCE_FLAG:
                    hashMap.put("来源", label);
                    break;
                case CATEGORY_FLAG:
                    hashMap.put("类别", label);
                    break;
                case WORK_FLAG:
                    hashMap.put("作品", label);
                    break;
                case LOGIN_FLAG:
                    // The value is 否 when BeanManager reports a user id above zero and 是
                    // otherwise, so a zero or negative id counts as a not-logged-in user.
                    hashMap.put("登录", BeanManager.getInstance().getUserId(context.getApplicationContext()) > 0 ? "否" : "是");
                    break;
                case IDENTITY_FLAG:
                    // The label is ignored and the value is always an empty string.
                    hashMap.put("身份", "");
                    break;
                case TYPE_FLAG:
                    hashMap.put("类型", label);
                    break;
                case INTERFACE_FLAG:
                    hashMap.put("界面", label);
                    break;
                case END_EVENT_FLAG:
                    MobclickAgent.onEvent(context.getApplicationContext(), eventName);
                    break;
                default:
                    break;
            }

            // Skips the map-based call for END_EVENT_FLAG, because that case has already sent the
            // event inside the switch.
            if (eventType != END_EVENT_FLAG){
                MobclickAgent.onEvent(context.getApplicationContext(), eventName, hashMap);
            }

        } catch (Exception e) {
            // Any failure, including a null context, is printed and not rethrown.
            e.printStackTrace();
        }

    }
}
