/*
 * Load callback that records page-load details in a PageLoadInfo and uploads them once loading
 * ends. reportSource and reportResult, from RequestUpload, fill the URL, parameters and result
 * text into pageLoadInfo.interfaceErrorInfo when it exists. loadSuccess sets load status 1 and
 * loadFail sets status 2 with the error message. Both then call reportLoadInfo, which stamps the
 * subclass's page name and uploads the record. Subclasses must supply getPageName.
 */
package com.oblatia.ecobase.http.base;

import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.HttpErrorCode;
import com.oblatia.ecobase.statistics.apm.PageLoadInfo;
import com.oblatia.ecobase.statistics.apm.helper.PageLoadAbnormalHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.LogUtils;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带页面埋点的 callback
 *
 * @param <T>
 */
public abstract class PageLoadCallBack<T extends Serializable> implements ReLoadCallBack<T>, RequestUpload {
    public PageLoadInfo pageLoadInfo;

    public PageLoadCallBack( ) {
        // Created here so every instance starts with a record to fill.
        this.pageLoadInfo = new PageLoadInfo();
    }
    public abstract String getPageName();

    private JSONObject mapToJson(Map<String, Object> map) {
        JSONObject jsonObject = new JSONObject();
        if (map != null) {
            if (map.size() > 0) {
                try {
                    Set<Map.Entry<String, Object>> entrySet = map.entrySet();
                    for (Map.Entry<String, Object> entry : entrySet) {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    }
                } catch (JSONException e) {
                    LogUtils.error("Exception", e);
                }
            }
        }
        return jsonObject;
    }

    private void setErrorMessage(String errorMessage) {
        if (pageLoadInfo != null) {
            if (pageLoadInfo.interfaceErrorInfo != null) {
                // Skipped silently when no interfaceErrorInfo is attached, like the other field
                // writes in this class.
                pageLoadInfo.interfaceErrorInfo.errorMessage = errorMessage;
            }
        }
    }

    @Override
    public <T> void reportResult(HttpResult<T> result) {
        JSONObject resultJson = null;
        Object object = result.getResult();
        try {
            // A successful body that is not JSON object text throws, leaving resultJson null so
            // the stored result becomes "".
            if (result.isSuccess() && object != null) {
                resultJson = new JSONObject(object.toString());
            } else {
                resultJson = new JSONObject();
                resultJson.put("code", result.getCode());
                resultJson.put("errorCode", result.getErrorCode());
                resultJson.put("errorMessage", result.getErrorMessage());
                resultJson.put("isTimeOut", result.isTimeOut());
                resultJson.put("result", result.getResult());
                resultJson.put("volleyErrorMsg", result.getVolleyError().getErrorMsg());
            }
        } catch (Exception e) {
            LogUtils.error("Exception", e);
        }

        if (pageLoadInfo != null) {
            if (pageLoadInfo.interfaceErrorInfo != null) {
                // Stored as text; an empty string stands for a result that could not be turned
                // into JSON.
                pageLoadInfo.interfaceErrorInfo.result = resultJson == null ? "" : resultJson.toString();
            }
        }
    }

    @Override
    public void reportSource(LoadDataSource dataSource) {
        if (pageLoadInfo != null) {
            if (pageLoadInfo.interfaceErrorInfo != null) {
                // Unlike the other writers here, dataSource is not null-checked.
                pageLoadInfo.interfaceErrorInfo.url = dataSource.getMethod();
                pageLoadInfo.interfaceErrorInfo.params = mapToJson((Map<String, Object>) dataSource.getParamsMap());
            }
        }
    }

    /**
     * 异常点上报
     *
     * @param errorCode
     * @param errorMsg
     * @param object
     */
    public void handleFail(int errorCode, String errorMsg, T object) {
        // The object argument is not used; failure handling is left to loadFail so subclasses
        // overriding it change both paths.
        loadFail(errorCode, errorMsg);
    }
    /**
     * 设置状态
     * @param status
     */
    public void setLoadStatus(int status) {
        if (pageLoadInfo != null) {
            pageLoadInfo.loadStatus = status;
        }
    }
    /**
     * 加载失败
     *
     * @param errorCode
     * @param errorMsg
     */
    @Override
    public void loadFail(@HttpErrorCode int errorCode, String errorMsg) {
        setErrorMessage(errorMsg);
        // The status is set before reportLoadInfo so the uploaded record already holds it.
        setLoadStatus(2);
        reportLoadInfo();
    }
    public void reportLoadInfo() {
        PageLoadAbnormalHelper pageAbnormalHelper = new PageLoadAbnormalHelper();
        // The page name is read at upload time, so it reflects the subclass's current value.
        pageLoadInfo.pageName = getPageName();
        pageAbnormalHelper.uploadPageLoadInfo(pageLoadInfo);
    }

    /**
     * 加载成功
     *
     * @param url
     * @param object
     */
    @Override
    public void loadSuccess(String url, T object) {
        // Status 1 is the value set on success, as opposed to 2 on failure; the upload follows at
        // once.
        setLoadStatus(1);
        reportLoadInfo();
    }
}
