/*
 * Shared constants for the module: app and platform identifiers, a default limit, error codes,
 * route URIs under the oblatia scheme, and string keys for maps and states, all fixed literals.
 */
package com.oblatia.eco_youpin_base.constants;

public class EcoYouPinConstant {
    public static final String appVersion = "1.0.1";
    /**
     * Sent as the platform value in event-tracking app parameters by
     * YpNodeEventManager.getAppParams.
     */
    public static final String platformName = "android";
    public static final int defaultLimit = 5;
    public static final String testCode = "123456";
    /**
     * 加密密钥
     */
    public static final String secretKey = "YOUR_SECRET_KEY";
    /**
     * api网关多域名配置key
     */
    public static final String API_HOST_LIST_KEY = "yzj_api_host_list";


    public static final String MSG_ENTRANCE_URL = "oblatia:///msg/entrance";

    public static final String officialAccountId = "YOUR_WECHAT_ACCOUNT_ID";


    /**
     * Most codes are 125 followed by a three-digit case number (case 201 is 125201), except
     * errorCodeCase113, which uses a different base.
     */
    public final static int errorCodeDefault = 125000;
    public final static int errorCodeCase1 = 125001;
    public final static int errorCodeCase2 = 125002;
    public final static int errorCodeCase3 = 125003;
    public final static int errorCodeCase5 = 125005;
    public final static int errorCodeCase201 = 125201;
    public final static int errorCodeCase113 = 10000113;
    public final static int errorCodeCase102 = 125102;

    public static final String STATUS_KEY = "status";
    public static final String URL_KEY = "url";

    /**
     * These prefixes end in "params=", so callers append the parameter value straight after them.
     */
    public static final String webUrlPrefix = "oblatia:///web?params=";
    public static final String paymentSuccessUrlPrefix = "oblatia:///youpin/paymentSuccess?params=";
    public static final String homeUrl = "oblatia:///youpin/home";
    public static final String saleUrl = "oblatia:///sale";

    public static final String addressKey = "address";
    public static final String couponKey = "coupon";
    public static final String loseKey = "lose";
    public static final String submitKey = "submit";
    public static final String payKey = "pay";
}
