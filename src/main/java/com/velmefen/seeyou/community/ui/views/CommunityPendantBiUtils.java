/*
 * Builds analytics event maps for the avatar-pendant actions and the task-center entry, each sent
 * to the "/event" path of GaController.
 */
package com.velmefen.seeyou.community.ui.views;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.GaController;

import java.util.HashMap;
import java.util.Map;

/**
 * 头像挂件相关埋点
 */
public class CommunityPendantBiUtils {


    /**
     * 查看我的挂件埋点
     * grzy_ckwdgj
     *
     * @param action 1：曝光 2：点击
     */

    public static void trackLookWidgetClick(int action, String fuid,long infoid) {
        sendEvent("grzy_ckwdgj", action, fuid,infoid);
    }

    /**
     * 获取挂件埋点
     * grzy_hqtkgj
     *
     * @param action 1：曝光 2：点击
     */
    public static void trackGetWidgetClick(int action, String fuid,long infoid) {
        sendEvent("grzy_hqtkgj", action, fuid,infoid);
    }

    /**
     * 上报挂件事件
     *
     * @param action
     */
    private static void sendEvent(String event, int action, String fuid,long infoid) {
        Map<String, Object> data = new HashMap<>();
        data.put("event", event);
        data.put("action", action);
        data.put("fuid",fuid);
        // info_id is left out when the id is zero or negative, so a user with no pendant (id 0)
        // reports only the event, action and fuid.
        if (infoid > 0){
            data.put("info_id", infoid);
        }
        // Uses the application context from QuavolixFramework, so any caller context works.
        GaController.getInstance(QuavolixFramework.getContext()).onEvent("/event", data);


    }

    /**
     * 我的任务中心点击
     *
     * @param action
     */
    public static void trackTaskCenterClick(int action,String publicType) {
        // Builds its own map with public_type, and with no fuid or info_id.
        Map<String, Object> data = new HashMap<>();
        data.put("event", "dsq_grzy_rwzx");
        data.put("action", action);
        data.put("public_type", publicType);
        GaController.getInstance(QuavolixFramework.getContext()).onEvent("/event", data);
    }

    /**
     * 挂件埋点
     * grzy_gjq
     *
     * @param action
     */
    public static void trackPendantClick(int action, String  fuid,long infoid) {
        sendEvent("grzy_gjq", action,fuid,infoid);

    }
}
