/*
 * Sends app requests through PsManager's request plumbing and returns null when an HttpException,
 * ParseException or IOException is thrown, after printing its stack trace. The default request and
 * the baby-sn request take their URL and method from API entries and go through inherited request
 * methods. The header request builds its own header map in an anonymous HttpBizProtocol and calls
 * FrameworkManager directly, so PsManager's query-string override plays no part in it.
 */
package com.oblatia.youzijie.manager;

import android.content.pm.PackageInfo;

import com.oblatia.ecobase.utils.StringToolUtils;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.base.FrameworkManager;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.http.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.youzijie.data.EncryptDO;
import com.oblatia.youzijie.http.API;
import com.oblatia.youzijie.utils.HttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 非需要登录请求的通用manager
 */
public class PsCommonManager extends PsManager {

    /**
     * 请求默认数据，不带参数
     */
    public HttpResult requestDefault(HttpHelper httpHelper){
        // An empty map turns into an empty query string in PsManager.requestWithoutParse, so the
        // endpoint is called with no parameters; the method value from API.ME is passed along, but
        // that override does not use it.
        Map<String, String> params = new HashMap<String, String>();
        RequestParams requestParams = new RequestParams(params);
        try {
            return requestWithoutParse(httpHelper, API.ME.getUrl(), API.ME.getMethod(), requestParams);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after one of the three exceptions; callers must handle a null result.
        return null;
    }

    /**
     * 按宝宝sn获取加密数据
     *
     * @param sn 宝宝sn，为空时不传
     */
    public HttpResult requestEncryptByBabySn(HttpHelper httpHelper, String sn){
        Map<String, String> params = new HashMap<String, String>();
        // baby_sn is omitted when StringToolUtils.isEmpty reports sn as empty, so the request then
        // carries no parameters at all.
        if(!StringToolUtils.isEmpty(sn)){
            params.put("baby_sn", sn);
        }

        try {
            // Uses the inherited requestWithinParseJson with EncryptDO as the target type rather
            // than the query-string path in PsManager.
            return requestWithinParseJson(httpHelper, API.BABY_DATA.getUrl(), API.BABY_DATA.getMethod(), new RequestParams(params), EncryptDO.class);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @summary 带Header的请求
     *
     * @param url 请求URL
     * @param seekMd5 接口协议中If-None-Match字段值
     * @param token   接口协议中Authorization字段值
     * @return  HttpResult
     */
    public HttpResult requestWithAuthHeaders(HttpHelper httpHelper, String url, final String seekMd5, final String token){
        HttpResult httpResult = null;
        try {
            // The literal 4 is passed through as given; the protocol below supplies every header,
            // and the trailing null is forwarded unchanged.
            httpResult = FrameworkManager.requestWithoutParse(httpHelper, url, 4, new HttpBizProtocol() {
                @Override
                public Map<String,String> generate(){
                    // A new map is built each time generate runs; Authorization is put even when
                    // token is null, since HashMap accepts null values.
                    Map<String, String> headerMaps = new HashMap<String, String>();
                    // 设置鉴权
                    headerMaps.put("Authorization", token);
                    headerMaps.put("Accept-Encoding","gzip, deflate");
                    // The cached package version name is sent twice, under both version and v.
                    PackageInfo packageInfo = PackageUtil.getCachedPackageInfo(FrameworkApplication.getContext());
                    String version = packageInfo.versionName;
                    headerMaps.put("version",version);
                    headerMaps.put("v",version);
                    headerMaps.put("platform","android");
                    headerMaps.put("bundleid", ChannelUtil.getChannelId(FrameworkApplication.getContext()));
                    headerMaps.put("myclient", HttpUtils.buildAppCode());
                    // If-None-Match is added only when seekMd5 is non-empty, so otherwise the
                    // request carries no conditional header.
                    if(!StringToolUtils.isEmpty(seekMd5)){
                        headerMaps.put("If-None-Match",seekMd5);
                    }

                    return headerMaps;
                }
            }, null);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return httpResult;
    }

}
