/*
 * Holds a flat set of public static fields shared across the module: strings (many of them keys or
 * slash-led paths), int codes and small numbers, and a few mutable flags. Nothing here runs logic.
 * The only value computed when the class loads is SDK_VERSION, read from the platform build info.
 * Final primitive and String fields with constant initializers are inlined by the compiler into
 * every class that reads them, so changing one means rebuilding those classes. Many names share
 * one value, which matters wherever values are compared, switched on or used as map keys.
 */
package com.oblatia.ecobase.constants;

import android.os.Build;

/**
 * Every member is static and the class has no explicit constructor, so instances carry nothing of
 * their own.
 */
public class EcoConstants {

    /**
     * Each value differs in form from its field name, e.g. KEY_REMOVE_CALENDATRES holds
     * "removeCalendatRes", so matching code must use the exact string.
     */
    public static final String SP_CALENDAR_LIST = "setCalendarStatus";
    public static final String SP_CLOSE_HTTPS_PROXY = "CloseHttpsProxy";
    public static final String KEY_REMOVE_CALENDATRES = "removeCalendatRes";

    /**
     * From here most field names are camelCase while their values are snake_case or otherwise
     * different; the value, not the name, is what gets matched, e.g. mallName holds just "mall".
     */
    public static final String id = "id";
    public static final String type = "type";
    public static final String comeFrom = "come_from";
    public static final String title = "title";
    public static final String uriPath = "uriPath";
    public static final String customTitle = "customTitle";
    public static final String isShowClose = "isShowClose";
    public static final String isShowTitleBar = "isShowTitleBar";
    public static final String jdUrl = "jdUrl";
    public static final String isShowShare = "isShowShare";
    public static final String mallName = "mall";
    public static final String mallType = "mall_type";
    public static final String openNewPage = "openNewPage";
    public static final String sortType = "sort_type";
    public static final String source = "source";
    public static final String numIid = "num_iid";
    public static final String positionSource = "position_source";
    public static final String page = "page";
    public static final String brandAreaId = "brand_area_id";
    public static final String pageSize = "page_size";
    public static final String displayKeyword = "display_keyword";
    public static final String notifyUpdateTime = "notify_update_time";
    public static final String notifyModel = "notify_model";
    public static final String keyword = "keyword";
    public static final String redirectUrl = "redirect_url";
    public static final String pid = "pid";
    public static final String adzoneId = "adzone_id";
    public static final String playerUrl = "player_url";
    public static final String playerNameLive = "player_name_live";
    public static final String isHiddenLiveWin = "is_hidden_live_win";
    public static final String stayNumIid = "stay_num_iid";
    public static final String stayRecord = "stay_record";
    public static final String couponTab = "couponTab";
    public static final String stayPosition = "stay_position";
    public static final String stay = "stay";

    public static final String playerNamePlayback = "player_name_playback";
    public static final String tabId = "tab_id";
    public static final String wordsType = "words_type";
    public static final String bizFrom = "biz_from";
    public static final String intentTabKey = "intent_tab_key";
    public static final String searchIsCoupon = "search_is_coupon";
    public static final String addCartClicked = "add_cart_clicked";
    public static final String collectToRecommend = "collect_to_recommend";
    public static final String itemNewCircle = "item_new_circle";
    public static final String recommondBtnStatus = "recommond_btn_status";
    public static final String itemId = "item_id";
    public static final String ucoinChargeLogin = "ucoin_charge_login";
    public static final String notifyShowAtDays = "notify_show_at_days";
    public static final String notifyShowAtTimes = "notify_show_at_times";
    public static final String saleHomeEnterFrom = "sale_home_enter_from";
    /**
     * Same string as saleHomeEnterFrom, so the two names are interchangeable and compare equal
     * under equals.
     */
    public static final String saleHomeEnterFromB = "sale_home_enter_from";
    public static final String saleListStyleSave = "sale_list_style_save";
    public static final String saleUserListStyle = "sale_user_list_style";
    public static final String saleSysListStyle = "sale_sys_list_style";
    public static final String saleDefaultCacheSave = "sale_default_cache_save";
    public static final String isFirstShowButie = "is_first_show_butie";
    public static final String ecoSearchVideoUrl = "eco_search_video_url";
    /**
     * The value ends in a "_854" suffix that the field name lacks; any code that builds or
     * compares this string by hand must include it.
     */
    public static final String isFirstShowBubble = "isFirstShowBubble_854";
    public static final String isSaleHomePage = "is_sale_home_page";
    public static final String isSaleAutoSign = "is_sale_auto_sign";
    /**
     * These three values start with "is_" although their field names do not.
     */
    public static final String showTitleBar = "is_show_title_bar";
    public static final String showBackButton = "is_show_back_button";
    public static final String showNextBrandButton = "is_show_next_brand_button";

