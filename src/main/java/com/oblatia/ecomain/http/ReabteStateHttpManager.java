/*
 * Fetches the estimated rebate for one item. fetchRebateState queues a ThreadUtil IO task whose
 * onExcute sends the request and parses a String body into a BaseModel with the shared Gson. It
 * returns null on failure or on an exception. onFinish then turns that result into loadSuccess
 * with the model's data, or loadFail with code -1. The context given to the constructor is kept
 * for the request, the task and the failure message.
 */
package com.oblatia.ecomain.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblatia.ecobase.data.LoadCallBack;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.RebateStateModel;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;

import java.util.TreeMap;

/**
 * 获取商品预估返利的http接口
 */
public class ReabteStateHttpManager {
    private Context context;
    private Gson gson;

    public ReabteStateHttpManager(Context context) {
        this.context = context;
        gson = new Gson();
    }

    /**
     * 获取预估返利信息
     *
     * @param itemId
     */
    public void fetchRebateState(final String itemId, final LoadCallBack<RebateStateModel> callBack) {
        // onExcute's return value is what ThreadUtil hands to onFinish.
        ThreadUtil.addTaskIoMsg(context, true, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                BaseModel<RebateStateModel> model = null;
                try {
                    TreeMap<String, String> paramsMap = new TreeMap<>();
                    paramsMap.put("item_id", itemId);
                    // item_id is sent as given, so a null itemId goes into the map as a null
                    // value.
                    HttpResult result = EcoHttpManager.getInstance().requestRebateState(context, paramsMap);
                    if (result.isSuccess()) {
                        Object object = result.getResult();
                        if (object instanceof String) {
                            String json = (String) object;
                            model = gson.fromJson(json, new TypeToken<BaseModel<RebateStateModel>>() {
                                    }.getType());
                        }
                    }
                } catch (Exception e) {
                    // The exception is logged under the anonymous task's class name, and the model
                    // stays null.
                    LogUtils.logException(getClass().getSimpleName(), e);
                }
                return model;
            }

            @Override
            public void onFinish(Object object) {
                // With a null callback, the fetched model is dropped.
                if (callBack != null) {
                    // The cast holds because onExcute returns only such a model or null.
                    BaseModel<RebateStateModel> model = (BaseModel<RebateStateModel>) object;
                    // status starts true only so it is defined for a null model. The check below
                    // still sends a null model to loadFail.
                    boolean status = true;
                    if (model != null) {
                        status = model.status;
                    }
                    if (model != null && status) {
                        // loadSuccess gets model.data, which can be null if the body had no data.
                        callBack.loadSuccess(model.data);
                    } else {
                        // Every failure reports code -1 with the load_fail string, whether the
                        // model was null or its status was false.
                        callBack.loadFail(-1, context.getResources().getString(R.string.load_fail));
                    }
                }
            }
        });
    }
}
