/*
 * Builds the fragment shown in a tab from its uri string. An empty string gives a sale channel
 * fragment with an empty bundle. Otherwise the query parameters plus three added keys are
 * collected, and the uri path chooses a sale channel, youpin home or web/RN fragment; unknown
 * paths fall back to sale channel. createFragment reads the tab index and shortcut flag last
 * stored by setTabParams when it builds the youpin entrance source.
 */
package com.oblatia.ecomain.manager.tagfragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.oblatia.app.common.protocol.IReactProtocol;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.interaction.EcoProtocolHelper;
import com.oblatia.ecobase.manager.tabfragment.ITabFragment;
import com.oblatia.ecobase.ui.EcoEmbedPadWebFragment;
import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.ecobase.ui.EcoWebViewFragment;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecomain.protocolshadow.IEcoYouPinFragmentStub;
import com.oblatia.ecomain.ui.sale.SaleChannelFragment;
import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.framework.ui.webview.util.WebViewUrlUitl;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 简化：
 * {@link ITabFragment#setPageRefreshScroll(boolean)}，都在当前fragment内部进行设置；
 */
public class TabFragmentFactoryImpl implements ITabFragmentFactory {

    private int tabIndex;
    private boolean fromShortcut;

    @Override
    public void setTabParams(int tabIndex, boolean fromShortcut) {
        this.tabIndex = tabIndex;
        this.fromShortcut = fromShortcut;
    }


    @Override
    public ITabFragment createFragment(String uriString, boolean pageRefreshScroll) {
        ITabFragment fragment;
        if(StringUtils.isEmpty(uriString)){
            fragment = createSaleChannelFragment(pageRefreshScroll, null);
        }else {
            Uri uri = Uri.parse(uriString);
            String path = uri.getPath();//path：pathOne/pathTwo;pathParam1;pathParam2
            Map<String, String> params = EcoStringUtils.getParamMap(uriString);
            // These keys are put after the query map is built, so they override any query
            // parameter with the same name.
            params.put("redirect_url", uriString);//手动添加
            params.put("uri-call-path", path);//手动添加
            try {
                // If this fails, the error is logged and uri-call-param is left out of params.
                Map<String, String> uriCallMap = WebViewUrlUitl.getParamMap(uri);
                params.put("uri-call-param", new JSONObject(uriCallMap).toString());//手动添加
            }catch (Exception e){
                LogUtils.d("Exception", e);
            }

            switch (path) {
                case "/sale/channel":
                default:
                    fragment = createSaleChannelFragment(pageRefreshScroll, params);
                    break;
                case "/youpin/home":
                    String entrance_source = "";
                    try {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        // 这种请求来源：一级TAB
                        map.put("yp_entrance", fromShortcut ? 17 : 16);
                        // The index is 1-based: with tabIndex 2 and no shortcut, entrance_source
                        // is a JSON object with yp_entrance 16 and index 3.
                        map.put("index", tabIndex + 1);
                        entrance_source = new Gson().toJson(map);
                        //参照拼接
                        Map<String, String> uriCallParamMap = WebViewUrlUitl.getParamMap(uri);
                        String params1 = uriCallParamMap.get("params");
                        JSONObject paramJsonObject = new JSONObject(params1);
                        paramJsonObject.put("entrance_source", entrance_source);
                        uriCallParamMap.put("params", paramJsonObject.toString());
                        params.put("uri-call-param", new JSONObject(uriCallParamMap).toString());
                    } catch (Exception e) {
                        LogUtils.d(e.getMessage());
                    }
                    fragment = ProtocolInterpreter.getDefault().create(IEcoYouPinFragmentStub.class).getYouPinHomeFragment(toBundle(params), pageRefreshScroll);
                    break;
                case "/web":
                case "/ebweb":
                    // Both paths use the raw uri string; the result can be null when
                    // createWebFragment rejects the url, so callers must handle null here.
                    fragment = createRnFragment(uriString, pageRefreshScroll);
                    break;
            }
        }
        return fragment;
    }

    private ITabFragment createRnFragment(String uriString, boolean pageRefreshScroll) {
        ITabFragment fragment;
        String queryMap = EcoProtocolHelper.parseParams(uriString);
        String url = EcoStringUtils.getTrimmedStringFromJson(queryMap, "url");
        // If the RN protocol gives an intent for the url, its extras feed the RN home fragment;
        // otherwise the url is loaded as a plain web page.
        Intent rnIntent = ProtocolInterpreter.getDefault().create(IReactProtocol.class).getRNIntent(QuavolixFramework.getContext(), url, null);
        if(rnIntent != null){
            Bundle bundle = rnIntent.getExtras();
            IEcoYouPinFragmentStub iEcoYouPinFragmentStub = ProtocolInterpreter.getDefault().create(IEcoYouPinFragmentStub.class);
            fragment = iEcoYouPinFragmentStub.getRNHomeFragment(bundle);
        } else {
            fragment = createWebFragment(url, pageRefreshScroll);
        }
        return fragment;
    }

    private EcoWebViewFragment createWebFragment(String url, boolean pageRefreshScroll) {
        if(TextUtils.isEmpty(url)) {
            return null;
        }
        // Returns null for an empty url, when EcoUriHelper.isEcoUri holds, or when the url does not start
        // with "http" (https also passes).
        if(EcoUriHelper.isEcoUri(url, false)) {
            return null;
        } else if (!url.startsWith("http")) {
            return null;
        }
        if (url.contains("?")) {
            url += "&is_pull_to_refresh=" + pageRefreshScroll;
        } else {
            url += "?is_pull_to_refresh=" + pageRefreshScroll;
        }
        WebViewParams params = WebViewParams.newBuilder()
                .withUrl(url)
                .withUseWebTitle(false)
                .withIgnoreNight(true)
                .withRefresh(pageRefreshScroll)
                .withShowTitleBar(false)
                .build();
        // The activity intent serves only to carry the built params as extras. The forbid-bar
        // extra is added before setArguments so that it is part of the fragment's arguments.
        Intent intent = EcoWebViewActivity.getIntent(QuavolixFramework.getContext(), params);
        // EcoEmbedPadWebFragment is used when App.isPadMode() holds; otherwise the plain web fragment is
        // used.
        EcoWebViewFragment tFragment = App.isPadMode() ? new EcoEmbedPadWebFragment() : new EcoWebViewFragment();
        intent.putExtra("web_forbid_bar", true);  //强制不显示bar
        tFragment.setArguments(intent.getExtras());
        // 通过setForbidBar设置不显示bar
        tFragment.setForbidBar(true);
        tFragment.setRefresh(pageRefreshScroll);
        return tFragment;
    }

    private ITabFragment createSaleChannelFragment(boolean pageRefreshScroll, Map<String, String> params) {
        SaleChannelFragment fragment = SaleChannelFragment.newInstance(toBundle(params));
        fragment.setPageRefreshScroll(pageRefreshScroll);
        return fragment;
    }

    /**
     * Never returns null: null or empty params give an empty Bundle, and each entry is copied as a
     * string.
     */
    protected Bundle toBundle(Map<String, String> params) {
        Bundle bundle = new Bundle();
        if (params == null || params.size() == 0) {
            return bundle;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry != null) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }
}
