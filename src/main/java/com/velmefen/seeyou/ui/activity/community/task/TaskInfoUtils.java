/*
 * Reads task information carried by a routing intent and hands it to the matching task binder. It
 * takes the "uri-call-param" extra as JSON and goes down to params.task. It deserializes that into
 * a UCoinTaskParam and chooses the home or circles binder from the "uri-call-path" extra. Every
 * failure ends silently in the outer catch.
 */
package com.velmefen.seeyou.ui.activity.community.task;

import android.os.Bundle;

import com.velmefen.seeyou.ui.activity.community.util.GsonUtils;
import com.quavolix.ecoflowtaskview.model.UCoinTaskParam;
import com.oblatia.dilutions.data.DilutionsData;
import com.oblatia.sdk.core.LogUtils;

import org.json.JSONObject;

/**
 * MODULE：
 * EFFECT:
 * <p>
 * 任务的工具类， 方便逻辑整理
 */

public class TaskInfoUtils {
    /**
     * 跳转传递的任务信息,设置到对应的任务管理器中去
     *
     * @param dilutionsData
     */
    public static void bindTaskInfo(DilutionsData dilutionsData) {
        try {
            if (dilutionsData.getIntent() != null) {
                Bundle bundle = dilutionsData.getIntent().getExtras();
                // A missing extras bundle, a missing or malformed uri-call-param, or a missing key
                // all end in the outer catch, which only prints the stack trace.
                String path = bundle.getString("uri-call-path");
                String uri_param = bundle.getString("uri-call-param");

                String taskStr = null;
                JSONObject jsonObject = new JSONObject(uri_param);

                // getJSONObject throws JSONException when "params" or "task" is absent, so control
                // then goes to the catch.
                jsonObject = jsonObject.getJSONObject("params");
                if (jsonObject == null) {
                    return;
                }
                jsonObject = jsonObject.getJSONObject("task");
                if (jsonObject == null) {
                    return;
                }
                taskStr = jsonObject.toString();

                LogUtils.log(CommunityTaskManager.instance.getLogTag(), "===bindTaskInfo==path==" + path + "======param==" + uri_param + "===taskStr==" + taskStr);
                UCoinTaskParam param = GsonUtils.fromJson3(taskStr, UCoinTaskParam.class);
                // A param that failed to parse or has task id 0 or below is dropped before any
                // binding.
                if (param == null || param.getTask_id() <= 0) {
                    return;
                }
                // Only "/home" and "/circles" bind anything. Any other path parses the task and
                // then does nothing with it.
                if ("/home".equals(path)) {
                    LogUtils.log(CommunityTaskManager.instance.getLogTag(), "===bindTaskInfo==设置HomeTab的taskId===" + param.getTask_id());
                    CommunityTaskManager.bindOperationTaskInfo(param);
                } else if ("/circles".equals(path)) {
                    LogUtils.log(CommunityTaskManager.instance.getLogTag(), "==bindTaskInfo===设置她她圈Tab的taskId===" + param.getTask_id());
                    CommunityTaskManager.bindCommunityTaskInfo(param);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
