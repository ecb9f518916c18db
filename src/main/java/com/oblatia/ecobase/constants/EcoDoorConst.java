/*
 * Lists public static final String constants, mostly snake_case values under names that mirror
 * them. Each is a compile-time constant, so code reading one gets the literal inlined and must be
 * rebuilt when it changes. Some values repeat, within this class or in EcoConstants, and some
 * differ in case or wording from their field names; matching always depends on the value, never
 * the name.
 */
package com.oblatia.ecobase.constants;

/**
 * All fields are static; the class carries no state or behaviour of its own.
 */
public class EcoDoorConst {

    /**
     * Field names here match their values exactly; later groups switch to camelCase names over
     * snake_case values.
     */
    public static final String show_pict = "show_pict";
    public static final String show_all_nums = "show_all_nums";

    public static final String index_page_newguide = "index_page_newguide";

    /**
     * Three keys sharing the tae_bc_ prefix; only their endings tell them apart, so a prefix match
     * alone would catch all three.
     */
    public static final String tae_bc_code = "tae_bc_code";
    public static final String tae_bc_detail_code = "tae_bc_detail_code";
    public static final String tae_bc_cart_code = "tae_bc_cart_code";

    /**
     * noplay_wifi and noplay_4g differ only in their final token.
     */
    public static final String noplay_wifi = "noplay_wifi";
    public static final String noplay_4g = "noplay_4g";
    public static final String searchH5Switch = "search_h5_switch";
    /**
     * The value is partly upper case, so a case-sensitive comparison needs it exactly as written.
     */
    public static final String imyRnView = "IMYRNView";
    public static final String installed_app_pdd = "installed_app_pdd";
    public static final String installed_app_taobao = "installed_app_taobao";
    public static final String installed_app_taobao_lite = "installed_app_taobao_lite";
    public static final String installed_app_jd = "installed_app_jd";
    public static final String isTaeBaichuan = "is_tae_baichuan";
    public static final String ga_upload = "ga_upload";
    public static final String fudai_rule_redirect_url = "fudai_rule_redirect_url";
    public static final String fudai_reward_list_redirect_url = "fudai_reward_list_redirect_url";
    /**
     * begin and end carry no prefix, so they equal any other plain "begin" or "end" string used as
     * a key.
     */
    public static final String begin = "begin";

    public static final String end = "end";

    public static final String isHiddenGuide = "is_hidden_guide";

    /**
     * Mixed case inside the value (unFollow); match it exactly.
     */
    public static final String liveShowUnFollow = "live_show_unFollow";
    public static final String isShowUpdate = "is_show_update";

    public static final String customerService = "customer_service";
    public static final String globalGray = "global_gray";
    /**
     * Two distinct strings despite similar names: wxMini_userName has an underscore and a shorter
     * stem, wxMiniProgramUserName has neither.
     */
    public static final String wxMiniUserName = "wxMini_userName";
    public static final String wxMiniProgramUserName = "wxMiniProgramUserName";

    public static final String clearTaobaoCookies = "clear_taobao_cookies";
    public static final String clearTaobaoCookiesList = "clear_taobao_cookies_list";
    public static final String rebateAmountStrPre = "rebate_amount_str_pre";
    public static final String taokePid = "taokepid";

    public static final String commonParams = "common_params";
    public static final String coinTask = "coin_task";
    public static final String httpCacheOpt = "http_cache_opt";

    public static final String rnBundleSwitch = "rn_bundle_switch";
    public static final String brandLogoPictUrl = "brand_logo_pict_url";

    public static final String searchResultTbTitle = "search_result_tb_title";
    public static final String searchResultGuideTip = "search_result_guide_tip";
    public static final String helpConfig = "helpConfig";
    public static final String withdrawConfig = "withdraw_config";
    public static final String helpRedirectUrl = "helpRedirectUrl";

    /**
     * Current and _old variants come in pairs: privacy_version with privacy_version_old,
     * effective_date_stamp with effective_date_stamp_old; each old value is the current one plus
     * "_old".
     */
    public static final String privacyVersion = "privacy_version";
    public static final String privacyVersionOld = "privacy_version_old";
    /**
     * Both values keep the updata spelling of their field names.
     */
    public static final String privacyUpdataTitle = "privacy_updata_title";
    public static final String privacyUpdataContent = "privacy_updata_content";
    public static final String effectiveDateStamp = "effective_date_stamp";
    public static final String effectiveDateStampOld = "effective_date_stamp_old";

    public static final String isVirtualShowCart = "is_virtual_show_cart";

    public static final String detailVideoSupport = "detail_video_support";
    public static final String liveWindowBlackList = "live_window_black_list";


    public static final String liveCommentLogin = "live_comment_login";
    public static final String liveCommentBindPhone = "live_comment_bind_phone";

    /**
     * urlKey is "url", nameKey "name" and titleKey "title"; titleKey also equals
     * EcoConstants.title.
     */
    public static final String urlKey = "url";
    public static final String tabName = "tab_name";
    public static final String tipsShowSecond = "tips_show_second";
    /**
     * The value reads live_play_bg_noplay, not the 4g wording of the field name, and it is
     * distinct from noplay_4g above.
     */
    public static final String livePlay4gNoplay = "live_play_bg_noplay";

    public static final String liveMarketConfig = "live_market_config";

