package com.oblatia.framework.uriprotocol;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;

import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 动态uri拼接
 */
@Deprecated
public class UIInterpreterParam {


	/**
	 * Public and mutable; only encodeBase64IfNotEmpty reads it, while the other conversions name
	 * UTF-8 directly.
	 */
	public static String charsetName = "UTF-8";
	public static HashMap<UIParam, String> paramNames;
	public static HashMap<UIPath, String> pathNames;


	static {
		paramNames = new HashMap<UIParam, String>();
		pathNames = new HashMap<UIPath, String>();
		// Runs after both maps exist; calling initMappings again only puts the same entries again.
		initMappings();
	}

	/**
	 * 将枚举和String 对应
	 */
	public static void initMappings() {


		//app 参数名称
		paramNames.put(UIParam.ID, "id");
		paramNames.put(UIParam.URL, "url");
		paramNames.put(UIParam.COMMUNITY_GROUP_ID, "groupID");
		paramNames.put(UIParam.COMMUNITY_TOPIC_ID, "topicID");
		paramNames.put(UIParam.COMMUNITY_TOPIC_GOTO_ID, "gotoID");
		paramNames.put(UIParam.COMMUNITY_BLOCK_ID, "blockID");
		paramNames.put(UIParam.USER_ID, "userID");
		paramNames.put(UIParam.BRAND_AREA_ID, "brand_area_id");
		paramNames.put(UIParam.ITEM_ID, "item_id");
		paramNames.put(UIParam.SKIN_ID, "themeID");
		paramNames.put(UIParam.H5_ACTIVITY_ID, "activityId");
		paramNames.put(UIParam.IS_FROM_H5, "isFromH5");
		paramNames.put(UIParam.ACTIVITY_ID, "activity_id");
		paramNames.put(UIParam.CATEGORY_ID, "category_id");
		// URL and YOUBI_DETAIL_URL share the key "url", so both read the same JSON entry.
		paramNames.put(UIParam.YOUBI_DETAIL_URL, "url");
		paramNames.put(UIParam.FRIEND_ID, "friend_id");
		paramNames.put(UIParam.FORM_ID, "formID");
		paramNames.put(UIParam.IS_FROM_MSG_TYPE, "isFromMsgType");
		paramNames.put(UIParam.SHOP_TYPE, "shop_type");
		paramNames.put(UIParam.IS_CHECK, "isCheck");
		paramNames.put(UIParam.BACK2MAIN, "back2main");
		paramNames.put(UIParam.LUCKY_GOT, "lucky_value_got");
		paramNames.put(UIParam.BABY_DATE, "time_token");
		paramNames.put(UIParam.STREET_TYPE, "stret_type");
		paramNames.put(UIParam.CONTENT, "content");
		paramNames.put(UIParam.SUB_CONTENT, "sub_content");
		paramNames.put(UIParam.BUTTON_URI, "button_uri");
		paramNames.put(UIParam.FORUM_ID, "forum_id");
		paramNames.put(UIParam.SELECTED_INDEX, "selectedIndex");
		paramNames.put(UIParam.SPECIALID, "specialid");
		paramNames.put(UIParam.CATID, "catid");
		paramNames.put(UIParam.FROMSTREET, "isYouzijieFeedback");
		paramNames.put(UIParam.URL_TITLE, "title");
		// SHOP_TYPE was already put above; this replaces it with the same text.
		paramNames.put(UIParam.SHOP_TYPE, "shop_type");
		paramNames.put(UIParam.ALERT_MSG, "alertMessage");
		paramNames.put(UIParam.TPYE, "type");
		paramNames.put(UIParam.IMAGE_URL, "imageURL");
		paramNames.put(UIParam.FROM_URL, "fromURL");
		paramNames.put(UIParam.SHARE_INVITE_CODE, "invitationCode");
		paramNames.put(UIParam.COMMUNITY_CATEGORY_TAB, "community_category_tab");
		paramNames.put(UIParam.IS_SUBMITTED, "submit");
		paramNames.put(UIParam.GOTO, "goto");
		paramNames.put(UIParam.MODE, "mode");
		paramNames.put(UIParam.DEFAULT_INDEX, "default_index");
		paramNames.put(UIParam.ARTICLE, "article");
		paramNames.put(UIParam.TIME, "time");
		paramNames.put(UIParam.NEWSID, "newsId");
		paramNames.put(UIParam.ANTENATALCARE_DAYS, "antenatal_days");
		paramNames.put(UIParam.BABY_JUMP, "baby_jump");
		paramNames.put(UIParam.ANIM, "banim");
		paramNames.put(UIParam.REVIEW_ID, "reviewId");
		paramNames.put(UIParam.GOTO_ID, "gotoId");
		// UIParam constants with no entry here, such as TIP_ID or HOME, have no key, so
		// getParamName returns null for them.
		paramNames.put(UIParam.EXT, "ext");

		//path 页面path
		pathNames.put(UIPath.HOME, "home");
		pathNames.put(UIPath.HOME_RECORD, "record");
		pathNames.put(UIPath.HOME_CIRCLES, "circles");
		pathNames.put(UIPath.HOME_SALE, "sale");
		pathNames.put(UIPath.HOME_MINE, "mine");
		pathNames.put(UIPath.LOGIN, "login");
		pathNames.put(UIPath.CIRCLES_GROUP_TOPIC, "circles/group/topic");
		pathNames.put(UIPath.TAE_ORDER_POST, "tae/order/post");
		pathNames.put(UIPath.TAE_ITEM_DETAIL, "tae/item/detail");
		pathNames.put(UIPath.CART, "my/cart");
		// TAE_ORDER_POST is put a second time with the same path, leaving the map unchanged.
		pathNames.put(UIPath.TAE_ORDER_POST, "tae/order/post");
		pathNames.put(UIPath.FEEDBACK, "feedback");
		pathNames.put(UIPath.TAE_WEB, "tae/web");
		pathNames.put(UIPath.TODAY_SALE, "sale/home");
		pathNames.put(UIPath.COMMUNITY_SPECIAL_TOPIC, "circles/specialtopic");
		pathNames.put(UIPath.PERSONAL_HOMEPAGE, "personal/homepage");
		pathNames.put(UIPath.UCOIN_TASK, "youbi/detail/task");
		pathNames.put(UIPath.RECEIVING_ADDRESS, "receiving/address");
		pathNames.put(UIPath.MY_INFO, "user/info");
		pathNames.put(UIPath.TREASURE, "treasure");
		pathNames.put(UIPath.BIND_UI, "bind/ui");
		pathNames.put(UIPath.BIND_PHONE, "bind/phone");
		pathNames.put(UIPath.WEBVIEW, "webview");
		pathNames.put(UIPath.CHECK_IN, "youbi");
		pathNames.put(UIPath.HELPER_YOUZIJIE, "helper/youzijie");
		pathNames.put(UIPath.WEBVIEW_FOOTBAR, "webview/footbar");
		pathNames.put(UIPath.BABY_TIME, "baby/time_axis");
		pathNames.put(UIPath.BABY_QUICKSET, "baby/quick_set");
		pathNames.put(UIPath.BABY_UPLOAF_LIST, "baby/baby_upload_list");
		pathNames.put(UIPath.BABY_INFO_DETAIL, "baby/baby_info_detail");
        pathNames.put(UIPath.BABY_INFO_HOMEPAGE, "baby/baby_info_homepage");
		pathNames.put(UIPath.SUBMIT_TRY_REPORT, "try/report");
		pathNames.put(UIPath.PREGNANCY_KNOWLEDGE, "pregnancy/knowledge");
		pathNames.put(UIPath.PREGNANCY_PAPER, "record/ovulate");
		pathNames.put(UIPath.ANTENATAL_CARE, "record/chanjian");

		pathNames.put(UIPath.PREGNANCY_TAIDONG, "record/taidong");
		pathNames.put(UIPath.MY_PROFILE, "user/profile");
		pathNames.put(UIPath.PREGNANCY_TIP_DETAIL, "pregnancy/tips_detail");
		pathNames.put(UIPath.MOBCLICK, "mobclick");
		pathNames.put(UIPath.TODAY_SUGGEST, "TodaySuggestion");

		// 记录相关
		pathNames.put(UIPath.MOOD_DIARY, "record/moodDiary");
		pathNames.put(UIPath.RECORD_DADU, "record/dadu/home");

		pathNames.put(UIPath.RECORD_BURU, "record/buru/home");
		pathNames.put(UIPath.RECORD_CHOUCHOU, "record/chouchou/home");
		pathNames.put(UIPath.RECORD_GROWTH, "record/bgc/home");
		//分析
		pathNames.put(UIPath.ANALYZE_BURU, "record/analyze/buru");
		pathNames.put(UIPath.ANALYZE_CHOUCHOU, "record/analyze/chouchou");
		pathNames.put(UIPath.ANALYZE_GROWTH, "record/analyze/bgc");
		pathNames.put(UIPath.ANALYZE_BABY_SYMPTOM, "record/analyze/babySymptom");

		pathNames.put(UIPath.ANALYZE_SYMPTOM, "record/analyze/symptom");
		pathNames.put(UIPath.ANALYZE_WEIGHT, "record/analyze/weight");
		pathNames.put(UIPath.ANALYZE_TEMPERATURE, "record/analyze/temperature");
		pathNames.put(UIPath.ANALYZE_MENSES, "record/analyze/menses");
		pathNames.put(UIPath.ANALYZE_OOXX, "record/analyze/ooxx");
		// UIPath constants without an entry here, such as SHARE_DO and BABY_PHOTO_PUBLISH, get
		// null from pathNames.
		pathNames.put(UIPath.ANALYZE_HABIT, "record/analyze/habit");

	}

