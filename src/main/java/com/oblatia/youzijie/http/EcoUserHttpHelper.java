/*
 * Sends a GET-style request to the client components URL with web URL params and an optional query
 * string appended. fetchUserData builds the query from a sorted parameter map, and
 * requestWithParams assembles the URL and passes it to requestWithoutParse.
 */
package com.oblatia.youzijie.http;

import android.content.Context;

import com.oblatia.app.common.support.BeanManager;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.period.base.manager.SeeyouManager;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.StringUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 动态URL请求辅助类
 *
 */
public class EcoUserHttpHelper extends SeeyouManager {

    public EcoUserHttpHelper(Context context) {
        super(context);
    }

    /**
     * Joins entries as key=value separated by "&" in TreeMap key order, without encoding. For
     * example, {b=2, a=1} gives "a=1&b=2", and an empty map gives "".
     */
    private String buildQueryString(TreeMap<String, String> params) {
        String result = "";
        Iterator<Map.Entry<String, String>> iterator;
        boolean first = true;
        for (iterator = params.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, String> next = iterator.next();
            if (first) {
                first = false;
            } else {
                result = result + "&";
            }
            result = result + next.getKey() + "=" + next.getValue();
        }
        return result;
    }

    private HttpResult requestWithParams(HttpHelper httpHelper, Context context, String baseUrl, String params) {
        try {
            StringBuffer url = new StringBuffer(baseUrl);
            // The web URL params are appended first, so the "?" check below looks at the combined
            // string.
            url.append(WebViewController.getInstance().getWebUrlParams(baseUrl, BeanManager.getInstance().getUserIdentify(context)));
            if (!StringUtils.isEmpty(params)) {
                // If the URL already has a query, params follow "&", otherwise "?". For example,
                // base?x=1 plus "a=1" gives base?x=1&a=1.
                if (url.toString().contains("?")) {
                    url.append("&").append(params);
                } else {
                    url.append("?").append(params);
                }
            }
            return requestWithoutParse(httpHelper, url.toString(), 0, null);
        } catch (Exception e) {
            e.printStackTrace();
            return new HttpResult();
        }
    }

    public HttpResult fetchUserData(HttpHelper httpHelper, Context context) {
        // The map gets no entries, so the query string is "" and only the web URL params are
        // appended.
        TreeMap<String, String> params = new TreeMap<>();
        String queryStr = this.buildQueryString(params);
        return this.requestWithParams(httpHelper, context, EcoHttpConfigures.clientComponentsUrl, queryStr);
    }
}
