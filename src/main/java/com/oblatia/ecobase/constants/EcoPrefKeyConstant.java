/*
 * Gathers string constants, mostly snake_case keys, with two int modes and two platform names
 * mixed in. Every field is a compile-time constant, so readers get it inlined. Upper-case and
 * camelCase field names sit side by side; the values, not the names, are what code compares.
 */
package com.oblatia.ecobase.constants;

public class EcoPrefKeyConstant {
    public static final String LIST_STYLE = "list_style";
    public static final String TATA_NEW = "tata_new";

    /**
     * ECO_LIVE_SDK_VERSION and its _HEADER_BASE64 variant are separate strings; the second is the
     * first plus a suffix.
     */
    public static final String ECO_LIVE_SDK_VERSION = "eco_live_sdk_version";

    public static final String ECO_LIVE_SDK_VERSION_HEADER_BASE64 = "eco_live_sdk_version_header_base64";

    /**
     * One debug-address key per target, each the base server_debug_address plus a suffix naming
     * it, e.g. server_debug_address_coin; the base itself is a key too.
     */
    public static final String SERVER_DEBUG_ADDRESS = "server_debug_address";
    public static final String SERVER_DEBUG_ADDRESS_YUNQI = "server_debug_address_yunqi";
    public static final String SERVER_DEBUG_ADDRESS_YLIBO = "server_debug_address_ylibo";
    public static final String SERVER_DEBUG_ADDRESS_LIVE = "server_debug_address_live";
    public static final String SERVER_DEBUG_ADDRESS_LIVE_COMMON = "server_debug_address_live_common";
    public static final String SERVER_DEBUG_ADDRESS_AD_COMMON = "server_debug_address_ad_common";
    public static final String SERVER_DEBUG_ADDRESS_YOUBI = "server_debug_address_youbi";
    public static final String SERVER_DEBUG_ADDRESS_COIN = "server_debug_address_coin";
    public static final String SERVER_DEBUG_ADDRESS_NICENTER = "server_debug_address_nicenter";
    public static final String SERVER_DEBUG_ADDRESS_ALARM = "server_debug_address_alarm";
    public static final String SERVER_DEBUG_ADDRESS_OBLATIA_BIZ = "server_debug_address_oblatia_biz";
    /**
     * Three keys sharing the youngmall_ prefix and _js suffix; their middle words also appear
     * alone as odetailKey, olistKey and cartKey below.
     */
    public static final String YOUNGMALL_OLIST_JS = "youngmall_olist_js";
    public static final String YOUNGMALL_ODETAIL_JS = "youngmall_odetail_js";
    public static final String YOUNGMALL_CART_JS = "youngmall_cart_js";

    public static final String COIN_NUMBER = "coin_number";
    /**
     * The value is camelCase isUserSign, unlike the snake_case keys around it.
     */
    public static final String IS_USER_SIGN = "isUserSign";

    /**
     * Int values 1 and 2 among string keys; being constants they can label switch cases.
     */
    public static final int modeOne = 1;
    public static final int modeTwo = 2;

    public static final String ecoPaopaoUrl = "eco_paopao_url";

    public static final String ecoPaopaoHasShow = "eco_paopao_has_show";

    /**
     * ANDROID equals EcoConstants.androidPlatform; both values are lowercase.
     */
    public static final String ANDROID = "android";
    public static final String IOS = "ios";

    public static final String ecoUcoinUserCoinNumber = "eco_ucoin_user_coin_number";

    public static final String odetailKey = "odetail";
    public static final String olistKey = "olist";
    public static final String cartKey = "cart";

    public static final String goodRecommendNextPage = "good_recommend_next_page";

    public static final String goodRecommendOffTime = "good_recommend_off_time";

    public static final String isGoodrecommendEnd = "is_goodrecommend_end";

    public static final String orchardTimeToast = "orchard_time_toast";

    public static final String lastMessage = "last_message";

    public static final String newMemberTimeOut = "new_member_time_out";

    public static final String taobaoNative = "taobao_native";
    public static final String fansCouponNative = "fans_coupon_native";
    public static final String fansKey = "fans";
    public static final String taoKey = "tao";

    public static final String isvCode = "isv_code";

    public static final String commissionSwitch = "commission_switch";
    public static final String autoNotificationSwitch = "auto_notification_switch";
    public static final String notificationTag = "notification_tag";
    public static final String brandComeFrom = "brand_come_from";

    public static final String couponsComeFrom = "coupons_come_from";

    public static final String logoChange = "logo_change";
    public static final String noticeOpenConfig = "notice_open_config";

    public static final String itemDetailCoupon = "item_detail_coupon";

    public static final String uninstalledTaobaoBootPage = "uninstalled_taobao_boot_page";
    public static final String uninstalledTaobaoBootPageUrl = "uninstalled_taobao_boot_page_url";

    public static final String versionDialogShow = "version_dialog_show";
    /**
     * Same "item_id" as EcoConstants.itemId.
     */
    public static final String itemId = "item_id";
    /**
     * Keys come in pairs differing only in a youngmall_ or youzijie_ prefix, as with the jjss
     * config pair below.
     */
    public static final String youngmallTbPathPeizhi = "youngmall_tb_path_peizhi";
    public static final String youzijieTbPathPeizhi = "youzijie_tb_path_peizhi";
    public static final String tbOrderListPathStr = "tb_order_list_path_str";
    public static final String tbCartPathStr = "tb_cart_path_str";
    public static final String tbOrderDetailPathStr = "tb_order_detail_path_str";
    public static final String youngmallJjssConfig = "youngmall_jjss_config";
    public static final String youzijieJjssConfig = "youzijie_jjss_config";
}