    /**
     * The values carry the same "is_" prefix as the group above, unlike the field names.
     */
    public static final String pageRefreshScroll = "is_page_refresh_scroll";
    public static final String pageRecyclerScroll = "is_page_recycler_scroll";

    public static final String couponCategoryId = "coupon_category_id";
    public static final String isCoupon = "is_coupon";
    /**
     * Same "is_coupon" as isCoupon; the two names give one value.
     */
    public static final String isCouponB = "is_coupon";

    public static final String brandChannel = "brand_channel";
    public static final String brandChannelId = "brand_channel_id";

    public static final String notifyFirstShowTime = "notify_first_show_time";
    public static final String apkUpdateFirstShowTime = "apk_update_first_show_time";
    public static final String apkUpdateShowTimes = "apk_update_show_times";

    public static final String isFirstShowFastSaleGuide = "is_first_show_fast_sale_guide";
    public static final String fastSaleGuideDetentionDay = "fast_sale_guide_detention_day";
    public static final String fastSaleGuideDetentionTimes = "fast_sale_guide_detention_times";
    public static final String saleChannelLastEncrypt = "sale_channel_last_encrypt";
    public static final String taeTipsCacheFile = "tae_tips_cache_file";

    public static final String permissions = "permissions";
    /**
     * Starts with a slash, like most path constants below; sheepPermissionPath and
     * youzibuyPermissionPath are the exceptions.
     */
    public static final String updatePermissionPath = "/update/permission";

    /**
     * Equals the platform's SYSTEM_ALERT_WINDOW permission name, so it can be passed wherever a
     * permission string is expected.
     */
    public static final String systemAlertWindowPermission = "android.permission.SYSTEM_ALERT_WINDOW";

    public static final int flagOne = 1;

    public static final String isFirstCartTips = "isFirstCartTips";
    /**
     * Non-final static flags start false and may be changed at run time; as plain fields, a write
     * on one thread is only guaranteed visible on another through some other synchronization.
     */
    public static boolean enabledFlagA = false;
    /**
     * Final with a constant initializer, so readers get true inlined at compile time and see no
     * change without a rebuild.
     */
    public final static boolean enabledFlag = true;
    public static boolean enabledFlagC = false;
    public static boolean enabledFlagD = false;
    /** Android 6.0 (API 23) or later; set once at start by EnvUtils.initSdkFlags. */
    public static boolean isSdkAtLeastM;

    /**
     * Read from Build.VERSION.SDK_INT once, when the class initializes; being non-final it is not
     * inlined, and any code may reassign it afterwards.
     */
    public static int SDK_VERSION = Build.VERSION.SDK_INT;

    /**
     * Exact-case brand strings; an equals check against another spelling or case will not match.
     */
    public static final String coolpadBrand = "Coolpad";
    public static final String discountHasShowSearchPop = "discount_has_show_search_pop";
    public static final String flymeBrand = "Flyme";
    public static final String clipboardData = "clipboard_data";

    /**
     * From here on many ints share values under different names, e.g. oneValue, oneValueH and
     * oneValueA to oneValueI are all 1; two names with one value can't both label cases in one
     * switch.
     */
    public static final int oneValueH = 1;
    /**
     * code100 to code104 run 100 to 104, and code100 to code102 repeat the three values in
     * CalendarResultCode, so an int alone can't tell which set it came from.
     */
    public static final int code100 = 100;
    public static final int code101 = 101;
    public static final int code102 = 102;
    public static final int code103 = 103;
    public static final int code104 = 104;
    public static final int code5000 = 5000;
    public static final int code10000 = 10000;
    public static final int code10002 = 10002;
    public static final int code10003 = 10003;
    public static final int code10010 = 10010;
    public static final int code10101 = 10101;
    public static final int oneValue = 1;
    public static final int twoValue = 2;
    public static final int threeValue = 3;
    /**
     * zeroValue is 0 and, like zeroValueB further down, compares equal to any int default.
     */
    public static final int zeroValue = 0;
    /**
     * Unlike its neighbours this String is not final, so it is read at run time and can be
     * reassigned.
     */
    public static String productDetailBuy = "product_detail_buy";

