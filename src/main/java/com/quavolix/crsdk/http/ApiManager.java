/*
 * Runs the SDK's API calls as background tasks and hands their parsed Response back on the main
 * thread. Each public endpoint method builds its parameters and a TypeReference, and startRequest
 * passes them to CRManager's startRequest. The result then reaches the NetCallBack through
 * QuavoLixExecutorDelivery, which calls onFailure(-100, "") when the response is null. initialize
 * must run before any request, because every finished request posts through the static delivery it
 * creates.
 */
package com.quavolix.crsdk.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.TypeReference;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.OnlyouInfo;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.wrapper.task.HttpRunnable;

import java.util.HashMap;

/**
 * Api网络请求封装
 */
public class ApiManager {
    private static QuavoLixDelivery mDelivery;

    public static void initialize() {
        // The delivery is bound to the main looper, so callbacks run on the UI thread no matter
        // which thread made the request.
        mDelivery = new QuavoLixExecutorDelivery(new Handler(Looper.getMainLooper()));
    }

    private static <T> void startRequest(final API api, final int contentType, final HashMap<String, String> mapParams, final TypeReference<Response<T>> typeToken, final NetCallBack<T> netCallBack) {
        try {
            // The task is submitted under the "ad_request" key. If submitting throws, the
            // exception is swallowed below and the callback is never called.
            TaskManager.getInstance().submit("ad_request", new HttpRunnable() {
                @Override
                public void run() {
                    HttpResult result = CRController.getInstance().getCRManager().startRequest(api, contentType, getHttpHelper(), mapParams, typeToken);
                    // The result object is cast to Response<T>, matching the TypeReference that
                    // was passed in.
                    mDelivery.postResponse(netCallBack, (Response<T>) result.getResult());
                }
            });
        } catch (Exception e) {
        }
    }

    private static <T> void startRequest(API api, HashMap<String, String> mapParam, TypeReference<Response<T>> typeToken, NetCallBack<T> netCallBack) {
        // Content type 0 is used for every call made through this overload.
        startRequest(api, 0, mapParam, typeToken, netCallBack);
    }


    /**
     * 返回入口+浮层广告相关配置
     */
    public static void onlyouIndex(NetCallBack<OnlyouInfo> netCallBack){
        // No request parameters are sent.
        startRequest(API.ONLY_YOU_INDEX,null,new TypeReference<Response<OnlyouInfo>>(){}, netCallBack);
    }

    /**
     * 浮层点击统计
     * @param action    动作
     * @param sourceId 来源
     */
    public static void onlyouStat(String action , int sourceId , NetCallBack<String> netCallBack){
        // The image index defaults to 0.
        onlyouStat(action,sourceId,0,netCallBack);
    }

    /**
     * 浮层点击统计
     * @param action    动作
     * @param sourceId 来源
     * @param imgIdx   图片索引
     */
    public static void onlyouStat(String action , int sourceId , int imgIdx , NetCallBack<String> netCallBack){
        // All values are sent as strings: action "click" with sourceId 3 through the short
        // overload sends action=click, source=3, imgIdx=0.
        HashMap<String,String> params = new HashMap<>();
        params.put("action", action);
        params.put("source", String.valueOf(sourceId));
        params.put("imgIdx", String.valueOf(imgIdx));
        startRequest(API.ONLY_YOU_STAT,params,new TypeReference<Response<String>>(){}, netCallBack);
    }

}