	/**
	 * 获得uri字符串
	 *
	 * @param uiPath
	 * @param paramsJson
	 * @return
	 */
	public static String buildUri(UIPath uiPath, JSONObject paramsJson) {
		String path = pathNames.get(uiPath);
		return buildUri(path, encodeParams(paramsJson));
	}

	public static String buildUri(UIPath uiPath) {
		return buildUri(uiPath, new JSONObject());
	}

	public static String getParamName(UIParam param) {
		return paramNames.get(param);
	}

	@Deprecated
	public static String getParamFromIntent(UIParam param, Intent intent) {
		return getParamValue(param, intent.getExtras());
	}

	/**
	 * Returns the inner JSON text stored under "params" in the "uri-call-param" extra. Returns an
	 * empty string when the extra is empty, when "params" is missing, or when the bundle is null.
	 */
	public static String getParamsFromBundle(Bundle bundle) {
		try {
			String extra = bundle.getString("uri-call-param");
			if (!StringUtils.isEmpty(extra)) {
				JSONObject extraJson = new JSONObject(extra);
				return extraJson.getString("params");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Unwraps two layers: the extra is JSON whose "params" value is itself JSON text, and the
	 * UIParam's key is looked up in that inner object. For the extra {"params":"{\"id\":5}"} and
	 * UIParam.ID, the Integer 5 gives "5". A missing key, or a UIParam with no key, makes
	 * JSONObject.get throw, so the result is an empty string.
	 */
	public static String getParamValue(UIParam param, Bundle bundle) {
		try {
			String extra = bundle.getString("uri-call-param");
			if (!StringUtils.isEmpty(extra)) {
				JSONObject extraJson = new JSONObject(extra);
				String paramsString = extraJson.getString("params");
				if (!StringUtils.isEmpty(paramsString)) {
					JSONObject paramsJson = new JSONObject(paramsString);
					Object value = paramsJson.get(paramNames.get(param));
					if (value != null) {
						if (value instanceof Integer) {
							return ((Integer)value) + "";
						}
						return value.toString();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * False for a null intent or bundle, for an intent without extras, and for a bundle whose
	 * "uri-call-param" StringUtils.isEmpty rejects.
	 */
	public static boolean hasUriParams(Intent intent) {
		if (intent == null) return false;
		return hasUriParams(intent.getExtras());
	}

	public static boolean hasUriParams(Bundle bundle) {
		return bundle != null && !StringUtils.isEmpty(bundle.getString("uri-call-param"));
	}

	@Deprecated
	public static String buildUri(String path, String query) {
		String uri = "";
		// The query is appended as given, so it must already be encoded; an empty query still
		// leaves a trailing "?".
		uri = "oblatia:///" + path + "?" + query;
		return uri;
	}

	public static String encodeParams(JSONObject paramsJson) {
		String value = "";
		// A null object gives an empty query rather than "params=".
		if (paramsJson == null) {
			return value;
		}
		value = "params=" + encodeBase64(paramsJson.toString());
		return value;
	}
	@TargetApi(Build.VERSION_CODES.FROYO) public static String decodeBase64(String value) {
		// URL_SAFE expects - and _ in place of + and /; text that is not valid Base64 throws
		// IllegalArgumentException.
		byte[] param = Base64.decode(value, Base64.URL_SAFE);
		String paramStr = null;
		try {
			paramStr = new String(param, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return paramStr;
	}
	@TargetApi(Build.VERSION_CODES.FROYO) public static String encodeBase64(String value) {

		// getBytes uses the platform default charset, which on Android is UTF-8, matching
		// decodeBase64. URL_SAFE writes - and _ and keeps = padding. Without NO_WRAP in the flags,
		// the output ends with a line break.
		byte[] param = Base64.encode(value.getBytes(), Base64.URL_SAFE);
		String paramStr = null;
		try {
			paramStr = new String(param, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return paramStr;
	}

	public static String getParamFromUri(String uri, UIParam uiParam) {
		try {
			// A query without a "params" pair, or one whose value failed to decode, leaves
			// paramsString null, so the result is an empty string.
			Uri aUri = Uri.parse(uri);
			Map<String, String> paramsMap = parseQuery(aUri);
			String paramsString = paramsMap.get("params");
			String paramName = getParamName(uiParam);
			if (!StringUtils.isEmpty(paramsString)) {
				JSONObject paramsJson = new JSONObject(paramsString);
				return StringUtils.getJsonString(paramsJson, paramName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	protected static Map<String,String> parseQuery(Uri aUri) {
		// LinkedHashMap keeps query order; a repeated name keeps the position of its first
		// occurrence but takes the value of the last.
		Map<String, String> paramsMap = new LinkedHashMap<String, String>();
		try {
			String query = aUri.getQuery();
			if (!StringUtils.isEmpty(query)) {
				// Each pair is split at its first "=". The name is URL-decoded, but the value is
				// only Base64-decoded, for every name and not just "params". A pair with no "=",
				// or whose value is not Base64, is skipped.
				String[] params = query.split("&");
				for (String param : params) {
					// Example: "params=e30=" splits at index 6 into the name "params" and the
					// value "e30=", which decodes to "{}"; the padding survives because only the
					// first "=" is used.
					int length = param.indexOf("=");
					if (length < 0)
						continue;
					String name = param.substring(0,length);
					String value = param.substring(length + 1 );
					try {
						name = URLDecoder.decode(name, "UTF-8");
						value = UIInterpreterParam.decodeBase64(value);
						paramsMap.put(name, value);
					} catch (IllegalArgumentException e) {
						LogUtils.logError(e.getLocalizedMessage());
					}
				}
			}

		} catch (Exception e) {
			LogUtils.logError(e.getLocalizedMessage());
		}

		return paramsMap;
	}

	@TargetApi(Build.VERSION_CODES.FROYO) public static String encodeBase64IfNotEmpty(String value) {
		// Input that StringUtils.isBlank accepts gives an empty string; other input is encoded as
		// in encodeBase64 but turned to text through charsetName.
		if (!StringUtils.isBlank(value)) {
			byte[] param = Base64.encode(value.getBytes(), Base64.URL_SAFE);
			String paramStr = "";
			try {
				paramStr = new String(param, charsetName);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return paramStr;
		}
		return "";
	}

	/* The names other modules read the parameters by. */
	public static String getParamKey(UIParam param) {
		return getParamName(param);
	}

	/**
	 * getValue and both getParam overloads only delegate to getParamValue, the Intent form through
	 * getParamFromIntent.
	 */
	public static String getValue(UIParam param, Bundle bundle) {
		return getParamValue(param, bundle);
	}

	public static String getParam(UIParam param, Bundle bundle) {
		return getParamValue(param, bundle);
	}

	public static String getParam(UIParam param, Intent intent) {
		return getParamFromIntent(param, intent);
	}

	/**
	 * isFromUri and hasParams both delegate to hasUriParams(Bundle).
	 */
	public static boolean isFromUri(Bundle bundle) {
		return hasUriParams(bundle);
	}

	public static boolean hasParams(Bundle bundle) {
		return hasUriParams(bundle);
	}

	/** A true/false (or 1/0) parameter of the URI call; absent reads as false. */
	public static boolean getBoolean(UIParam param, Bundle bundle) {
		String value = getParamValue(param, bundle);
		// Only "true" is matched case-insensitively; any other text, including the empty result of
		// a failed read, gives false.
		return "true".equalsIgnoreCase(value) || "1".equals(value);
	}
}
