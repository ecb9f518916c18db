/*
 * Builds request URLs for account HTTP calls and sends them through the inherited request method.
 * get and post both put their parameters into the query string, add app and device parameters from
 * buildExtraParams for certain hosts, replace spaces with %20, and call request with 0 and no
 * body. Any exception returns the newly created HttpResult.
 */
package com.velmefen.seeyou.ui.activity.user.login.controller;

import android.content.Context;

import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.oblatia.app.common.util.HttpConfigures;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginManager extends AccountHttpManager {

    private static final String TAG = "LoginManager";

    public LoginManager(Context context) {
        super(context);
    }

    /**
     * Returns extra query text only for URLs containing one of two fixed hosts or the WX JAE base
     * URL, and empty for others or on any exception. The text starts with ? if the URL has no
     * query yet and with & otherwise, so a matching URL without ? gets ?v=... added.
     */
    private String buildExtraParams(Context mContext, String url) {
        String params = "";

        try {
            BizHelper bizHelper = BizHelper.getInstance();
            String myUid = bizHelper.getUserId() + "";
            String channel = ChannelUtil.getChannelId(mContext);
            String versionName = PackageUtil.getCachedPackageInfo(mContext).versionName;
            String mac = DeviceUtils.getLegacyDeviceId(mContext);

            params = "v=" + versionName
                    + "&platform=android" + "&device_id=" + mac
                    + "&bundleid=" + channel
                    + "&mode=" + bizHelper.getMode();

            if (url.contains("host-one.example") || url.contains("host-two.example")) {
                if (!url.contains("?")) {
                    params = "?" + params;
                } else {
                    params = "&" + params;
                }
            } else if (url.contains(HttpConfigures.WX_JAE_BASE_URL)) {
                // The WX JAE branch also adds the user, tb user and app ids to the common fields.
                String tbUserId = bizHelper.getTbUserId2();
                String appId = bizHelper.getAppId() + "";

                params = params
                        + "&myuid=" + myUid
                        + "&tbuid=" + tbUserId
                        + "&app_id=" + appId
                        + "&bundleid=" + channel;


                if (!url.contains("?")) {
                    params = "?" + params;
                } else {
                    params = "&" + params;
                }
            } else {
                params = "";
            }
        } catch (Exception e) {
            params = "";
        }
        return params;
    }

    /**
     * For [a=1, b="x y"] the builder holds &a=1&b=x%20y and substring(1) drops the leading &;
     * names are not encoded. An empty list would make substring(1) throw, so post calls this only
     * when the list has entries.
     */
    private static String joinParams(List<BasicNameValuePair> params) {
        StringBuilder builder = new StringBuilder();
        for (NameValuePair pair : params) {
            builder.append('&').append(pair.getName()).append('=').append(urlEncode(pair.getValue()));
        }
        return builder.toString().substring(1);
    }

    private static boolean isNotEmpty(String s) {
        return s != null && !"".equals(s);
    }

    /**
     * null and empty both give empty. After URLEncoder, + becomes %20, * becomes %2A and %7E turns
     * back into ~, so "a b*~" goes a+b*%7E to a%20b%2A~.
     */
    private static String urlEncode(String s) {
        if (!isNotEmpty(s)) {
            return "";
        }

        try {
            String value = URLEncoder.encode(s, "UTF-8");
            value = value.replace("+", "%20");
            value = value.replace("*", "%2A");
            value = value.replace("%7E", "~");
            value = value.replace("#", "%23");
            return value;
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * params is an encoded query string appended as is: URL U with params a=1 becomes U?a=1, and
     * U?x=2 becomes U?x=2&a=1.
     */
    public HttpResult get(HttpHelper mHttpHelper, String url, String params) {
        HttpResult result = new HttpResult();
        try {
            // 处理GET方式请求，参数拼接在URL中
            if (!StringUtils.isEmpty(params)) {
                if (url.contains("?")) {
                    url = url + "&" + params;
                } else {
                    url = url + "?" + params;
                }
            }
            // The host check sees the URL with params added, so a ? added by params makes the
            // extra text start with &.
            url += buildExtraParams(context, url);
            // Spaces anywhere, in params or extra fields, become %20 before sending.
            url = url.replaceAll(" ", "%20");
            result = request(mHttpHelper, url, 0, null);
        } catch (Exception e) {


        }
        return result;
    }

    public HttpResult post(HttpHelper mHttpHelper, String url, List<BasicNameValuePair> params, String md5) {
        HttpResult result = new HttpResult();
        try {
            String args = null;
            // A null list throws here and is caught, returning the default result.
            if (params.size() > 0) {
                args = joinParams(params);
            }

            // Example: "U" with a=1 becomes "U?a=1", and then the extra params are appended.
            url += (args != null ? (url.contains("?") ? "&" : "?") + args : "");
            url += buildExtraParams(context, url);
            url = url.replaceAll(" ", "%20");
            // The joined params travel in the URL; request gets the same 0 and null body as in
            // get.
            result = request(mHttpHelper, url, 0, null);
        } catch (Exception e) {


        }
        return result;
    }

}
