/*
 * Opens Taobao's orders page in the trade web view. The page uses the order status and all-order
 * flag from a VO stored in the intent. onCreate pushes statistics page "010000000" and adds path
 * code "010". popPathCodeWithFinish pops the page and removes that path code. initData puts a
 * custom title in place when the VO has one.
 */
package com.oblatia.eco.tae.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.oblatia.eco.tae.entitys.EcoTaeWebViewBaseVO;
import com.oblatia.eco.tae.entitys.EcoTaeWebViewOrderVO;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;

/**
 * @Description: 淘宝订单页
 */
public class TaeOrdersWebViewActivity extends TaeBaseWebViewActivity<EcoTaeWebViewOrderVO> {
    /**
     * Private, but it holds the same "webview_vo" key as the detail activity.
     */
    private static final String WEBVIEW_VO_KEY = "webview_vo";

    public static void entry(Context context, EcoTaeWebViewOrderVO vo) {
        if (context == null || vo == null) {
            return;
        }
        Intent intent = new Intent(context, TaeOrdersWebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(WEBVIEW_VO_KEY, vo);
        context.startActivity(intent);
    }

    @Override
    public AlibcBasePage getAliTradePage() {
        EcoTaeWebViewOrderVO vo = getVO();
        if (vo != null) {
            // A null VO yields no page at all.
            return new AlibcMyOrdersPage(vo.getOrderStatus(), vo.isAllOrder());
        } else {
            return null;
        }
    }

    @Override
    public EcoTaeWebViewOrderVO getVO() {
        if (getIntent() != null) {
            return getIntent().getParcelableExtra(WEBVIEW_VO_KEY);
        }
        return null;
    }

    @Override
    public void initData() {
        super.initData();
        EcoTaeWebViewBaseVO vo = getVO();
        // Runs after super.initData and only for a non-empty title, so the base setup applies
        // otherwise.
        if (vo != null && !TextUtils.isEmpty(vo.getCustomTitle())) {
            setStrOlist(vo.getCustomTitle());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EcoStatisticsManager.getInstance().pushPage("010000000");
        setStatisticsCurPage("010000000");
        EcoStatisticsManager.getInstance().addPathCode("010");
    }

    @Override
    public void popPathCodeWithFinish() {
        // Undoes both the page push and the "010" path code added in onCreate.
        super.popPathCodeWithFinish();
        EcoStatisticsManager.getInstance().popPage();
        EcoStatisticsManager.getInstance().removePathCode("010");
    }


}
