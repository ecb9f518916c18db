package com.alibaba.baichuan.android.trade.page;

/**
 * Stand-in for the Alibaba Baichuan trade SDK (AlibcTrade 3.x/4.x): pages open in the app's own WebView; no Taobao login happens.
 * <p>
 * The item page, where the item is put in the cart.
 */
public class AlibcAddCartPage extends AlibcDetailPage {
    public AlibcAddCartPage(String itemId) {
        super(itemId);
    }
}
