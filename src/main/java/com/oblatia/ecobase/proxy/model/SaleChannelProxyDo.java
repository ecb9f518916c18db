package com.oblatia.ecobase.proxy.model;

/** The proxy data of a channel jump (the sale sign-in page opened as a channel). */
public class SaleChannelProxyDo extends BaseProxyDo {
    public String channel_name;
    public int channel_id;
    public int channel_type;
}
