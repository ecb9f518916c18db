package com.taobao.newxp;

/**
 * Stand-in for the Alimama (taobao newxp/munion) ads SDK: no ads for this device.
 * <p>
 * One advertised item of a feed.
 */
public class Promoter {
    public String promoter;
    public String title;
    public String description;
    public String img;
    public String url;
    public String price;
    public String prom_act_pams;
}
