/*
 * Path matching is exact and ignores the query string. Argument bundles carry the parsed query
 * parameters plus the raw URL. BottomTabDataManager treats a null class from
 * getFragmentClassForUrl as a tab to drop.
 */
package com.oblatia.youzijie.controller;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.oblatia.ecobase.ui.EcoEmbedPadWebFragment;
import com.oblatia.ecobase.ui.EcoEmbedWebViewFragment;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.quavolix.android.react.ui.ReactFragment;
import com.oblatia.ecomain.ui.classify.SecondaryClassificationFragment;
import com.oblatia.ecomain.ui.collect.CollectionGoodsFragment;
import com.oblatia.ecomain.ui.sale.SaleChannelFragment;
import com.oblatia.ecomain.ui.sale.SaleHomeFragment;
import com.oblatia.ecomain.ui.specialnew.SpecialMainFragment;
import com.oblatia.ecomain.ui.ucoin.SpecialConcertFragment;
import com.oblatia.framework.ui.webview.util.WebViewUrlUitl;
import com.velmefen.seeyou.ui.activity.community.ui.CommunityMainFragment;

import java.util.Map;

import org.json.JSONObject;

/**
 * Maps oblatia redirect URLs to the fragment classes that can host them and to their argument
 * bundles.
 */
public class CustomTabHelper {

    /**
     * Receives the whole redirect URL, not only its path. "padding" anywhere in it, including the
     * query string, selects the padded web fragment. Empty input gives the plain web fragment.
     */
    private static Class<?> getWebFragmentClass(String path) {
        return !TextUtils.isEmpty(path) && path.contains("padding") ? EcoEmbedPadWebFragment.class : EcoEmbedWebViewFragment.class;
    }

    /**
     * Starts from parseUrlToBundle. Only when a context is given and the URL is non-empty does it
     * force a visible title bar with no back button; otherwise the parsed bundle comes back
     * unchanged.
     */
    public static Bundle buildArguments(Context context, String redirectUrl) {
        Bundle bundle = parseUrlToBundle(redirectUrl);//参数放到bundle中
        if (context != null && !TextUtils.isEmpty(redirectUrl)) {
            String path = getUriPath(redirectUrl);
            bundle.putBoolean("is_show_title_bar", true);
            bundle.putBoolean("is_show_back_button", false);
        }
        return bundle;
    }

    /**
     * Empty input yields an empty Bundle. Otherwise the bundle holds EcoStringUtils' parameters
     * plus "uri-call-path" and the query parameters as a JSON string under "uri-call-param", which
     * is left out if building it throws. The raw URL goes under "redirect_url", added after
     * conversion so it is stored as a plain string.
     */
    public static Bundle parseUrlToBundle(String redirectUrl) {
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(redirectUrl)) {
            return bundle;
        }
        Uri uri = Uri.parse(redirectUrl);
        String uri_call_path = uri.getPath();
        Map params = EcoStringUtils.paramsJsonToSortedStrings(redirectUrl);
        params.put("uri-call-path", uri_call_path);
        try {
            params.put("uri-call-param", new JSONObject(WebViewUrlUitl.getParamMap(uri)).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        bundle = EcoStringUtils.toBundle(params);//转换为bundle
        bundle.putString("redirect_url", redirectUrl);
        return bundle;
    }

    public static String getUriPath(String redirectUrl) {
        if (TextUtils.isEmpty(redirectUrl)) {
            return "";
        }
        return Uri.parse(redirectUrl).getPath();
    }

    /**
     * Compares the whole path exactly, so "/youbi" does not match "/youbi/session". An empty URL
     * or any path not listed returns null.
     */
    public static Class<?> getFragmentClassForUrl(String redirectUrl) {
        Class<?> c = null;
        if (!TextUtils.isEmpty(redirectUrl)) {
            String path = Uri.parse(redirectUrl).getPath();//获取uri路径，/sale/channel之类的
            switch (path) {
                case "/sale/channel":
                    c = SaleChannelFragment.class;
                    break;
                case "/sale/classify"://分类
                    c = SecondaryClassificationFragment.class;
                    break;
                case "/web":
                case "/webview":
                case "/ebweb":
                    // All three web paths choose between the two web fragments by looking at the
                    // full URL.
                    c = getWebFragmentClass(redirectUrl);
                    break;
                case "/sale/session"://专场列表
                    c = SpecialMainFragment.class;
                    break;
                case "/sale/home"://专场首页
                    c = SaleHomeFragment.class;
                    break;
                case "/youbi/session"://柚币购
                    c = SpecialConcertFragment.class;
                    break;
                case "/ebcollection"://我的收藏
                    c = CollectionGoodsFragment.class;
                    break;
                case "/ebreactnative":
                    c = ReactFragment.class;
                    break;
                case "/circles"://社区首页
                    c = CommunityMainFragment.class;
                    break;
            }
        }
        return c;
    }
}
