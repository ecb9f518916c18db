/*
 * Public string constants, one per task kind, so each key is spelled in one place. The class has
 * only static final fields and no methods, so its values are compile-time constants inlined
 * wherever they are used.
 */
package com.quavolix.ecoflowtaskview.constant;

public class BeanTaskKey {
    /**
     * 今日报告的任务key
     */
    public static final String TODAY_REPORT_TASK_KEY = "jingqi_today_report";
    /**
     * 小区首页内容任务key
     */
    public static final String COMMUNITY_HOME_FEEDS_KEY = "community_home_feeds";
    /**
     * 小区任务key
     */
    public static final String COMMUNITY_TTQ_KEY = "community_ttq";
    /**
     * 商城频道任务key
     */
    public static final String BUSINESS_CHANNELS_KEY = "business_channels";
    /**
     * 优品任务key
     */
    public static final String BUSINESS_YOUPIN_KEY = "business_youpin";
    /**
     * 限时抢购任务key
     */
    public static final String BUSINESS_FLASH_SALE_KEY = "business_flash_sale";
}
