/*
 * Calls an http URL whose response names a redirect URL, then opens that URL through EcoUriHelper.
 * requestRedirect checks the URL and wraps a ReLoadCallBack, and requestData turns the method, the
 * POST flag and the JSON parameters into a LoadDataSource for a fresh DataManager. On success the
 * task listener is told first, then the redirect is opened; on failure the listener is told and
 * the error message is shown as a toast.
 */
package com.oblatia.ecobase.manager;

import android.text.TextUtils;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.entitys.RequestRedirectDo;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.listener.EcoTaskListener;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestRedirectHelper {

    /**
     * 连接网络请求数据
     */
    private void requestData(final String method, final boolean isPost, final String paramsJson, ReLoadCallBack<RequestRedirectDo> callBack) {
        // A new DataManager is made for each request, so no state carries over between calls.
        DataManager dataManager = new DataManager();
        LoadDataSource ds = new LoadDataSource() {

            @Override
            public boolean isPost() {
                return isPost;
            }

            @Override
            public String getMethod() {
                return method;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> maps = new HashMap<>();
                try {
                    // Parameters are built only for POST; a GET sends an empty map even if
                    // paramsJson is given. Top-level keys are copied as they are, so nested values
                    // stay JSONObject or JSONArray. Malformed JSON is logged and gives an empty
                    // map.
                    if (isPost & !TextUtils.isEmpty(paramsJson)) {
                        JSONObject jsonObject = new JSONObject(paramsJson);
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            Object value = jsonObject.get(key);
                            maps.put(key, value);
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.logException("Exception", e);
                }
                return maps;
            }
        };
        dataManager.ReloadData(ds, callBack);
    }

    /**
     * 请求url访问接口，跳转新的url，仅限Http的
     *
     * @param url
     */
    public void requestRedirect(final String url, final boolean isPost, final String paramsJson, final Object callBack, final EcoTaskListener taskListener) {
        // Empty URLs, or URLs not starting with "http" (a test that also passes "https"), are
        // dropped with no listener call and no toast.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            requestData(url, isPost, paramsJson, new ReLoadCallBack<RequestRedirectDo>() {
                @Override
                public Class<RequestRedirectDo> getDataClass() {
                    return RequestRedirectDo.class;
                }

                @Override
                public void loadSuccess(String tag, RequestRedirectDo data) {
                    if (taskListener != null) {
                        // The listener gets redirect_url before the redirect is tried, even when
                        // it is null or empty.
                        taskListener.onSuccess(data != null ? data.redirect_url : null);
                    }
                    if (data != null && !TextUtils.isEmpty(data.redirect_url)) {
                        HashMap<String, Object> map = new HashMap<>();
                        // Only a CommomCallBack is forwarded, under the key "callBack"; any other
                        // object is left out and the map stays empty.
                        if (callBack instanceof CommomCallBack) {
                            map.put("callBack", callBack);
                        }
                        EcoUriHelper.handleUriWithParams(QuavolixFramework.getContext(), data.redirect_url, map);
                    }
                }

                @Override
                public void loadFail(int errorCode, String errorMsg) {
                    if (taskListener != null) {
                        taskListener.onFail(errorCode, errorMsg);
                    }
                    // The toast appears whether or not a task listener was given.
                    ToastUtils.showToast(QuavolixFramework.getContext(), errorMsg);//通用网络异常提示，通过弹toast展示
                }
            });
        }
    }
}
