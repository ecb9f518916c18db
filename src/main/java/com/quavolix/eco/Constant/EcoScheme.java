package com.quavolix.eco.Constant;

/**
 * 优资街协议
 */

public class EcoScheme {
    // 首页
    public static String homeScheme = "quavolix.youzijie:///home";
}
