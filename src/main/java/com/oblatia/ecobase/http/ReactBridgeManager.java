/*
 * Gathers the signed-in user's data for a React Native caller: sendUserInfo reads the coin count
 * from shared preferences, the avatar and nickname from UserInfoManager and a readable login-type
 * label from getLoginTypeName, and hands them back as one JSON string through the callback.
 */
package com.oblatia.ecobase.http;

import android.content.Context;

import com.facebook.react.bridge.Callback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.manager.EcoController;
import com.oblatia.ecobase.manager.UserInfoManager;
import com.oblatia.ecobase.utils.JSONUtils;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReactBridgeManager {
	public static ChangeQuickRedirect changeQuickRedirect;
	public static void sendUserInfo(Context context, final Callback callback) {
		// When a Robust patch for this method is loaded into changeQuickRedirect, PatchProxy runs
		// it and reports isSupported, and the body below is skipped.
		if (PatchProxy.proxy(new Object[] { context, callback }, null, changeQuickRedirect, true,
				907, new Class[] { Context.class, Callback.class }, Void.TYPE)
				.isSupported) {
			return;
		}
        Map<String, Object> map = new HashMap<>();
        // The coin count is stored per user under the user id followed by "coin", and reads as 0
        // when nothing was saved.
        map.put("coin", SharedPreferencesUtil.getInt(BeanManager.getInstance().getUserId(context) + "coin", context, 0));
        // Avatar and nickname become "" when StringUtils.isNull reports them, so the JSON never
        // carries a null there.
        map.put("avatar", StringUtils.isNull(UserInfoManager.getAvatar2()) ? "" : UserInfoManager.getAvatar2());
	    map.put("nickName", StringUtils.isNull(UserInfoManager.getNickName2()) ? "" : UserInfoManager.getNickName2());
	    map.put("loginTypeName", getLoginTypeName(context));

        JSONObject result = JSONUtils.toJSONObject(map);
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("isLogin", EcoController.getInstance().isLogin3());
        resultMap.put("userInfo", result);

        // The callback receives one string shaped as {"isLogin": bool, "userInfo": {coin, avatar,
        // nickName, loginTypeName}}.
        callback.invoke(JSONUtils.toJsonString(resultMap, false));
    }

    public static String getLoginTypeName(Context context) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { context }, null, changeQuickRedirect, true, 908,
				new Class[] { Context.class }, String.class);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
	    String loginType = UserInfoManager.getLoginTypeName2();
	    // Matching is exact and case-sensitive: a null or unrecognised type, such as "QQ", falls
	    // through to "".
	    if (loginType != null){
		    if (loginType.equals("qq")) {
			    return context.getResources().getString(R.string.login_via_tencent);
		    } else if (loginType.equals("sina")) {
			    return context.getResources().getString(R.string.login_via_sina_weibo);
		    } else if (loginType.equals("email")) {
			    return context.getResources().getString(R.string.login_email);
		    } else if (loginType.equals("phone")) {
			    return context.getResources().getString(R.string.login_phone);
		    } else if (loginType.equals("wechat")) {
			    return context.getResources().getString(R.string.login_wechat);
		    }
	    }
	    return "";
    }
}
