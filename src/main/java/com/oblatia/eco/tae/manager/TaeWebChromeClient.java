/*
 * Decides which title the host shows when the WebView reports a page title. With no view object,
 * or with custom titles turned off, the listener may consume the title through receivedTitle;
 * otherwise it gets the title through setTitle. With custom titles on, the current URL picks a
 * fixed key: 0 for order detail, 1 for cart, 2 for order list, 3 for Taobao detail and 4 for other
 * product detail, and the first matching test wins. Outside the flavor-specific order-detail case,
 * setTitleForType is called only when the page title differs from getTaeTitle for that key.
 */
package com.oblatia.eco.tae.manager;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.oblatia.eco.tae.entitys.EcoTaeWebViewBaseVO;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.statistics.EcoTaePageEnum;
import com.oblatia.ecobase.utils.UrlUtil;
import com.oblatia.framework.common.App;
import com.oblatia.framework.io.SharedPreferencesUtil;

public class TaeWebChromeClient extends WebChromeClient {
    private EcoTaeWebViewBaseVO mWebViewVO;
    private Context context;
    public TaeWebChromeClient(Context context, EcoTaeWebViewBaseVO mWebViewVO,TaeWebChromeListener listener){
        this.context = context;
        this.mWebViewVO = mWebViewVO;
        this.listener=listener;
    }

    /**
     * Set by the constructor; this later declaration has no initializer, so it does not reset the
     * field.
     */
    private TaeWebChromeListener listener;

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // With no listener there is nowhere to send a title, so nothing happens.
        if (listener==null){
            return;
        }
        if(mWebViewVO == null || mWebViewVO.isNoCustomTitle()){
            if (listener.receivedTitle(view, title))
                return;
            listener.setTitle(title);
            return;
        }
        String url = view.getUrl();
        if (url.contains(EcoTaePageEnum.ORDER_DETAIL.getPath())) {//如果是订单详情的页面，则看内部title是否是固定的。如果不是，就改吧改吧
            if (App.isMainFlavor() || App.isSecondaryFlavor()) {
                // For the main and secondary flavors the title is always replaced on this page:
                // with the fixed resource string when the "kepler_switch" preference is true,
                // otherwise with key 0.
                if (SharedPreferencesUtil.getBoolean(context, "kepler_switch", false)) {
                    listener.setTitle(context.getResources().getString(R.string.eco_tb_order_detail_title));
                } else {
                    listener.setTitleForType(0);
                }
            } else {
                if (!title.equals(listener.getTaeTitle(0))) {
                    listener.setTitleForType(0);
                }
            }
        } else if (url.contains(EcoTaePageEnum.CART.getPath())) {//购物车
            if (!title.equals(listener.getTaeTitle(1))) {
                listener.setTitleForType(1);
            }
        } else if (url.contains(EcoTaePageEnum.ORDER_LIST.getPath())) {//订单列表
            if (!title.equals(listener.getTaeTitle(2))) {
                listener.setTitleForType(2);
            }
        } else if (UrlUtil.isProductDetailUrl(url)) {//淘宝详情
            if (UrlUtil.isTaobaoDetailUrl(url)) {//淘宝
                if (!title.equals(listener.getTaeTitle(3))) {
                    listener.setTitleForType(3);
                }
            } else {
                if (!title.equals(listener.getTaeTitle(4))) {
                    listener.setTitleForType(4);
                }
            }
        } else {
            // Pages matching no known path get the same handling as the non-custom case.
            if (listener.receivedTitle(view, title))
                return;
            listener.setTitle(title);
        }

    }

    public TaeWebChromeListener getListener() {
        return listener;
    }

    public void setListener(TaeWebChromeListener listener) {
        this.listener = listener;
    }
}
