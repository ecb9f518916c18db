/*
 * Reads values that a URI call left in an Intent: the extra under URI_CALL_PARAM holds JSON text
 * whose "params" field is itself JSON text holding the named values. The public static key fields
 * are the names callers pass as key; they are not final, so reassigning one changes every lookup
 * that uses it. Once the Intent is present, every lookup falls back to a default instead of
 * throwing.
 */
package com.oblatia.framework.uriprotocol;

import android.content.Intent;
import android.os.Bundle;

import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

public class UriParam {
	
	String uriValue;
	public UriParam(String value){
		uriValue = value;
	}
	
	/**
	 * Some names repeat across fields, such as urlKey and urlExtraKey, which both hold "url".
	 */
	public static String idKey = "id"; 
	public static String urlKey = "url";
	public static String groupIdKey = "groupID";
	public static String topicIdKey = "topicID";
	public static String blockIdKey = "blockID";
	public static String userIdKey = "userID";
	public static String brandAreaIdKey = "brand_area_id";
	public static String itemIdKey = "item_id";
	public static String themeIdKey = "themeID";
	public static String activityIdKey = "activityId";
	public static String isFromH5Key = "isFromH5";
	public static String activitySnakeIdKey = "activity_id";
	public static String categoryIdKey = "category_id";
	public static String urlExtraKey = "url";
	public static String friendIdKey = "friend_id";
	public static String formIdKey = "formID";
	public static String isFromMsgTypeKey = "isFromMsgType";
	public static String isCheckKey = "isCheck";
	public static String back2MainKey = "back2main";
	public static String luckyValueGotKey = "lucky_value_got";
	public static String timeTokenKey = "time_token";
	public static String stretTypeKey = "stret_type";
	public static String contentKey = "content";
	public static String subContentKey = "sub_content";
	public static String buttonUriKey = "button_uri";
	public static String forumIdKey = "forum_id";
	public static String selectedIndexKey = "selectedIndex";
	public static String specialIdKey = "specialid";
	public static String catIdKey = "catid";
	public static String isYouzijieFeedbackKey = "isYouzijieFeedback";
	public static String titleKey = "title";
	public static String shopTypeKey = "shop_type";
	public static String alertMessageKey = "alertMessage";
	public static String typeKey = "type";
	public static String imageUrlKey = "imageURL";
	public static String fromUrlKey = "fromURL";
	public static String invitationCodeKey = "invitationCode";
	public static String communityCategoryTabKey = "community_category_tab";
	public static String submitKey = "submit";
	public static String gotoKey = "goto";
	public static String modeKey = "mode";
	public static String defaultIndexKey = "default_index";
	public static String articleKey = "article";
	public static String timeKey = "time";
	public static String newsIdKey = "newsId";
	public static String antenatalDaysKey = "antenatal_days";
	public static String reviewIdKey = "reviewId";
	
	public static String gotoIdKey="gotoId";
	
	
	
	/**
	 * 获取传进来的参数中的字符串值
	 * @param key 参数名
	 */
	public static String getStringParam(String key,Intent intent){
		// The Intent must be non-null, because getExtras is called before the private overload's
		// try block; a missing value yields an empty string.
		return getStringParam(key, "", intent.getExtras());
	}
	
	/**
	 * 获取传进来的参数中的字符串值
	 * @param key 参数名
	 * @param defValue 默认值
	 */
	public static String getStringParam(String key,String defValue,Intent intent){
		return getStringParam(key, defValue, intent.getExtras());
	}
	
	/**
	 * 判断是否有URI_CALL_PARAM参数
	 */
	public static boolean hasUriCallParam(Intent intent){
		if(intent == null){
			return false;
		}
		return hasUriCallParam(intent.getExtras());
	}
	
	
	private static boolean hasUriCallParam(Bundle extras){
		if(extras == null){
			return false;
		}
		// Only a present, non-empty string counts; an extra of another type reads as null here.
		String paramStr = extras.getString(UriInterpreter.URI_CALL_PARAM);
		return !StringUtils.isEmpty(paramStr);
	}
	
	private static String getStringParam(String key,String defValue,Bundle extras){
		try {
			String paramStr = extras.getString(UriInterpreter.URI_CALL_PARAM);
			if(StringUtils.isEmpty(paramStr)){
				return defValue;
			}
			JSONObject json = new JSONObject(paramStr);
			// The params value is parsed a second time because it is stored as nested JSON text,
			// e.g. an extra of {"params":"{\"id\":12}"} with key id yields "12".
			String uriParamStr = json.getString(UriInterpreter.PARAMS_KEY);
			if(StringUtils.isEmpty(uriParamStr)){
				return defValue;
			}
			JSONObject uriParamJson = new JSONObject(uriParamStr);
			// JSONObject.get throws for a missing key, so an absent key reaches the catch and
			// returns defValue, as do a null Bundle and malformed JSON.
			Object o = uriParamJson.get(key);
			if(o == null){
				return defValue;
			}else{
				if(o instanceof Integer){
					return ((Integer)o)+"";
				}else{
					// Other types use toString, so 1.5 gives "1.5", true gives "true" and a nested
					// object gives its JSON text.
					return o.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return defValue;
		}
	}
	
}
