/*
 * Holds the click-statistics URL, built once from currentBicenterUrl when this class loads.
 */
package com.oblatia.eco_youpin_base.http;

public class API {
    public static final String taeClickStatsUrl = EcoYouPinHost.currentBicenterUrl + "tae_click_stats";// 点击统计
}
