/*
 * Holds one pending event name and parameter map in a lazily created singleton, filled through the
 * setters and flushed by sendEvent or submit. sendEvent merges optional JSON parameters and
 * reports through NodeEvent only when a name is set. It then always resets, so each pending name
 * and parameter set is sent at most once. The state is shared by all callers.
 */
package com.oblatia.ecobase.utils;

import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.statistics.nodeevent.NodeEventManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于路由静默请求结束，将业务自定义参数和预设参数进行上报的工具类
 */
public class RedirectEventUtil {

    private Map<String, Object> eventParams = new HashMap<>();
    private String eventName;

    /**
     * The holder class defers creating the instance until getInstance() first touches it.
     */
    private static final class RedirectEventUtilInstall {
        private static final RedirectEventUtil INSTANCE = new RedirectEventUtil();
    }

    private RedirectEventUtil() {
    }

    public static RedirectEventUtil getInstance() {
        return RedirectEventUtilInstall.INSTANCE;
    }

    private void reset() {
        eventName = "";
        eventParams.clear();
    }

    private void parseJsonParams(String paramsJson){
        try {
            JSONObject jsonObject = new JSONObject(paramsJson);
            JSONArray names = jsonObject.names();
            // For an empty object such as {} this returns without adding anything.
            if (names == null || names.length() <= 0){
                return;
            }
            for (int i = 0; i < names.length(); i++) {
                String key = (String) names.get(i);
                Object value = jsonObject.get(key);
                // JSON keys overwrite same-named entries already stored, including page and
                // sourcepage.
                eventParams.put(key,value);
            }
        }catch (JSONException e){
            LogUtils.logException("Exception", e);
        }
    }

    /**
     *
     * 单独调用使用，路由完成且静默模式
     */
    public void submit(){
        sendEvent(null);
        return;
    }

    /**
     * 路由结束后调用该方法用于完成事件上报
     * @param paramsJson 路由中携带的参数，路由为指定event_data字段则携带该参数，否则传null
     */
    public void sendEvent(String paramsJson){
        // JSON parameters are added on top of what setEventParams stored, without clearing it.
        if (!StringUtils.isEmpty(paramsJson)){
            parseJsonParams(paramsJson);
        }
        if (!StringUtils.isEmpty(eventName)){
            NodeEvent.sendActionWithParams(eventName, eventParams);
        }
        // Reset runs even when no name was set, so parameters stored without a name are discarded.
        reset();
    }


    /**
     * 设置事件名称
     * @param eventName 业务定义的事件名称
     */
    public void setEventName(String eventName){
        // An empty name is ignored and the previous name stays.
        if (!StringUtils.isEmpty(eventName)){
            this.eventName = eventName;
        }
    }

    /**
     * 设置事件名称和参数
     */
    public void setEventNameAndParams(String eventName, Map<String,Object> params){
        if (!StringUtils.isEmpty(eventName)){
            this.eventName = eventName;
        }
        setEventParams(params);
    }

    /**
     * 设置事件参数
     * @param params 业务事件参数
     */
    public void setEventParams(Map<String,Object> params){
        // Replaces every earlier parameter, including any from a previous JSON merge; page and
        // sourcepage are put last, so they override same-named keys in params.
        if (eventParams == null){
            eventParams = new HashMap<>();
        }else {
            eventParams.clear();
        }
        if (params != null) {
            eventParams.putAll(params);
        }
        eventParams.put("page", NodeEventManager.getInstance().getCurrentPage());
        eventParams.put("sourcepage", NodeEventManager.getInstance().getSourcePage());
    }
}
