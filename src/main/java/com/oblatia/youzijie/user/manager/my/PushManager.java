/*
 * Reports a tap on a community push notification, sending type, topic_id, forum_id and data_type
 * as JSON string values in the request body. The response is ignored. A JSONException stops before
 * the request, and network or parse failures are printed and swallowed.
 */
package com.oblatia.youzijie.user.manager.my;

import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.youzijie.common.app.API;
import com.oblatia.youzijie.user.manager.PsUserManager;

import java.io.IOException;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager extends PsUserManager {
    @Inject
    public PushManager() {
    }

    public void reportCommunityPushClick(HttpHelper httpHelper, int type, int topic_id, int forum_id, int data_type) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "" + type);
            json.put("topic_id", "" + topic_id);
            json.put("forum_id", "" + forum_id);
            json.put("data_type", "" + data_type);
            // Null is passed as the second JsonRequestParams argument here, where the profile
            // update passes an empty map.
            request(
                    httpHelper,
                    API.METHOD_COMMUNITY_PUSH_CLICK.getUrl(),
                    API.METHOD_COMMUNITY_PUSH_CLICK.getMethod(),
                    new JsonRequestParams(json.toString(), null));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
