/*
 * Builds the follow, unfollow, blacklist and follow-status requests, and parses the follow-status
 * replies. Each request method starts with an empty HttpResult and replaces it with the result of
 * the inherited requestWithoutParse, called with a new HttpHelper and the URL and method of an API
 * constant. Any exception is printed and the empty result is returned. The two parse methods read
 * an isfollow integer from the raw response string and fall back to 0.
 */
package com.oblatia.message.ui.msg.dynamicfollow;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.oblatia.app.common.util.KeyUtil;
import com.oblatia.framework.common.App;
import com.oblatia.period.base.manager.SeeyouManager;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.StringRequestParams;
import com.oblatia.sdk.core.StringUtils;

import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicFollowManager extends SeeyouManager {
    public static final String CONTENT_TYPE_HEADER = "Content-Type";
    public static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";

    public DynamicFollowManager(Context context) {
        super(context);
    }

    /**
     * 根据用户ID获取当前登录用户是否关注某人
     */
    public HttpResult requestFollowStatus(String fuid) {
        // Created before the try block so that a failure returns an empty HttpResult instead of
        // null.
        HttpResult result = new HttpResult();
        try {
            // TreeMap keeps the form keys sorted, so "do" always comes before "fuid".
            TreeMap<String, Object> map = new TreeMap<String, Object>();
            map.put("do", "isfollow");
            map.put("fuid", fuid);
            result = requestWithoutParse(new HttpHelper(), API.FOLLOW_STATES.getUrl(), API.FOLLOW_STATES.getMethod(), new StringRequestParams(map));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    /**
     * 动态关注、取消关注
     */
    public HttpResult toggleFollow(Context context, int follow_uid, int status) {
        HttpResult result = new HttpResult();
        try {
            // The sign query parameter comes from KeyUtil.signUpper applied to the decimal text of
            // the target id.
            String sign = KeyUtil.signUpper(String.valueOf(follow_uid));

            String params = "?" + "sign=" + sign;
            // Only status 1 adds do=cancel. Any other value, such as 0, sends just "?sign=..." to
            // the same endpoint.
            if (status == 1) {
                params += "&do=cancel";
            }
            // The request body is the bare target id as text, for example "42".
            result = requestWithoutParse(new HttpHelper(), API.FOLLOW.getUrl() + params, API.FOLLOW.getMethod(), new JsonRequestParams(follow_uid + "", null));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    /**
     * The blacklist: with status 1 the user is taken off it, else put on it; signed like a follow,
     * the body the bare user id.
     */
    public HttpResult toggleBlacklist(Context context, int uid, int status) {
        HttpResult result = new HttpResult();
        try {
            String params = "?sign=" + KeyUtil.signUpper(String.valueOf(uid));
            if (status == 1) {
                params += "&do=cancel";
            }
            result = requestWithoutParse(new HttpHelper(), API.BLACKLIST.getUrl() + params, API.BLACKLIST.getMethod(), new JsonRequestParams(uid + "", null));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    /**
     * 我关注别人
     */
    public HttpResult requestFollow(Context context, int uid, int fuid) {
        HttpResult result = new HttpResult();
        try {
            // Both ids are joined with a colon and that text is signed, for example uid 12 and
            // fuid 34 give "12:34".
            String followString = uid + ":" + fuid;
            String sign = KeyUtil.signUpper(followString);
            String params = "";
            // The main app sends the joined text as the raw body. Otherwise it is wrapped as
            // {"fuid":"12:34"}; a JSONException from put is caught below.
            if (App.isMainApp()) {
                params = "?sign=" + sign;
                result = requestWithoutParse(new HttpHelper(), API.FOLLOW_V2.getUrl() + params, API.FOLLOW_V2.getMethod(), new JsonRequestParams(followString, null));
            } else {
                JSONObject obj = new JSONObject();
                obj.put("fuid", followString);
                params = "?sign=" + sign;
                result = requestWithoutParse(new HttpHelper(), API.FOLLOW_V2.getUrl() + params, API.FOLLOW_V2.getMethod(), new JsonRequestParams(obj.toString(), null));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    /**
     * 解析关注状态列表，返回最后一项的关注状态
     */
    public int parseFollowStatusList(String result) {
        // Returns 0 for an empty string, a reply without "data", or malformed JSON.
        int followStatus = 0;
        try {
            if (StringUtils.isEmpty(result)) {
                return followStatus;
            }
            JSONObject response = new JSONObject(result);
            if (!response.has("data")) {
                return followStatus;
            }
            JSONArray state_array = response.getJSONArray("data");
            // Each element overwrites followStatus, so the last one wins. For
            // [{"isfollow":1},{"isfollow":0}] the result is 0, and an empty array leaves 0.
            for (int i = 0; i < state_array.length(); i++) {
                followStatus = state_array.getJSONObject(i).optInt("isfollow");
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return followStatus;
    }

    /**
     * 解析关注状态
     */
    public int parseFollowStatus(String result) {
        // Reads isfollow from the top level of the reply. optInt gives 0 when the key is missing,
        // and unparsable text also ends at 0.
        int followStatus = 0;
        try {
            if (StringUtils.isEmpty(result)) {
                return followStatus;
            }
            JSONObject response = new JSONObject(result);
            followStatus = response.optInt("isfollow");
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return followStatus;
    }

}
