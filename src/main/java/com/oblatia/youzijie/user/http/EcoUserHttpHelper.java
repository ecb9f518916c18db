/*
 * Fetches client component data over HTTP by building a request URL and passing it to the
 * inherited request method. fetchUserData supplies an empty parameter map, buildQueryString joins
 * map entries into a key=value string, and executeRequest appends the common parameters and then
 * the business parameters to the base URL before sending. Any exception while building or sending
 * is caught and turned into an empty HttpResult.
 */
package com.oblatia.youzijie.user.http;

import android.content.Context;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.imanager.SeeyouManager;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.StringUtils;

import java.util.Map;
import java.util.TreeMap;

public class EcoUserHttpHelper extends SeeyouManager {

    public EcoUserHttpHelper(Context pContext) {
        super(pContext);
    }

    /**
     * 获取客户端组件数据
     *
     * @param pHttpHelper
     * @param pContext
     * @return HttpResult
     */
    public HttpResult fetchUserData(final HttpHelper pHttpHelper, Context pContext) {
        // The map is empty, so no business parameters are added and the URL carries only the
        // common parameters.
        TreeMap<String, String> maps = new TreeMap<String, String>();
        HttpResult localObject = this.executeRequest(pHttpHelper, pContext, EcoUserHttpConfigs.clientComponentsUrl, buildQueryString(maps));
        return localObject;
    }

    /**
     * 生成请求参数
     *
     * @param pMaps
     * @return
     */
    private String buildQueryString(TreeMap<String, String> pMaps) {
        // TreeMap iterates in key order, so {b=2, a=1} gives "a=1&b=2"; an empty map gives an
        // empty string.
        boolean isFirst = true;
        String param = "";
        for (Map.Entry<String, String> entry : pMaps.entrySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                param += "&";
            }
            param += entry.getKey() + "=" + entry.getValue();
        }
        return param;
    }

    private HttpResult executeRequest(final HttpHelper pHttpHelper, Context pContext, String pUrl, String queryString) {
        HttpResult result = null;
        try {
            StringBuffer urlStrBuffer = new StringBuffer(pUrl);

            //增加通用参数
            urlStrBuffer.append(WebViewController.getInstance().getWebUrlParams(pUrl, BeanManager.getInstance().getUrlParamsMode(pContext)));

            //添加业务参数
            if (!StringUtils.isEmpty(queryString)) {
                // The common parameters may already have opened a query with "?", so business
                // parameters are joined with "&" in that case and start the query otherwise.
                if (urlStrBuffer.toString().contains("?")) {
                    urlStrBuffer.append("&");
                    urlStrBuffer.append(queryString);
                } else {
                    urlStrBuffer.append("?");
                    urlStrBuffer.append(queryString);
                }
            }
            result = request(pHttpHelper, urlStrBuffer.toString(), 0, null);

        } catch (Exception e) {
            e.printStackTrace();
            // On failure callers get an empty result instead of an exception.
            result = new HttpResult();
        }
        return result;
    }

}
