/*
 * Forwards analytics events to MobclickAgent through one lazily created shared instance.
 * recordEvent sends the bare event with the caller's context. recordEventWithSource switches on
 * Type and either sends the bare event or attaches the source under a single map key.
 */
package com.oblatia.ucoin.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 事件统计
 */
public class EventUtils {

    /**
     * 日志来源
     */
    public enum Type{
        /** 无 */
        NOTHING,
        /** 来源 */
        FROM
    }
    private static EventUtils instance;

    /**
     * The class lock is taken only while instance is still null, and the re-check inside it keeps
     * a second thread from building another instance.
     */
    public static EventUtils getInstance() {
        EventUtils utils;
        	if(instance == null){
        		synchronized(EventUtils.class){
        			utils = instance;
        			if(utils == null){
        				instance = utils = new EventUtils();
        			}
        			return instance;
        		}
        	}
        return instance;
    }

    public void recordEvent(Context context,String event){
        MobclickAgent.onEvent(context,event);
    }

    public void recordEventWithSource(Context context,String event,Type type,String source){
        Context appContext = context.getApplicationContext();
        HashMap<String,String> map = new HashMap<>();
        switch (type){
            case NOTHING:
                	MobclickAgent.onEvent(appContext, event);
                return;

            case FROM:
                map.put("来源", source);
                break;
        }
        MobclickAgent.onEvent(appContext, event, map);
    }

}