    /**
     * Non-final ints are not compile-time constants, so they can't serve as switch case labels.
     */
    public static int staticOneValue = 1;
    public static int staticTwoValue = 2;
    /**
     * code1000A and code1000B are both 1000; likewise code1001B, code1002B, code1002C, code1003B
     * and code10113B repeat the unsuffixed values and are equal under ==.
     */
    public static final int code1000A = 1000;
    public static final int code1000B = 1000;
    public static final int code1001 = 1001;
    public static final int code1002 = 1002;
    public static final int code1003 = 1003;
    public static final int code1001B = 1001;
    public static final int code1002B = 1002;
    public static final int code1002C = 1002;
    public static final int code1003B = 1003;
    public static final int code1004 = 1004;
    public static final int code1005 = 1005;
    public static final int code1007 = 1007;
    /**
     * code10111 to code10114 step by one, with code10113B a second name for 10113.
     */
    public static final int code10111 = 10111;
    public static final int code10112 = 10112;
    public static final int code10113 = 10113;
    public static final int code10113B = 10113;
    public static final int code10114 = 10114;
    /**
     * code15556 to code15560 form a run of five consecutive values with no repeats.
     */
    public static final int code15556 = 15556;
    public static final int code15557 = 15557;
    public static final int code15558 = 15558;
    public static final int code15559 = 15559;
    public static final int code15560 = 15560;
    public static final int oneValueA = 1;
    public static final int oneValueB = 1;
    public static final int oneValueC = 1;
    public static final int oneValueD = 1;
    public static final int oneValueE = 1;
    public static final int oneValueF = 1;
    public static final int oneValueG = 1;
    public static final int twoValueB = 2;
    public static final int twoValueC = 2;
    public static final int twoValueD = 2;
    public static final int twoValueE = 2;
    public static final int threeValue2 = 3;
    public static final int threeValueB = 3;
    /**
     * valueFour to valueThirteen skip 9 and 11; valueSixB and valueSevenB repeat 6 and 7.
     */
    public static final int valueFour = 4;
    public static final int valueFive = 5;
    public static final int valueSix = 6;
    public static final int valueSixB = 6;
    public static final int valueSeven = 7;
    public static final int valueSevenB = 7;
    public static final int valueEight = 8;
    public static final int valueTen = 10;
    public static final int valueTwelve = 12;
    public static final int valueThirteen = 13;
    public static final int twoValueF = 2;
    /**
     * Same lowercase "android" as EcoPrefKeyConstant.ANDROID.
     */
    public final static String androidPlatform = "android";
    public final static String secretValueA = "YOUR_SECRET_A";
    public final static String secretValueB = "YOUR_SECRET_B";
    public final static String secretValueC = "YOUR_SECRET_C";
    public final static String secretValueD = "YOUR_RSA_PUBLIC_KEY";

    public final static String saleMotherBabyStyleSwitch = "sale_mother_baby_style_switch";
    public final static String secondaryClassificationStyleSwitch = "secondary_classification_style_switch";
    public final static String saleHomeGuideDetentionDay = "sale_home_guide_detention_day";
    /**
     * Slash-led path, joinable to a base that has no trailing slash.
     */
    public final static String newMemberPath = "/sale/newMember";
    /**
     * No leading slash, unlike newMemberPath, so joining it to a base needs its own separator;
     * youzibuyPermissionPath has the same form.
     */
    public final static String sheepPermissionPath = "sheep/permission";
    /**
     * resultCodeA to resultCodeD run 102 to 105; resultCodeA equals code102 and resultCodeB equals
     * code103, so a bare int from either set can't tell them apart.
     */
    public final static int resultCodeA = 102;
    public final static int resultCodeB = 103;
    public final static int resultCodeC = 104;
    public final static int resultCodeD = 105;
    public final static String sheepPermissionsArraysUrl = "sheep_permissions_arrays_url";
    public static final String pagename = "pagename";
    public static final String rebateType = "rebate_type";
    public static final String youbiPathRecharge = "/youbi/recharge";
    public  static final String liveMute = "live_mute";

