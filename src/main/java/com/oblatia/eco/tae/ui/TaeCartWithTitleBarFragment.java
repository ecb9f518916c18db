/*
 * Shows the user's trade-SDK shopping cart in a TaeBaseWebFragment with a visible title bar. Its
 * overrides supply the carts page and choose which EcoTaeWebViewBaseVO sets the view up.
 * needsLogin and refreshCart decide whether the cart loads or the login prompt built in
 * showAuthView appears. The page and URL callbacks keep the title and back arrow in step with
 * whether the WebView is on a cart URL, and send trade URLs to AliTaeHelper. An init-finished
 * event calls loadPage once the SDK reports success.
 */
package com.oblatia.eco.tae.ui;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.app.common.event.BaichuanInitFinishEvents;
import com.oblatia.eco.tae.R;
import com.oblatia.eco.tae.entitys.EcoTaeWebViewBaseVO;
import com.oblatia.eco.tae.manager.AliTaeHelper;
import com.oblatia.eco.tae.manager.AliTaeManager;
import com.oblatia.ecobase.utils.UrlUtil;
import com.oblatia.ecobase.utils.ViewUtil;

/**
 * 使用淘宝sdk Fragment开启webview容器Fragment-购物车
 */
public class TaeCartWithTitleBarFragment extends TaeBaseWebFragment {
    /**
     * Patch hook read by each PatchProxy.proxy call here; an isSupported result replaces the
     * method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public EcoTaeWebViewBaseVO createDefaultVo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 609, new Class[0], EcoTaeWebViewBaseVO.class);
        if (result.isSupported) {
            return (EcoTaeWebViewBaseVO) result.result;
        }
        EcoTaeWebViewBaseVO vo = super.createDefaultVo();
        if (TextUtils.isEmpty(vo.getCustomTitle())) {
            vo.setCustomTitle(getActivity().getResources().getString(R.string.pomelostreet_cart));
        }
        return vo;
    }

    @Override
    public AlibcBasePage createPage() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 610, new Class[0], AlibcBasePage.class);
        if (result.isSupported) {
            return (AlibcBasePage) result.result;
        }
        return new AlibcMyCartsPage();
    }

    @Override
    public EcoTaeWebViewBaseVO createWebViewVo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 611, new Class[0], EcoTaeWebViewBaseVO.class);
        if (result.isSupported) {
            return (EcoTaeWebViewBaseVO) result.result;
        }
        EcoTaeWebViewBaseVO vo = null;
        if (getArgumentsBundle() != null && getArgumentsBundle() != null) {
            vo = (EcoTaeWebViewBaseVO) getArgumentsBundle().getParcelable("webview_vo");
        }

        if (vo == null) {
            if (getActivity().getIntent() != null) {
                vo = getActivity().getIntent().getParcelableExtra("webview_vo");
            }
        }
        if (webViewVo != null) {
            vo = webViewVo;
        }
        if (vo == null) {// 防止空指针
            vo = createDefaultVo();
        }
        return vo;
    }

    @Override
    public void setupTitleBar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 612, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setupTitleBar();
        // 显示 titleBar
        ViewUtil.setVisible(titleBarCommon, true);
        getTitleBar().setTitle(getResources().getString(R.string.pomelostreet_cart));
        getTitleBar().getIvLeft().setVisibility(View.GONE);
        getTitleBar().getIvLeft().setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.eco.tae.ui.TaeCartWithTitleBarFragment$1", this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.eco.tae.ui.TaeCartWithTitleBarFragment$1", this, "onClick", new Object[]{v}, "V");
                    return;
                }
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 621, new Class[]{View.class}, Void.TYPE).isSupported) {
                    AnnaReceiver.onMethodExit("com.oblatia.eco.tae.ui.TaeCartWithTitleBarFragment$1", this, "onClick", null, "V");
                    return;
                }
                // Steps back inside the WebView; when goBackInWebView reports false, the title is
                // reset to the cart string.
                if (!goBackInWebView()) {
                    getTitleBar().setTitle(getResources().getString(R.string.pomelostreet_cart));
                }
                AnnaReceiver.onMethodExit("com.oblatia.eco.tae.ui.TaeCartWithTitleBarFragment$1", this, "onClick", null, "V");
            }
        });
    }

    @Override
    public void loadTitleStrings() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 613, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.loadTitleStrings();
        EcoTaeWebViewBaseVO vo = createWebViewVo();
        if (vo != null) {
            if (!TextUtils.isEmpty(vo.getCustomTitle())) {
                setCartTitle(vo.getCustomTitle());
            }
        }
    }

    @Override
    public boolean needsLogin() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 614, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (AliTaeManager.get().isAliTaeOK()) {
            return !AliTaeManager.get().isLogin();
        }
        return super.needsLogin();
    }

    /**
     * 未登录时展示的页面-样式
     */
    @Override
    public void showAuthView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 615, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.showAuthView();

        View view = ViewUtil.chooseInflater(getActivity()).inflate(R.layout.eco_cart_layout, null, false);
        authView.removeAllViews();
        authView.addView(view);
        Button cartBtn = (Button) view.findViewById(R.id.cartBtn);
        cartBtn.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.eco.tae.ui.TaeCartWithTitleBarFragment$2", this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.eco.tae.ui.TaeCartWithTitleBarFragment$2", this, "onClick", new Object[]{v}, "V");
                    return;
                }
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 622, new Class[]{View.class}, Void.TYPE).isSupported) {
                    AnnaReceiver.onMethodExit("com.oblatia.eco.tae.ui.TaeCartWithTitleBarFragment$2", this, "onClick", null, "V");
                    return;
                }
                AliTaeManager.get().showLogin(getActivity());
                AnnaReceiver.onMethodExit("com.oblatia.eco.tae.ui.TaeCartWithTitleBarFragment$2", this, "onClick", null, "V");
            }
        });
    }

    @Override
    public void onPageChange(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 616, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onPageChange(url);
        // A URL containing "/cart." counts as the cart page, so the title is reset and the back
        // arrow hidden. Any other URL, including null, shows the arrow; for example, a product
        // page opened from the cart gets an arrow back.
        if (url != null && url.contains("/cart.")) {
            getTitleBar().setTitle(getResources().getString(R.string.pomelostreet_cart));
            getTitleBar().getIvLeft().setVisibility(View.GONE);
        } else {
            getTitleBar().getIvLeft().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onUrlLoading(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 617, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        super.onUrlLoading(url);
        if (UrlUtil.isAliTradeUrl(url)) {
            AliTaeHelper.showAliTradePage(getActivity(), url);
            return true;
        }
        return false;
    }

    @Override
    public void refreshCart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 618, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (AliTaeManager.get().isLogin()) {
            super.refreshCart();
        } else {
            if (authView != null) {
                showAuthView();
            }
        }
    }

    @Override
    public boolean receivedTitle(WebView view, String title) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view, title}, this, changeQuickRedirect, false, 619, new Class[]{WebView.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return super.receivedTitle(view, title);
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    /**
     * Main-thread event handler that loads the page only when the SDK init event reports success;
     * a failed init leaves the current view as it is.
     */
    public void onEventMainThread(BaichuanInitFinishEvents e) {
        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 620, new Class[]{BaichuanInitFinishEvents.class}, Void.TYPE).isSupported) {
            return;
        }
        if (e.success) {
            loadPage();
        }

    }
}
