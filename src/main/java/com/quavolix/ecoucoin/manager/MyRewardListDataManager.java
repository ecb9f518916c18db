/*
 * Fetches a reward list from the MY_REWARD_LIST endpoint on a background task and reports it
 * through a LoadCallBack. onExcute sends the caller's parameters and parses a successful String
 * body with Gson as BaseModel<RewardListModel>. It keeps the data only when the envelope's status
 * is true. onFinish then calls loadSyccess with that model, or loadFail with code -1 and the
 * load_fail string. The manager builds one Gson instance and reuses it for every load.
 */
package com.quavolix.ecoucoin.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.quavolix.ecoucoin.model.RewardListModel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.data.LoadCallBack;
import com.oblatia.ecobase.http.API;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;

import java.util.TreeMap;

public class MyRewardListDataManager {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Used to queue the task and to look up the failure text, so it must stay usable until
     * onFinish has run.
     */
    private Context context;
    /**
     * Because of the exclusions set in the constructor, model fields that are final, transient or
     * static keep their defaults after parsing.
     */
    private Gson gson;

    public MyRewardListDataManager(Context context) {
        this.context = context;
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Skip final, transient and static fields
        gsonBuilder.excludeFieldsWithModifiers(new int[]{16, 128, 8});
        this.gson = gsonBuilder.create();
    }

    public void loadRewardList(final TreeMap<String, String> apiParams, @NonNull final LoadCallBack<RewardListModel> callBack) {
        if (!PatchProxy.proxy(new Object[]{apiParams, callBack}, this, patchRedirect, false, 115, new Class[]{TreeMap.class, LoadCallBack.class}, Void.TYPE).isSupported) {
            ThreadUtil.addTaskIoMsg(this.context, true, "", new ThreadUtil.ITasker() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public Object onExcute() {
                    RewardListModel result = null;
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 116, new Class[0], Object.class);
                    if (proxy.isSupported) {
                        return proxy.result;
                    }
                    HttpResult responseFromNet = EcoHttpManager.getInstance().request(API.MY_REWARD_LIST.getUrl(), apiParams, new HttpHelper());
                    if (responseFromNet != null && responseFromNet.isSuccess()) {
                        Object object = responseFromNet.getResult();
                        if (object instanceof String) {
                            // The TypeToken keeps the generic argument, so Gson builds a
                            // RewardListModel for data instead of a generic map; this is what
                            // makes the cast below work.
                            BaseModel model = (BaseModel) MyRewardListDataManager.this.gson.fromJson((String) object, new TypeToken<BaseModel<RewardListModel>>() {
                            }.getType());
                            // A false status, or JSON that parses to null such as an empty body,
                            // leaves result null.
                            if (model != null && model.status) {
                                result = (RewardListModel) model.data;
                            }
                        }
                    }
                    return result;
                }

                @Override
                public void onFinish(Object result) {
                    if (!PatchProxy.proxy(new Object[]{result}, this, patchRedirect, false, 117, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        if (callBack != null) {
                            // instanceof also rejects null, so a failed request, a non-String body
                            // or a false status all go to loadFail below.
                            if (result instanceof RewardListModel) {
                                callBack.loadSyccess((RewardListModel) result);
                                return;
                            }
                            callBack.loadFail(-1, MyRewardListDataManager.this.context.getResources().getString(R.string.load_fail));
                        }
                    }
                }
            });
        }
    }
}
