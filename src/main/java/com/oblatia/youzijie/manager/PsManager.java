/*
 * Base for these managers: it supplies a content-resolver DAO, an HttpProtocolHelper, a protocol
 * built with fixed arguments and an override of requestWithoutParse. That override flattens the
 * request parameters into a key=value query and sends it through EcoHttpManager.requestEcoGet.
 * Subclasses such as PsCommonManager reach it by calling requestWithoutParse.
 */
package com.oblatia.youzijie.manager;

import android.content.Context;

import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.base.VelmefenManager;
import com.oblatia.sdk.common.database.BaseContentResolver;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.http.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.youzijie.http.HttpProtocolHelper;

import java.io.IOException;
import java.util.Map;

/**
 * PsManager接口协议通用工具类
 */
public class PsManager extends VelmefenManager {
    //数据库操作
    protected BaseDAO dao = new BaseContentResolver(FrameworkApplication.getContext(), QuavolixFramework.getContext().getPackageName());
    /**
     * Used by getHttpBizProtocol; every call asks it for a protocol built with false and null.
     */
    protected HttpProtocolHelper protocolHelper = new HttpProtocolHelper();

    /**
     * Joins entries as key=value with & between them, in the map's iteration order, which is
     * unspecified for a HashMap. For example, {scope=x} gives "scope=x", two entries give
     * "a=1&b=2" in some order, and an empty map gives "".
     */
    protected String buildQueryString(Map<String, String> params) {
        String url = "";
        boolean isFirst = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // isFirst stops a & from being written before the first pair.
            if (isFirst) {
                isFirst = false;
            } else {
                url += "&";
            }
            url += entry.getKey() + "=" + entry.getValue();
        }

        return url;
    }

    @Override
    public HttpBizProtocol getHttpBizProtocol() {
        return protocolHelper.buildProtocol(false, null);
    }

    @Override
    public HttpResult requestWithoutParse(HttpHelper httpHelper, String url, int method, RequestParams requestParams) throws ParseException, IOException, HttpException {
        // The httpHelper and method arguments are not used: the context comes from
        // QuavolixFramework and the built query goes to requestEcoGet. requestParams must be
        // non-null because getParams is called on it.
        Context context = QuavolixFramework.getContext();
        HttpResult httpResult = null;
        String query = buildQueryString(requestParams.getParams());
        httpResult = EcoHttpManager.getInstance().requestEcoGet(context, url, query);
        return httpResult;
    }

}
