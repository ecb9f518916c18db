/*
 * Opens the trade "my orders" page for an order VO passed through the launching intent, with the
 * page built from the order status and paid flag; if the VO is missing, no page is built and
 * createPage returns null.
 */
package com.quavolix.eco.ui;

import android.content.Context;
import android.content.Intent;

import com.alibaba.nb.android.trade.uibridge.AliTradeBasePage;
import com.alibaba.nb.android.trade.uibridge.AliTradeMyOrdersPage;

public class TaeOrdersWebViewActivity extends TaeBaseWebViewActivity {

    private static final String extraKey = "webview_vo";

    @Override
    protected EcoTaeWebViewBaseVO createVo() {
        return showTrade();
    }

    /**
     * Does nothing if either argument is null.
     */
    public static void start(Context context, EcoTaeWebViewOrderVO vo) {
        if (context != null && vo != null) {
            Intent intent = new Intent(context, TaeOrdersWebViewActivity.class);
            intent.putExtra(extraKey, vo);
            context.startActivity(intent);
        }
    }

    @Override
    protected AliTradeBasePage createPage() {
        EcoTaeWebViewOrderVO vo = showTrade();

        return vo != null ? new AliTradeMyOrdersPage(vo.getOrderStatus(), vo.isPaid()) : null;
    }


    protected EcoTaeWebViewOrderVO showTrade() {
        // Returns null when there is no intent or no VO under extraKey.
        return getIntent() != null ? (EcoTaeWebViewOrderVO) getIntent().getParcelableExtra(extraKey) : null;
    }

}
