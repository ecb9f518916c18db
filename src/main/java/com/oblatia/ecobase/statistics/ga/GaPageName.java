/*
 * Holds fixed page-name identifiers for statistics reports as string constants. The string values
 * are what gets recorded, so changing one changes the name a report carries for that page, while
 * the field names and comments only label them.
 */
package com.oblatia.ecobase.statistics.ga;

/**
 * Has no state or behavior; every member is a public static final String, so no instance is ever
 * needed.
 */
public class GaPageName {
    /**
     * 商城首页
     */
    public static final String PAGE_MALL = "mall";
    /**
     * 分类列表
     */
    public static final String PAGE_CLASSIFY_LIST = "classifylist";
    /**
     * 品牌频道主页商品列表
     */
    public static final String PAGE_BRAND_GOODS_LIST = "brand_goods_list";
    /**
     * 品牌频道主页
     */
    public static final String PAGE_BRAND_CHANNEL = "brand_channel";
    /**
     * 新客专区商品列表
     */
    public static final String PAGE_NEW_USER_GOODS_LIST = "new_user_goods_list";
    /**
     * 返利详情页
     */
    public static final String PAGE_REBATE_DETAIL = "rebate_detail_page";
    /**
     * 秒杀页面
     */
    public static final String PAGE_FLASH_SALES = "flash_sales";
    /**
     * 搜索中
     */
    public static final String PAGE_SEARCHING = "searching";
    /**
     * 结果页
     */
    public static final String PAGE_RESULT = "result";
    /**
     * 商详页
     */
    public static final String PAGE_DETAILS = "details";
    /**
     * 直播间页
     */
    public static final String PAGE_LIVE_ROOM = "live_room";
    /**
     * 电商订单页面
     */
    public static final String PAGE_ORDER_LIST = "order_list";
    /**
     * 商品收藏页面
     */
    public static final String PAGE_COLLECTION = "collection";
    /**
     * 足迹页面
     */
    public static final String PAGE_FOOTPRINT = "footprint";

    /**
     * 迷你返现
     */
    public static final String PAGE_MINI_REBATE = "minerebate";
    /**
     * 省钱利器
     */
    public static final String PAGE_SAVING_MONEY_TOOLS = "saving_money_tools";

}
