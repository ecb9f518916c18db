package com.oblatia.ecobase.statistics;

import java.util.*;

public class EcoTaePageEnum {
    public static final String ORDER_DETAIL = "order_detail";
    public static final String TB_ORDER_SUBMIT = "tb_order_submit";
    public static final String TMAIL_ORDER_SUBMIT = "tmail_order_submit";
    public static final String LOGISTICS_DETAIL = "logistics_detail";
    public static final String RATE_ADD = "rate_add";
    public static final String TMALL_RATE_ADD = "tmall_rate_add";
    public static final String TB_REFUND = "tb_refund";
    public static final String TMAIL_REFUND = "tmail_refund";
    public static final String TB_CORE_DETAIL = "tb_core_detail";
    public static final String TMAIL_ITEM_DETAIL = "tmail_item_detail";
    public static final String CHAOSHI_DETAIL = "chaoshi_detail";
    public static final String CART = "cart";
    public static final String ORDER_LIST = "order_list";
    public static final String ALIPAY = "alipay";
    public static final String BATCH_PAYMENT = "batch_payment";
    public static final String OPEN_TB_APP = "open_tb_app";
    public static final String TAE_TB_LOGIN = "tae_tb_login";
    public static final String TAE_TMALL_LOGIN = "tae_tmall_login";
    public boolean getPath() { return false; }
}
