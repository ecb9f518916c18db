package com.oblatia.ecobase.statistics;

/**
 * The Taobao / Tmall web pages the trade screens tell apart, each by a piece of its address.
 */
public enum EcoTaePageEnum {
    ORDER_DETAIL("mlapp/odetail"),
    TB_ORDER_SUBMIT("h5.m.taobao.com/cart/order"),
    TMAIL_ORDER_SUBMIT("buy.m.tmall.com/order/confirmOrderWap"),
    LOGISTICS_DETAIL("logistic"),
    RATE_ADD("rate-add"),
    TMALL_RATE_ADD("ratewrite"),
    TB_REFUND("refund"),
    TMAIL_REFUND("tmall.com/refund"),
    TB_CORE_DETAIL("h5.m.taobao.com/awp/core/detail"),
    TMAIL_ITEM_DETAIL("detail.m.tmall.com/item"),
    CHAOSHI_DETAIL("chaoshi.detail.tmall.com"),
    CART("mlapp/cart"),
    ORDER_LIST("mlapp/olist"),
    ALIPAY("mclient.alipay.com"),
    BATCH_PAYMENT("batch_payment"),
    OPEN_TB_APP("tbopen://"),
    TAE_TB_LOGIN("login.m.taobao.com"),
    TAE_TMALL_LOGIN("login.m.tmall.com");

    private final String path;

    EcoTaePageEnum(String path) {
        this.path = path;
    }

    /** The piece of the page's address that tells it apart. */
    public String getPath() {
        return path;
    }
}
