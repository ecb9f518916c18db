/*
 * Opens the URL carried by the launching VO as a generic trade page. start() parcels the VO into
 * the intent, and updateCloseButton reads it back for both createWebViewVo and createTradePage.
 */
package com.oblatia.ecobase.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.nb.android.trade.uibridge.AliTradeBasePage;
import com.alibaba.nb.android.trade.uibridge.AliTradePage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.entitys.EcoTaeWebViewBaseVO;
import com.oblatia.ecobase.entitys.EcoTaeWebViewVO;

/**
 * Trade web view for a plain URL, with no coupon or order handling.
 */
public class TaeWebViewActivity extends TaeBaseWebViewActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Shared by start() when writing and updateCloseButton when reading; the two must agree.
     */
    private final static String WEBVIEW_VO_KEY = "webview_vo";

    @Override
    protected EcoTaeWebViewBaseVO createWebViewVo() {
        return updateCloseButton();
    }

    /**
     * Ignores a null context or VO. FLAG_ACTIVITY_NEW_TASK lets callers launch from a context that
     * is not an Activity.
     */
    public static void start(Context context, EcoTaeWebViewVO ecoTaeWebViewVO) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, ecoTaeWebViewVO}, null, changeQuickRedirect, true, 4009)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, ecoTaeWebViewVO}, null, changeQuickRedirect, true, 4009);
            return;
        }
        if (context == null || ecoTaeWebViewVO == null) {
            return;
        }
        Intent intent = new Intent(context, TaeWebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(WEBVIEW_VO_KEY, ecoTaeWebViewVO);
        context.startActivity(intent);
    }

    /**
     * Returns a generic page for the VO's URL. When there is no VO, or its URL is null or empty,
     * it returns null.
     */
    @Override
    protected AliTradeBasePage createTradePage() {
        AliTradeBasePage blockPage = null;
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4010)) {
            return (AliTradeBasePage) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4010);
        }
        EcoTaeWebViewVO ecoTaeWebViewDetailVO = updateCloseButton();
        if (ecoTaeWebViewDetailVO != null) {
            String jumpUrl = ecoTaeWebViewDetailVO.getUrl();
            if (!TextUtils.isEmpty(jumpUrl)) {
                blockPage = new AliTradePage(jumpUrl);
                return blockPage;
            }
        }
        return blockPage;
    }

    /**
     * Despite its name, this returns the VO from the launch intent, or null when the intent or
     * extra is absent.
     */
    protected EcoTaeWebViewVO updateCloseButton() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4011)) {
            return (EcoTaeWebViewVO) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4011);
        }
        Intent intent = getIntent();
        if (intent != null) {
            return (EcoTaeWebViewVO) intent.getParcelableExtra(WEBVIEW_VO_KEY);
        }
        return null;
    }

}
