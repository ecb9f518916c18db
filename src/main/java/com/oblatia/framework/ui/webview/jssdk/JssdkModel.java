/*
 * Plain data holder for one JS bridge entry: a method name with its callback, plus a callback id,
 * an event name and a JSON payload. JsSdkHelper matches entries on the method name and fills only
 * that and the callback, leaving the id at 0 and the other fields null.
 */
package com.oblatia.framework.ui.webview.jssdk;

import org.json.JSONObject;

public class JssdkModel {
    /**
     * Defaults to 0; JsSdkHelper.getJssdkCallbackId reports this value.
     */
    private int mCallbackId;
    /**
     * Holds the name already stripped of a leading "/" when set by JsSdkHelper.
     */
    private String mMethodName;
    private IJsMethodCallBack mOnJsMethodCallBack;
    private String mEventName;
    private JSONObject jsonData;

    public int getCallbackId() {
        return this.mCallbackId;
    }


    public String getEventName() {
        return this.mEventName;
    }

    public JSONObject getJsonData() {
        return this.jsonData;
    }

    public String getMethodName() {
        return this.mMethodName;
    }


    public IJsMethodCallBack getOnJsMethodCallBack() {
        return this.mOnJsMethodCallBack;
    }


    public void setCallbackId(int jssdkCallbackId) {
        this.mCallbackId = jssdkCallbackId;
    }


    public void setEventName(String eventName) {
        this.mEventName = eventName;
    }


    public void setJsonData(JSONObject jsonData) {
        this.jsonData = jsonData;
    }


    public void setMethodName(String mMethodName) {
        this.mMethodName = mMethodName;
    }

    public void setOnJsMethodCallBack(IJsMethodCallBack onJsMethodCallBack) {
        this.mOnJsMethodCallBack = onJsMethodCallBack;
    }
}
