/*
 * Sends community HTTP requests for keyword search and for following a user, and returns the raw
 * HttpResult without parsing it. Each method starts from an empty HttpResult and prints and
 * swallows any exception, so callers get either the server response or that empty object. The two
 * follow calls sign their input with KeyUtil.signUpper. On success they post a MyhFollowEvent on
 * the default EventBus, letting other listeners learn that the follow succeeded.
 */
package com.velmefen.seeyou.ui.activity.community.manager;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.ui.activity.community.api.API;
import com.oblatia.app.common.util.KeyUtil;
import com.oblatia.framework.ui.webview.MyhFollowEvent;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class SearchHttpManager extends CommunityBaseManager {
    public SearchHttpManager(Context context) {
        super(context);
    }

    /**
     * Page and size are sent as decimal strings with the keyword under q; for example page 2 and
     * size 20 give page=2, size=20 and q set to the keyword.
     */
    public HttpResult searchByKeyword(HttpHelper httpHelper, String keyword, int page, int size) {
        HttpResult result2 = new HttpResult();
        try {
            Map<String, String> map = new HashMap<>();
            map.put("page", page + "");
            map.put("size", size + "");
            map.put("q", keyword);
            result2 = requestWithoutParse(httpHelper, API.SEARCH_KEYWORD.getUrl(), API.SEARCH_KEYWORD.getMethod(), new RequestParams(map));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result2;
    }


    public HttpResult followUserWithSign(HttpHelper httpHelper, int fromType, int fuid) {
        HttpResult result2 = new HttpResult();
        // The signed text and the request body are the same string: fromType 3 and fuid 42 give
        // "3:42", which is signed and then sent as the JSON body with the signature in the map
        // under "sign".
        String sign = KeyUtil.signUpper(fromType + ":" + fuid);
        Map<String, String> map = new HashMap<String, String>();
        map.put("sign", sign);
        String body = fromType + ":" + fuid;
        try {
            result2 = requestWithoutParse(httpHelper, API.FOLLOW_WITH_SIGN.getUrl(), API.FOLLOW_WITH_SIGN.getMethod(), new JsonRequestParams(body, map));
            if (result2.isSuccess()) {
                // This endpoint posts the event with first argument 0, while followUserByFuid uses
                // 1 and passes fuid instead of fromType. The server result's text is forwarded in
                // both events.
                EventBus.getDefault().post(new MyhFollowEvent(0, fromType, true, result2.getResult().toString()));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result2;
    }



    public HttpResult followUserByFuid(HttpHelper httpHelper, int fuid) {
        HttpResult result2 = new HttpResult();
        // Only the fuid is signed here. For fuid 42 the string "42" is signed and appended to the
        // URL as ?sign=..., while fuid itself travels in the request parameters.
        String sign = KeyUtil.signUpper(fuid + "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("fuid", fuid + "");
        try {
            String url = API.FOLLOW_BY_FUID.getUrl() + "?sign=" + sign;
            // Any exception thrown here or while building the event is caught below, and the
            // method then returns whatever result2 held at that point.
            result2 = requestWithoutParse(httpHelper, url, API.FOLLOW_BY_FUID.getMethod(), new RequestParams(map));
            if (result2.isSuccess()) {
                EventBus.getDefault().post(new MyhFollowEvent(1, fuid, true, result2.getResult().toString()));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result2;
    }
}
