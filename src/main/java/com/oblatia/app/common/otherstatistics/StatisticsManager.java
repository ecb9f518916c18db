/*
 * Sends a statistics URL as an HTTP request through the VelmefenManager base class. sendRequest
 * appends the web URL parameters for the current user identity and an optional extra parameter
 * string before requesting, and getHttpBizProtocol builds the protocol from protocolHelper's
 * parameters.
 */
package com.oblatia.app.common.otherstatistics;

import android.content.Context;

import com.oblatia.app.common.http.HttpProtocolHelper;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.framework.http.CommonProtocolHelper;
import com.oblatia.framework.ui.base.VelmefenManager;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.core.StringUtils;

/**
 * 统计数据请求管理类
 *
 */
public class StatisticsManager extends VelmefenManager {

    protected HttpProtocolHelper protocolHelper;
    private Context context;

    public StatisticsManager(Context con) {
        this.context = con;
        protocolHelper = new HttpProtocolHelper(con);
    }

    /**
     * 统计接口请求
     *
     * @param url 请求url
     */
    public HttpResult sendRequest(HttpHelper httpHelper, final Context context, String url, String oldParamJson) {
        HttpResult result = new HttpResult();
        StringBuffer stringBuffer = new StringBuffer(url);
        stringBuffer.append(WebViewController.getInstance().getWebUrlParams(url,BeanManager.getInstance().getUserIdentify(context)));
        //添加第三方参数
        if (!StringUtils.isEmpty(oldParamJson)) {
            // Extra parameters join with & when the URL already has a query and with ? otherwise.
            if (stringBuffer.toString().contains("?")) {
                stringBuffer.append("&");
                stringBuffer.append(oldParamJson);
            } else {
                stringBuffer.append("?");
                stringBuffer.append(oldParamJson);
            }
        }

        String urls = stringBuffer.toString();
        // Encryption is turned off for this request; any exception is swallowed and the empty
        // HttpResult created above is returned.
        try {
            RequestParams params = new RequestParams(null);
            params.setSecureEnabled(false);
            result = requestWithoutParse(httpHelper, urls, 1, params);
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public HttpBizProtocol getHttpBizProtocol() {
        return CommonProtocolHelper.createProtocol(context, protocolHelper.getProtocolParams());
    }
}
