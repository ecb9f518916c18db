/*
 * Opens the trade SDK's carts page in a TaeBaseWebViewActivity configured by an
 * EcoTaeWebViewBaseVO carried in the intent. entry stores the VO under VO_EXTRA_KEY, getVO reads
 * it back with the same key, and initData uses its custom title as the cart label. onCreate pushes
 * statistics page and path codes, and popPathCodeWithFinish pops them again so the statistics
 * stacks stay balanced.
 */
package com.oblatia.eco.tae.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.eco.tae.entitys.EcoTaeWebViewBaseVO;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;

/**
 * 购物车界面
 */
public class TaeCartsWebViewActivity extends TaeBaseWebViewActivity {
    /**
     * Patch hook; an isSupported result from PatchProxy replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String VO_EXTRA_KEY = "webview_vo";


    /**
     * Starts the activity only when both context and vo are non-null and does nothing otherwise;
     * NEW_TASK lets a non-Activity context start it.
     */
    public static void entry(Context context, EcoTaeWebViewBaseVO vo) {
        if (PatchProxy.proxy(new Object[]{context, vo}, null, changeQuickRedirect, true, 623, new Class[]{Context.class, EcoTaeWebViewBaseVO.class}, Void.TYPE).isSupported) {
            return;
        }
        if (context != null && vo != null) {
            Intent i = new Intent(context, TaeCartsWebViewActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra(VO_EXTRA_KEY, vo);
            context.startActivity(i);
        }
    }

    @Override
    public AlibcBasePage getAliTradePage() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 624, new Class[0], AlibcBasePage.class);
        if (result.isSupported) {
            return (AlibcBasePage) result.result;
        }
        return new AlibcMyCartsPage();
    }

    @Override
    public EcoTaeWebViewBaseVO getVO() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 625, new Class[0], EcoTaeWebViewBaseVO.class);
        if (result.isSupported) {
            return (EcoTaeWebViewBaseVO) result.result;
        }
        // Returns null when the extra is missing, so callers such as initData must check for null.
        if (getIntent() != null) {
            return getIntent().getParcelableExtra(VO_EXTRA_KEY);
        }
        return null;
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 626, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The base init runs first; then a non-empty custom title from the VO replaces the cart
        // label.
        super.initData();
        // 设置标题
        EcoTaeWebViewBaseVO defaultOrderTaeWebViewVo = getVO();
        if (defaultOrderTaeWebViewVo != null) {
            if (!TextUtils.isEmpty(defaultOrderTaeWebViewVo.getCustomTitle())) {
                setStrCart(defaultOrderTaeWebViewVo.getCustomTitle());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 627, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // The page code and the "009" path code pushed here must be matched by the pops in
        // popPathCodeWithFinish.
        EcoStatisticsManager.getInstance().setCurrentPage("009000000");
        setStatisticsCurPage("009000000");
        EcoStatisticsManager.getInstance().pushPathCode("009");
    }

    @Override
    public void popPathCodeWithFinish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 628, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // After the base cleanup, pops the current page and the "009" path code pushed in
        // onCreate.
        super.popPathCodeWithFinish();
        EcoStatisticsManager.getInstance().popCurrentPage();
        EcoStatisticsManager.getInstance().popPathCode("009");
    }
}
