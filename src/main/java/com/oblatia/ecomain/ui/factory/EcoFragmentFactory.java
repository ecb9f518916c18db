/*
 * Singleton that turns a URI string into the fragment for it. createFragment parses the URI and
 * collects its query parameters, the full string and the path into one map. It then picks a
 * fragment kind from the exact path, and each create helper turns the map into a Bundle through
 * toBundle before building its fragment. The useFlowChannel switch on the shared instance chooses
 * between the two channel fragments for channel paths, unknown paths and the default. Every method
 * first offers its call to PatchProxy and returns that result when a patch handles it.
 */
package com.oblatia.ecomain.ui.factory;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.ui.EcoEmbedPadWebFragment;
import com.oblatia.ecobase.ui.EcoEmbedWebViewFragment;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecomain.ui.TodaySaleHuodongFragment;
import com.oblatia.ecomain.ui.sale.FlowChannelFragment;
import com.oblatia.ecomain.ui.sale.FlowBrandFragment;
import com.oblatia.ecomain.ui.sale.SaleChannelFragment;
import com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment;
import com.oblatia.framework.ui.webview.util.WebViewUrlUitl;

import java.util.Map;

import org.json.JSONObject;

public class EcoFragmentFactory extends IFragmentFactory {
    /**
     * Eagerly created shared instance; the private constructor keeps it the only one, so all
     * callers share its useFlowChannel value.
     */
    private static EcoFragmentFactory instance = new EcoFragmentFactory();
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * False until setUseFlowChannel(true) is called.
     */
    private boolean useFlowChannel;

    public boolean getUseFlowChannel() {
        return this.useFlowChannel;
    }

    public void setUseFlowChannel(boolean z) {
        this.useFlowChannel = z;
    }

    private EcoFragmentFactory() {
    }

    public static EcoFragmentFactory getInstance() {
        return instance;
    }

    @Override
    public Fragment createFragment(String str) {
        Fragment fragment;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 3723, new Class[]{String.class}, Fragment.class);
        if (proxy.isSupported) {
            return (Fragment) proxy.result;
        }
        // A URI with no path is switched as an empty path, so it gets the channel fragment.
        Uri parse = Uri.parse(str);
        String path = parse.getPath();
        // This map must accept put, since three keys are added below and createSpecialTabFragment
        // adds another.
        Map<String, String> params = EcoStringUtils.getParamMap(str);
        // redirect_url holds the whole input and is read later by createWebFragment; uri-call-path
        // holds the path, which may be null.
        params.put("redirect_url", str);
        params.put("uri-call-path", path);
        // The parameters from WebViewUrlUitl are stored as one JSON string; if building it throws,
        // the key is left out and creation carries on.
        try {
            params.put("uri-call-param", new JSONObject(WebViewUrlUitl.getParamMap(parse)).toString());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        int type;
        // Matching is exact and case-sensitive: "/sale/channel/" with a trailing slash, for
        // example, gets type -1 and falls to the default.
        switch (path == null ? "" : path) {
            case "/sale/channel":
                type = 0;
                break;
            case "/brand":
                type = 1;
                break;
            case "/sale/session":
                type = 2;
                break;
            case "/sale/activity":
                type = 3;
                break;
            case "/ebweb":
                type = 4;
                break;
            case "/webview":
                type = 5;
                break;
            case "/web":
                type = 6;
                break;
            default:
                type = -1;
                break;
        }
        // All three web paths share one builder, and the default (type -1) builds the same channel
        // fragment as "/sale/channel".
        switch (type) {
            case 0:
                fragment = createChannelFragment(params);
                break;
            case 1:
                fragment = createBrandFragment(params);
                break;
            case 2:
                fragment = createSpecialTabFragment(params);
                break;
            case 3:
                fragment = createHuodongFragment(params);
                break;
            case 4:
            case 5:
            case 6:
                fragment = createWebFragment(params);
                break;
            default:
                fragment = createChannelFragment(params);
                break;
        }
        return fragment;
    }

    @Override
    public Fragment createDefaultFragment() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3724, new Class[0], Fragment.class);
        // The null map reaches toBundle, which returns an empty Bundle, so the default channel
        // fragment gets no arguments.
        return proxy.isSupported ? (Fragment) proxy.result : createChannelFragment((Map<String, String>) null);
    }

    private Fragment createSpecialTabFragment(Map<String, String> map) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{map}, this, changeQuickRedirect, false, 3725, new Class[]{Map.class}, Fragment.class);
        if (proxy.isSupported) {
            return (Fragment) proxy.result;
        }
        // This overwrites any is_show_next_brand_button value from the query, and it changes the
        // caller's map before the map is bundled.
        map.put("is_show_next_brand_button", "false");
        return SpecialTabCategoryMainFragment.newInstance(toBundle(map), true);
    }

    private EcoBaseFragment createChannelFragment(Map<String, String> map) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{map}, this, changeQuickRedirect, false, 3726, new Class[]{Map.class}, EcoBaseFragment.class);
        if (proxy.isSupported) {
            return (EcoBaseFragment) proxy.result;
        }
        // The flag is read at call time, so changing it affects only fragments created afterwards.
        return getUseFlowChannel() ? FlowChannelFragment.newInstance(toBundle(map)) : SaleChannelFragment.newInstance(toBundle(map));
    }

    private EcoBaseFragment createBrandFragment(Map<String, String> map) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{map}, this, changeQuickRedirect, false, 3727, new Class[]{Map.class}, EcoBaseFragment.class);
        if (proxy.isSupported) {
            return (EcoBaseFragment) proxy.result;
        }
        return FlowBrandFragment.parseChannelArguments(toBundle(map));
    }

    private TodaySaleHuodongFragment createHuodongFragment(Map<String, String> map) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{map}, this, changeQuickRedirect, false, 3728, new Class[]{Map.class}, TodaySaleHuodongFragment.class);
        if (proxy.isSupported) {
            return (TodaySaleHuodongFragment) proxy.result;
        }
        return TodaySaleHuodongFragment.newInstance(toBundle(map), true);
    }

    private EcoEmbedWebViewFragment createWebViewFragment(Map<String, String> map) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{map}, this, changeQuickRedirect, false, 3729, new Class[]{Map.class}, EcoEmbedWebViewFragment.class);
        return proxy.isSupported ? (EcoEmbedWebViewFragment) proxy.result : EcoEmbedWebViewFragment.newInstance(toBundle(map));
    }

    private EcoEmbedPadWebFragment createPadWebFragment(Map<String, String> map) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{map}, this, changeQuickRedirect, false, 3730, new Class[]{Map.class}, EcoEmbedPadWebFragment.class);
        return proxy.isSupported ? (EcoEmbedPadWebFragment) proxy.result : EcoEmbedPadWebFragment.newInstance(toBundle(map));
    }

    private EcoEmbedWebViewFragment createWebFragment(Map<String, String> map) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{map}, this, changeQuickRedirect, false, 3731, new Class[]{Map.class}, EcoEmbedWebViewFragment.class);
        if (proxy.isSupported) {
            return (EcoEmbedWebViewFragment) proxy.result;
        }
        // The test is a plain substring match over the whole input string, path included. An input
        // whose query holds padding=1 gets the pad web fragment, while one without "padding"
        // anywhere, or with no redirect_url, gets the plain web view.
        if (TextUtils.isEmpty(map.get("redirect_url")) || !map.get("redirect_url").contains("padding")) {
            return createWebViewFragment(map);
        }
        return createPadWebFragment(map);
    }
}
