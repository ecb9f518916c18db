package com.oblatia.ecobase.constants;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Types of the remote eco config entries that EcoTeaConfigHelper stores in the eco preferences.
 * A Switch entry is stored as a boolean under its type, a Config entry as its "data" string; the
 * keys of either are read from "data" and stored under their own names with the given types.
 */
public class TaeConfigKeyConstants {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Switch {
        String[] keys() default {};

        Class[] types() default {};

        boolean defaultEnable() default false;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Config {
        String[] keys() default {};

        Class[] types() default {};
    }

    @Switch
    public static final String LIVE_ROOM_REPORT = "live_room_report";

    @Switch(keys = {"live_recommend_alert_count"}, types = {Integer.class})
    public static final String LIVE_RECOMMEND_ALERT = "live_recommend_alert";

    @Switch
    public static final String SEARCH_RECOMMEND_WINDOW_SWITCH = "search_recommend_window_switch";

    @Switch
    public static final String HOME_LIST_DUPLICATE_REMOVAL = "home_list_duplicate_removal";

    @Switch(keys = {"hiden_live_share_earn_count", "hiden_live_share_earn_income"}, types = {Boolean.class, Boolean.class})
    public static final String LIVE_SHARE_EARN = "live_share_earn";

    @Config
    public static final String CUSTOMER_SERVICE = "customer_service";

    @Config
    public static final String NOTICE_OPEN_CONFIG = "notice_open_config";

    @Config
    public static final String HTTP_CACHE_OPT = "http_cache_opt";

    @Config
    public static final String SAVE_TOOL_GUIDE = "save_tool_guide";

    @Config
    public static final String DETAIL_REBATE_CONFIG = "detail_rebate_config";

    @Config(keys = {"live_praise_img_zip_url"})
    public static final String LIVE_PRAISE_IMG = "live_praise_img";

    @Config
    public static final String LIVE_CONFIG = "live_config";

    @Config(keys = {"privacy_version", "privacy_updata_title", "privacy_updata_content"})
    public static final String PRIVACY_UPDATE = "privacy_update";

    @Config
    public static final String YOUBI_DETAIL_CONFIG = "youbi_detail_config";

    @Config(keys = {"home_youbi_redirect_url"})
    public static final String HOME_YOUBI_CONFIG = "home_youbi_config";

    @Config
    public static final String SEARCH_DEFAULT_KEYWORD = "search_default_keyword";
}