    public static final String saleHomeStyleSwitch = "sale_home_style_switch";
    public static final String ecoOpenSignCalendar = "eco_open_sign_calendar";
    public static final String ecoOpenSignPush = "eco_open_sign_push";
    public static final String saleClassifyListPath = "/sale/classifyList";
    /**
     * The value is mixed case and is matched exactly as written.
     */
    public static final String quavoLixBottomHeight = "QuavoLixBottomHeight";
    public static final String ebwebPath = "/ebweb";
    public static final String statusBarHeight = "status_bar_height";
    /**
     * Ends in an underscore so a suffix can be appended directly, e.g. signPrefix + "42" gives
     * "sign_42".
     */
    public static final String signPrefix = "sign_";
    public static final String brandPath = "/brand";
    public static final String cashbackRecord = "cashback_record";
    public static final String cashbackDelete = "cashback_delete";
    public static final String searchStyleClick = "search_style_click";
    public static final String reactNativePath = "/reactnative";
    public static final String mainSpecialGoods = "main_special_goods";
    /**
     * The value's spelling differs from the field name; matching relies on the value exactly as
     * written.
     */
    public static final String fragmentMainClassifyTag = "fragment_main_calssify_tag";
    public static final String secondaryClassificationTag = "secondary_classification_tag";
    public static final String newSearchResultTag = "new_search_result_tag";
    public static final String youzibuyPermissionPath = "youzibuy/permission";
    public static final String thirdClassifyTag = "third_classify_tag";
    public static final String ecoRecommendDetailKey = "eco_recommend_detail_key";
    public static final String classifyTag = "classify_tag";
    public static final String isNoCustomTitle = "isNoCustomTitle";
    public static final String keyRequestAdvertise = "key_request_advertise";
    /**
     * Same value as type, "type", so either name works.
     */
    public static final String typeParam = "type";
    public static final String posId = "pos_id";
    public static final String ecoSignCacheFile = "eco_sign_cache_file";
    /**
     * Digit strings, not ints: "1".equals(oneValue) is false because the int boxes to an Integer,
     * so keep string and int forms apart.
     */
    public static final String zeroString = "0";
    public static final String oneString = "1";
    public static final String livePraiseImg = "live_praise_img";
    public static final String liveRedirectUrl = "live_redirect_url";
    public static final String tabBarOfVirtualPage = "TabBarOfVirtualPage";
    public static final String searchResultStyleSwitch = "search_result_style_switch";
    /**
     * Slash-led route paths in the same form as ebwebPath and brandPath.
     */
    public static final String myOrderPath = "/myOrder";
    public static final String loginPath = "/login";
    public static final String saleSearchPath = "/sale/search";
    public static final String rechargeOrderConfirmPath = "/recharge/orderConfirm";
    public static final String rechargePayResultPath = "/recharge/payResult";

    public static final String taobaoPidA = "YOUR_TAOBAO_PID_A";
    public static final String taobaoPidB = "YOUR_TAOBAO_PID_B";
    public static final String taobaoPidC = "YOUR_TAOBAO_PID_C";
    public static final String taobaoPidD = "YOUR_TAOBAO_PID_D";
    public static final String adzoneIdA = "YOUR_ADZONE_ID_A";
    public static final String adzoneIdB = "YOUR_ADZONE_ID_B";
    public static final String adzoneIdC = "YOUR_ADZONE_ID_C";
    public static final String adzoneIdD = "YOUR_ADZONE_ID_D";
    public static final String appKeyA = "YOUR_APP_KEY_A";
    public static final String appKeyB = "YOUR_APP_KEY_B";
    public static final String appKeyC = "YOUR_APP_KEY_C";
    public static final String appKeyD = "YOUR_APP_KEY_D";
    public static final String wxMiniProgramId = "YOUR_WX_MINI_PROGRAM_ID";
    public static final String defaultNumber = "123456";
    public static final String serviceAppKey = "YOUR_SERVICE_APP_KEY";
    /**
     * Same "123456" as defaultNumber.
     */
    public static final String defaultNumberB = "123456";

    /**
     * Repeat earlier values: oneValueI 1, zeroValueB 0, twoValueG 2, valueFourB 4, valueFiveB 5,
     * so == can't tell them from the originals.
     */
    public static final int oneValueI = 1;
    public static final int zeroValueB = 0;
    public static final int twoValueG = 2;
    public static final int valueFourB = 4;
    public static final int valueFiveB = 5;
    public static final int code2000 = 2000;
    /**
     * The only negative constant here.
     */
    public static final int minusOneValue = -1;
}
