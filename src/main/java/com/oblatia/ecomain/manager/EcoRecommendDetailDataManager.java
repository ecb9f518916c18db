/*
 * Fetches the detail of a single item by its numeric id and hands the parsed payload to a
 * LoadCallBack. loadDetail queues a ThreadUtil task. Its onExcute checks the network, requests the
 * item through EcoHttpManager and parses a string response with the Gson built in the constructor.
 * The task's onFinish then unwraps the data field or reports a failure with code -1 and the
 * load_fail string.
 */
package com.oblatia.ecomain.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.data.LoadCallBack;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecomain.model.RecommendDetailModel;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.lang.reflect.Modifier;

/**
 * 详情数据管理类
 */
public class EcoRecommendDetailDataManager {
    public static final String DETAIL_PATH = "/tae/item/detail";

    public static final String ITEM_ID_KEY = "item_id";

    private Gson gson;
    private Context context;


    public EcoRecommendDetailDataManager(Context context) {
        this.context = context;
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Gson by default skips transient and static fields; adding FINAL means final fields of
        // the models are neither read from nor written to JSON.
        gsonBuilder.excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.FINAL, Modifier.STATIC);
        gson = gsonBuilder.create();
    }

    public void loadDetail(final long item_id, final LoadCallBack<RecommendDetailModel> callback) {
        ThreadUtil.addTask(context, false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                BaseModel<RecommendDetailModel> model = null;
                try {
                    // Without a network the request is not attempted, model stays null and
                    // onFinish takes the failure path.
                    if (NetWorkStatusUtils.isNetworkAvailable(context)) {
                        HttpResult httpResult = EcoHttpManager.getInstance().requestItemDetail(context, String.valueOf(item_id));
                        if (httpResult != null && httpResult.isSuccess()) {
                            Object result = httpResult.getResult();
                            // Only a String result is parsed; any other result type leaves model
                            // null and ends in loadFail.
                            if (result instanceof String) {
                                // The anonymous TypeToken subclass keeps the generic argument, so
                                // Gson builds a RecommendDetailModel for the data field rather
                                // than a generic map.
                                model = gson.fromJson((String) result, new TypeToken<BaseModel<RecommendDetailModel>>() {
                                }.getType());
                            }
                        }
                    }
                } catch (Exception e) {
                    // Request and JSON parse exceptions are printed and swallowed; the method then
                    // returns null, which onFinish turns into loadFail.
                    e.printStackTrace();
                }
                return model;
            }

            @Override
            public void onFinish(Object result) {
                // This try also catches exceptions thrown from inside the callback itself, so they
                // are printed rather than propagated.
                try {
                    if (callback != null) {
                        if (result == null) {
                            callback.loadFail(-1, context.getResources().getString(R.string.load_fail));
                        } else {
                            // The BaseModel status flag is not consulted here, so a parsed model
                            // whose data is null is still passed to loadSyccess as null.
                            BaseModel<RecommendDetailModel> data_result = (BaseModel<RecommendDetailModel>) result;
                            RecommendDetailModel data = data_result.data;
                            callback.loadSyccess(data);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
