/*
 * Plain mutable holder of purchase request parameters; every field is public, payChannel starts at
 * 5 and autoRenew at true, and nothing here validates or reads them.
 */
package com.oblatia.framework.ui.subscribe.model;

public class BuyParams {
    public String productName; //产品名称
    public String channelCode;
    public String pageSource;
    public String extraParams;
    public String orderSource;
    public int payChannel = 5;
    public String userToken;
    public String callbackUrl;
    public long startTime;
    public long endTime;
    public boolean autoRenew =true;
    public String publicInfo;
    public String publicType;
}
