/*
 * Holds string key names for entry switches, the bottom tab and its title, more items, brand
 * sales, coin exchange, shipping address, top titles and the taoke pid. It has no behavior, only
 * public static final fields that other code uses as lookup keys.
 */
package com.quavolix.eco.util;

/**
 * 
 * 入口常量类
 * 
 */
public class EcoDoorConst {

	// 分类
	public static final String categorySwitch = "eco_category_switch";
	// 分享开关
	public static final String shareSwitch = "eco_share_switch";
	// 底部栏目
	public static final String bottomTab = "eco_bottom_tab";
	// 更多
	public static final String moreItemSwitch = "more_item_switch";
	// 品牌特卖
	public static final String brandSpecialSwitch = "brand_special_switch";
	// 底部栏目标题
	public static final String bottomTabTitle = "bottom_tab_title";
	// 字段：name
	public static final String nameKey = "name";
	// 金币兑换(跳转h5地址)
	public static final String coinExchangeH5Url = "coin_exchange_h5_url";
	
	//收货地址
	public static final String shippingAddress = "shipping_address"; 
	//收货地址链接地址
	public static final String shippingAddressUrl = "shipping_address_url"; 
	
	/**
	 * Separate from topTitle below, so brand pages and other pages read their top title under
	 * different keys.
	 */
	public static final String brandTopTitle = "brand_top_title";//TopTitle
	
	public static final String topTitle = "top_title";//TopTitle
	
	//淘客
	public static final String taokePid = "taokepid";

}
