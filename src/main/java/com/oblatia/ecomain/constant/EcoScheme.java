/*
 * Holds in-app page addresses as public static, non-final URI strings, one of which carries a
 * query parameter.
 */
package com.oblatia.ecomain.constant;

public class EcoScheme {

    /**
     * 首页
     */
    public static String homeScheme = "quavolix.youzijie:///home";

    /**
     * 特卖
     */
    public static String saleScheme = "oblatia:///sale";

    public static String homeWithParamsScheme = "oblatia:///home?params=InRhYiI9ImhvbWUi";
}
