/*
 * Opens the user's order list in the trade web view. start() parcels the order VO into the launch
 * intent. updateCloseButton reads it back for createWebViewVo, createTradePage and
 * loadTitleStrings, and each call re-reads the intent. A custom title from the VO replaces the
 * default title. Statistics page 010 is entered in onCreate and exited in onDestroy.
 */
package com.oblatia.ecobase.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.nb.android.trade.uibridge.AliTradeBasePage;
import com.alibaba.nb.android.trade.uibridge.AliTradeMyOrdersPage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.entitys.EcoTaeWebViewBaseVO;
import com.oblatia.ecobase.entitys.EcoTaeWebViewOrderVO;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;

/**
 * 淘宝百川我的订单webview
 */
public class TaeOrdersWebViewActivity extends TaeBaseWebViewActivity {
    /**
     * Robust hot-patch hook; a supported patch takes over the guarded method and its body is
     * skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Must match the key start() writes and updateCloseButton reads.
     */
    private final static String WEBVIEW_VO_KEY = "webview_vo";

    /**
     * Gives the base class the order VO taken from the intent.
     */
    @Override
    protected EcoTaeWebViewBaseVO createWebViewVo() {
        return updateCloseButton();
    }

    /**
     * Launches the order list with the VO as an extra; a null context or VO is ignored.
     * FLAG_ACTIVITY_NEW_TASK allows a context that is not an Activity.
     */
    public static void start(Context context, EcoTaeWebViewOrderVO ecoTaeWebViewVO) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, ecoTaeWebViewVO}, null, changeQuickRedirect, true, 4003)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, ecoTaeWebViewVO}, null, changeQuickRedirect, true, 4003);
            return;
        }
        if (context == null || ecoTaeWebViewVO == null) {
            return;
        }
        Intent intent = new Intent(context, TaeOrdersWebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(WEBVIEW_VO_KEY, ecoTaeWebViewVO);
        context.startActivity(intent);
    }

    /**
     * Builds an orders page from the VO's order status and all-orders flag. Returns null when the
     * intent carries no VO.
     */
    @Override
    protected AliTradeBasePage createTradePage() {
        AliTradeBasePage blockPage = null;
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4004)) {
            return (AliTradeBasePage) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4004);
        }
        EcoTaeWebViewOrderVO ecoTaeWebViewDetailVO = updateCloseButton();
        if (ecoTaeWebViewDetailVO != null) {
            blockPage = new AliTradeMyOrdersPage(ecoTaeWebViewDetailVO.getOrderStatus(), ecoTaeWebViewDetailVO.isAllOrder());
        }
        return blockPage;
    }

    /**
     * Despite its name, this returns the order VO parcelled into the launch intent, or null if the
     * intent or extra is missing.
     */
    protected EcoTaeWebViewOrderVO updateCloseButton() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4005)) {
            return (EcoTaeWebViewOrderVO) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4005);
        }
        Intent intent = getIntent();
        if (intent != null) {
            return (EcoTaeWebViewOrderVO) intent.getParcelableExtra(WEBVIEW_VO_KEY);
        }
        return null;
    }

    /**
     * The custom title is applied only when it is non-empty; otherwise the title set by the base
     * class stays.
     */
    @Override
    protected void loadTitleStrings() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4006)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 4006);
            return;
        }
        super.loadTitleStrings();
        EcoTaeWebViewBaseVO vo = updateCloseButton();
        if (vo != null && !TextUtils.isEmpty(vo.getCustomTitle())) {
            setOrderTitle(vo.getCustomTitle());
        }
    }

    /**
     * Enters statistics page 010 and then records entry code 001000.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4007)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4007);
            return;
        }
        super.onCreate(savedInstanceState);
        EcoStatisticsManager.getInstance().enterPage("010");
        EcoStatisticsManager.getInstance().setEntryCode("001000");
    }

    /**
     * Exits the statistics page entered in onCreate.
     */
    @Override
    protected void onDestroy() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4008)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 4008);
            return;
        }
        super.onDestroy();
        EcoStatisticsManager.getInstance().exitPage("010");
    }

}
