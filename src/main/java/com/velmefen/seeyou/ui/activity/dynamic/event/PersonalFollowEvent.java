/*
 * Builds an event from the HTTP result of a follow-related request. For a follow action, the
 * response body is parsed as JSON with code, data and message fields. On success, the first entry
 * of the data array becomes attentionModel. For any other action, only the transport success flag
 * is copied. code, data, message, success, errorMessage and httpResult are inherited from
 * BaseNetEvent.
 */
package com.velmefen.seeyou.ui.activity.dynamic.event;

import com.alibaba.fastjson.JSON;
import com.velmefen.seeyou.ui.activity.dynamic.model.AttentionBackModel;
import com.oblatia.period.base.event.BaseNetEvent;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.LogUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 关注某个人的事件
 */
public class PersonalFollowEvent extends BaseNetEvent{
    public boolean isFollowAction;
    /**
     * result must be non-null when isFollowAction is false, since isSuccess is called on it
     * directly.
     */
    public PersonalFollowEvent(HttpResult result, long creator, boolean isFollowAction) {
        super(result, creator);
        if (isFollowAction){
            parseResult();
        }else {
            this.success = result.isSuccess();
        }
        this.isFollowAction = isFollowAction;
        if (success && isFollowAction){
            // data is parsed as a JSON array; an empty or unparseable array leaves attentionModel
            // null, and parse errors are only printed.
            try{
                List<AttentionBackModel> datas = JSON.parseArray(data,AttentionBackModel.class);
                if (datas != null && !datas.isEmpty())
                    attentionModel = datas.get(0);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 0、先根据状态判断，再根据返回的code
     * 1、整条数据作为JsonObject调用getResult接口来获取
     * 2、转化为JSONObject，获取元素
     */
    private void parseResult() {
        // A null httpResult sets code to -1 and fills errorMessage. A missing code or message
        // field throws; the exception is caught and its text stored in errorMessage, leaving
        // success unchanged.
        if (this.httpResult != null) {
            try {
                if (httpResult.isSuccess()) {
                    // A null result body sets nothing, so success keeps its prior value.
                    if (httpResult.getResult() != null) {
                        String jsonString = httpResult.getResult().toString();
                        JSONObject object = new JSONObject(jsonString);
                        code = object.getInt("code");
                        // Either 0 or 200 counts as success and keeps the data string; any other
                        // code keeps the body's message instead.
                        if (code == 0 || code == 200) {// 成功
                            this.data = object.optString("data");
                            this.success = true;
                        } else {
                            this.message = object.getString("message");
                        }
                    }
                } else {
                    code = this.httpResult.getCode();
                    // A transport failure reporting 0 becomes -1, so it can't pass for the success
                    // code.
                    if (code == 0) {
                        code = -1;
                    }
                    message = this.httpResult.getErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.errorMessage = e.getMessage();
            }
        } else {
            this.errorMessage = "发起请求失败";
            code = -1;
        }
        // Only errorMessage is logged; server text stored in message is not.
        if (errorMessage != null && errorMessage.length() > 0) {
            LogUtils.error(getClass().getName(), "errorLog: " + errorMessage);
        }
    }

    public int errorCode;
    /**
     * First element of the parsed data array; null unless a follow action succeeded with a
     * non-empty array.
     */
    public AttentionBackModel attentionModel;
}
