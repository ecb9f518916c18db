/*
 * Fetches the mother channel type list from the network and reports it to a LoadListCallBack.
 * loadChannelMotherTypes queues a ThreadUtil task. Its onExcute checks connectivity, requests the
 * channel types through EcoHttpManager and parses a String result with the Gson built in the
 * constructor. Its onFinish receives the parsed model and chooses between loadSuccess and
 * loadFail.
 */
package com.oblatia.ecomain.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.data.LoadListCallBack;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.model.SaleChannelTypeMotherDo;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.lang.reflect.Modifier;

/**
 * 业务dataManager类
 */
public class SaleChannelMotherDataManager {

    private Gson gson;
    private Context context;

    public SaleChannelMotherDataManager(Context context) {
        this.context = context;
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Gson skips final, transient and static fields, so such fields in the parsed models are
        // not filled from JSON.
        gsonBuilder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
        gson = gsonBuilder.create();
    }

    /**
     * 获取频道类型列表
     */
    public void loadChannelMotherTypes(final LoadListCallBack<SaleChannelTypeMotherDo> callback, final String... types) {
        ThreadUtil.addTaskIoMsg(context, false, "", new ThreadUtil.ITasker() {

            @Override
            public Object onExcute() {
                BaseModel<SaleChannelTypeMotherDo.SaleChannelMotherTypeDoJson> baseModel = null;
                try {
                    // With no connection, a failed request or a non-String result, baseModel stays
                    // null and onFinish reports a failure.
                    boolean isNetOk = NetWorkStatusUtils.isNetworkConnected(context);
                    if (isNetOk) {
                        HttpResult resultTwo = EcoHttpManager.getInstance().requestChannelTypes(context, types);
                        if (resultTwo.isSuccess()) {
                            Object objectResult = resultTwo.getResult();
                            if (objectResult instanceof String) {
                                String json = (String) objectResult;
                                // The anonymous TypeToken subclass keeps the full generic
                                // BaseModel type, so Gson can build the nested json class.
                                baseModel = gson.fromJson(json, new TypeToken<BaseModel<SaleChannelTypeMotherDo.SaleChannelMotherTypeDoJson>>() {
                                }.getType());
                            }
                        }
                    }
                } catch (Exception e) {
                    // Request or parse exceptions are logged and also end with a null result.
                    LogUtils.logError("Exception", e);
                }
                return baseModel;
            }

            @Override
            public void onFinish(Object object) {
                // A null result with a callback reports code -1 and the load_fail text. With no
                // callback, the code falls through and the null check below does nothing.
                if (object == null) {
                    if (callback != null) {
                        callback.loadFail(-1, context.getResources().getString(R.string.load_fail));
                        return;
                    }
                }
                BaseModel<SaleChannelTypeMotherDo.SaleChannelMotherTypeDoJson> baseModel = (BaseModel<SaleChannelTypeMotherDo.SaleChannelMotherTypeDoJson>) object;
                if (baseModel != null) {
                    // status decides the branch. On success the channel list is passed on tagged
                    // with CHANNEL_MOTHER_TYPES; otherwise the server's code and msg are passed
                    // on.
                    if (baseModel.status) {
                        // 成功
                        if (callback != null)
                            callback.loadSuccess(EcoHttpConfigures.CHANNEL_MOTHER_TYPES, baseModel.data.channel_list);
                    } else {
                        if (callback != null)
                            callback.loadFail(baseModel.code, baseModel.msg);
                    }

                }

            }
        });
    }

}
