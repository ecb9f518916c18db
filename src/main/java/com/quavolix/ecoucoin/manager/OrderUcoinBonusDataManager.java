/*
 * Runs two background loads that report through LoadCallBack. One loads an UcoinExchangeRetModel
 * for a single order id from ORDER_UCOIN_EXCHANGE. The other loads an OrderUcoinBonusActivityModel
 * through requestOrderBonusActivity using parameters from the caller. Both parse the String body
 * with one shared Gson as a BaseModel envelope and accept the data only when status is true. Their
 * onFinish steps call loadSyccess on a model of the expected type. Anything else, including null,
 * gets loadFail with code -1 and the load_fail string.
 */
package com.quavolix.ecoucoin.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.quavolix.ecoucoin.model.OrderUcoinBonusActivityModel;
import com.quavolix.ecoucoin.model.UcoinExchangeRetModel;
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

public class OrderUcoinBonusDataManager {
    public static ChangeQuickRedirect patchRedirect;
    private Context context;
    /**
     * Built in the constructor so that final, transient and static fields are left out of parsing;
     * both loaders reuse this one instance.
     */
    private Gson gson;

    public OrderUcoinBonusDataManager(Context context) {
        this.context = context;
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Skip final, transient and static fields
        gsonBuilder.excludeFieldsWithModifiers(new int[]{16, 128, 8});
        this.gson = gsonBuilder.create();
    }

    /**
     * The caller supplies only the order id; the parameter map is built inside the task.
     */
    public void loadExchangeResult(@NonNull final String orderId, @NonNull final LoadCallBack<UcoinExchangeRetModel> callBack) {
        if (!PatchProxy.proxy(new Object[]{orderId, callBack}, this, patchRedirect, false, 118, new Class[]{String.class, LoadCallBack.class}, Void.TYPE).isSupported) {
            ThreadUtil.addTaskIoMsg(this.context, true, "", new ThreadUtil.ITasker() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public Object onExcute() {
                    UcoinExchangeRetModel result = null;
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 120, new Class[0], Object.class);
                    if (proxy.isSupported) {
                        return proxy.result;
                    }
                    // A new map is built on each run, so repeated calls for different orders share
                    // nothing. With one "order_id" entry, the TreeMap's key order does not matter
                    // here.
                    TreeMap<String, String> treeMap = new TreeMap<>();
                    treeMap.put("order_id", orderId);
                    HttpResult responseFromNet = EcoHttpManager.getInstance().request(API.ORDER_UCOIN_EXCHANGE.getUrl(), treeMap, new HttpHelper());
                    if (responseFromNet != null && responseFromNet.isSuccess()) {
                        Object object = responseFromNet.getResult();
                        if (object instanceof String) {
                            // The TypeToken keeps UcoinExchangeRetModel as the generic argument,
                            // so data is built as that class and not as a plain map.
                            BaseModel model = (BaseModel) OrderUcoinBonusDataManager.this.gson.fromJson((String) object, new TypeToken<BaseModel<UcoinExchangeRetModel>>() {
                            }.getType());
                            // A status of false, or JSON that parses to null such as an empty
                            // body, leaves result null and leads to loadFail.
                            if (model != null && model.status) {
                                result = (UcoinExchangeRetModel) model.data;
                            }
                        }
                    }
                    return result;
                }

                @Override
                public void onFinish(Object result) {
                    // The patch check and the callBack null check are joined, so a null callBack
                    // is skipped quietly rather than throwing.
                    if (!PatchProxy.proxy(new Object[]{result}, this, patchRedirect, false, 121, new Class[]{Object.class}, Void.TYPE).isSupported && callBack != null) {
                        if (result instanceof UcoinExchangeRetModel) {
                            callBack.loadSyccess((UcoinExchangeRetModel) result);
                        } else {
                            // null fails the instanceof test above, so every unsuccessful path in
                            // onExcute ends here with -1.
                            callBack.loadFail(-1, OrderUcoinBonusDataManager.this.context.getResources().getString(R.string.load_fail));
                        }
                    }
                }
            });
        }
    }

    /**
     * Unlike loadExchangeResult, the caller builds the parameter map, and the endpoint is chosen
     * inside requestOrderBonusActivity instead of being passed as an API url.
     */
    public void loadBonusActivity(final TreeMap<String, String> apiParams, @NonNull final LoadCallBack<OrderUcoinBonusActivityModel> callBack) {
        if (!PatchProxy.proxy(new Object[]{apiParams, callBack}, this, patchRedirect, false, 119, new Class[]{TreeMap.class, LoadCallBack.class}, Void.TYPE).isSupported) {
            ThreadUtil.addTaskIoMsg(this.context, true, "", new ThreadUtil.ITasker() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public Object onExcute() {
                    OrderUcoinBonusActivityModel result = null;
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 122, new Class[0], Object.class);
                    if (proxy.isSupported) {
                        return proxy.result;
                    }
                    // apiParams is captured by reference, so changes the caller makes before this
                    // runs are what get sent.
                    HttpResult responseFromNet = EcoHttpManager.getInstance().requestOrderBonusActivity(apiParams, new HttpHelper());
                    if (responseFromNet != null && responseFromNet.isSuccess()) {
                        Object object = responseFromNet.getResult();
                        if (object instanceof String) {
                            BaseModel model = (BaseModel) OrderUcoinBonusDataManager.this.gson.fromJson((String) object, new TypeToken<BaseModel<OrderUcoinBonusActivityModel>>() {
                            }.getType());
                            // As with the exchange result, only a true status lets the parsed data
                            // through.
                            if (model != null && model.status) {
                                result = (OrderUcoinBonusActivityModel) model.data;
                            }
                        }
                    }
                    return result;
                }

                @Override
                public void onFinish(Object result) {
                    if (!PatchProxy.proxy(new Object[]{result}, this, patchRedirect, false, 123, new Class[]{Object.class}, Void.TYPE).isSupported && callBack != null) {
                        // Only a non-null model of this exact type counts as success; any other
                        // value falls through to loadFail.
                        if (result instanceof OrderUcoinBonusActivityModel) {
                            callBack.loadSyccess((OrderUcoinBonusActivityModel) result);
                        } else {
                            callBack.loadFail(-1, OrderUcoinBonusDataManager.this.context.getResources().getString(R.string.load_fail));
                        }
                    }
                }
            });
        }
    }
}
