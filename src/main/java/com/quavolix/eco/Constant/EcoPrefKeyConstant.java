/*
 * String keys for the e-commerce module, grouped under the existing section comments. Only the
 * string values reach whoever looks a key up, so the constant names themselves carry no meaning at
 * runtime.
 */
package com.quavolix.eco.Constant;

/**
 * Every value in this class is distinct. A new key must not reuse an existing value, or the two
 * constants would refer to the same stored entry.
 */
public class EcoPrefKeyConstant {

	// ----------------------------------------------电商业务相关------------begin---------------//
	public final static String PAOPAO_HAS_SHOW = "eco_paopao_has_show";	// 是否显示过泡泡

	public final static String PAOPAO_URL = "eco_paopao_url";	// 泡泡跳转链接

	public final static String UCOIN_USER_COIN_NUMBER = "eco_ucoin_user_coin_number"; // ucoin用户币数


	// ------------------- 精品推荐 --------------------- //
	public final static String GOOD_RECOMMEND_NEXT_PAGE = "good_recommend_next_page";

	// ------------------- 精品推荐 --------------------- //
	public final static String GOOD_RECOMMEND_OFF_TIME = "good_recommend_off_time";

	// ------------------- 精品推荐 --------------------- //
	public final static String IS_GOODRECOMMEND_END = "is_goodrecommend_end";

	public final static String LAST_MESSAGE = "last_message";

	public final static String BRAND_COME_FROM = "brand_come_from";

	// ---------------------- 其他 -------------------------- //

	public static final String SERVER_DEBUG_ADDRESS = "server_debug_address";
	
	//关于云栖服务器切换
	public static final String SERVER_DEBUG_ADDRESS_YUNQI = "server_debug_address_yunqi";

	public static final String VERSION_DIALOG_SHOW = "version_dialog_show";

	public static final String ITEM_ID = "item_id";
}