    public static final String footHistoryTitle = "foot_history_title";
    public static final String closeHiddenOrder = "close_hidden_order";
    public static final String saveToolGuide = "save_tool_guide";
    /**
     * Three keys sharing the yzj_ prefix; yzjApiHostConfig and yzjApiHostList differ only in their
     * last word.
     */
    public static final String yzjTbInfo= "yzj_tb_info";
    public static final String yzjApiHostConfig= "yzj_api_host_config";
    public static final String yzjApiHostList= "yzj_api_host_list";
    public static final String titleCut= "title_cut";
    public static final String keplerSwitch= "kepler_switch";
    public static final String searchConfig = "search_config";
    public static final String searchDisplay = "search_display";
    public static final String tbAuthorizedConfig = "tb_authorized_config";
    public static final String defaultTip = "default_tip";
    public static final String defaultUri = "default_uri";
    public static final String isshowCoupon = "isshow_coupon";
    public static final String isHiddenHomeCartGuide = "is_hidden_home_cart_guide";
    public static final String isHiddenVirtualCartGuideImg = "is_hidden_virtual_cart_guide_img";

    public static final String orderPageConfig = "order_page_config";

    public static final String searchRecommendWindowSwitch = "search_recommend_window_switch";
    public static final String liveImReportBugly = "live_im_report_bugly";
    public static final String searchDefaultKeyword = "search_default_keyword";

    public static final String searchSwitch = "search_switch";
    public static final String permissionDeniedTimestamp = "permission_denied_timestamp";
    public static final String liveRecordListOpen = "live_record_list_open";
    public static final String platformTips = "platform_tips";
    public static final String liveAlertPlayerSound = "live_alert_player_sound";
    public static final String liveAlertSound = "live_alert_sound";
    public static final String businessDetailAlertSound = "business_detail_alert_sound";
    public static final String rightsInstanceTagColor = "rights_instance_tag_color";
    public static final String allowanceColor = "allowance_color";
    /**
     * Both values keep the hiden spelling, so a string built with "hidden" will not match them.
     */
    public static final String hidenLiveShareEarnCount = "hiden_live_share_earn_count";
    public static final String hidenLiveShareEarnIncome = "hiden_live_share_earn_income";
    public static final String versionTips = "version_tips";
    public static final String liveRecommendAlert = "live_recommend_alert";
    public static final String liveRecommendAlertCount = "live_recommend_alert_count";
    public static final String isHiddenTbButton = "is_hidden_tb_button";
    public static final String ecoCategorySwitch = "eco_category_switch";
    public static final String hiddenButtonJsStr = "hidden_button_js_str";
    public static final String cardLiveMarketConfig = "card_live_market_config";
    public static final String ecoShareSwitch = "eco_share_switch";
    public static final String signTabLastItemConfig = "sign_tab_last_item_config";
    public static final String liveComment = "live_comment";
    public static final String ecoBottomTab = "eco_bottom_tab";
    public static final String isYoubiMall = "is_youbi_mall";
    public static final String liveRoomReport = "live_room_report";
    public static final String youbiDetailTabnameConfig = "youbi_detail_tabname_config";
    public static final String tabContentUrl = "tab_content_url";
    public static final String livePraiseImgZip = "live_praise_img_zip";
    public static final String isShowTabSignEntry = "is_show_tab_sign_entry";
    public static final String autoSignGuide = "auto_sign_guide";
    public static final String coinDetail = "coin_detail";
    public static final String isShowVirtualTabSignEntry = "is_show_virtual_tab_sign_entry";
    public static final String autoSignGuideImgUrl = "auto_sign_guide_img_url";
    public static final String coinExchange = "coin_exchange";
    public static final String recordConfig = "record_config";
    /**
     * Bare "name" with no prefix, equal to any other plain "name" key.
     */
    public static final String nameKey = "name";
    public static final String ecoScreenNotchEnable = "eco_screen_notch_enable";
    public static final String recordConfigSwitch = "record_config_switch";
    /**
     * redirectUrl is "redirect_url", the same as orderPageRedirectUrl here and
     * EcoConstants.redirectUrl, so all three compare equal.
     */
    public static final String redirectUrl = "redirect_url";
    public static final String recordConfigIsUpload = "record_config_is_upload";
    public static final String titleKey = "title";
    public static final String liveRedenvelopeWithoutFollow = "live_redenvelope_without_follow";
    public static final String detailSegment = "detail_segment";
    public static final String detailRebateConfig = "detail_rebate_config";
    public static final String coinRuleRedirectUrl = "coin_rule_redirect_url";
    public static final String liveSessionConfig = "live_session_config";
    public static final String homeCartConfig = "home_cart_config";
    public static final String navSearchShow = "nav_search_show";
    public static final String homeCartRedirectUrl = "home_cart_redirect_url";
    public static final String navShareShow = "nav_share_show";
    public static final String showCustomerService = "show_customer_service";
    public static final String homeYoubiConfig = "home_youbi_config";
    public static final String homeYoubiRedirectUrl = "home_youbi_redirect_url";
    public static final String uninstalledTaobaoConfig = "uninstalled_taobao_config";
    public static final String livePlayBackground = "live_play_background";
    public static final String youbiRedirectUrl = "youbi_redirect_url";
    /**
     * jumpUrl and uninstalledTaobaoJumpUrl both hold "jump_url".
     */
    public static final String jumpUrl = "jump_url";
    public static final String liveFloatConfig = "live_float_config";
    public static final String shippingAddressUrl = "shipping_address_url";
    /**
     * Not a distinct value: it equals jumpUrl, so the two names are interchangeable.
     */
    public static final String uninstalledTaobaoJumpUrl = "jump_url";
    public static final String homePageOrderSwitch = "home_page_order_switch";
    public static final String itemDetailConf = "item_detail_conf";
    public static final String priceType = "price_type";
    /**
     * Equals redirectUrl; this name gives no separate string of its own.
     */
    public static final String orderPageRedirectUrl = "redirect_url";
}
