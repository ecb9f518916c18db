/*
 * Reports a tap on a push notification to the server as form parameters, with the four integers
 * sent as decimal strings. The result is discarded, and HttpException, ParseException or
 * IOException are printed and swallowed, so callers are never told of a failure.
 */
package com.oblatia.youzijie.user.manager.my;

import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.youzijie.common.app.API;
import com.oblatia.youzijie.user.manager.PsUserManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class NotifySettingManager extends PsUserManager {
    @Inject
    public NotifySettingManager() {
    }

    public void reportPushClick(HttpHelper httpHelper, int type, int topic_id, int forum_id, int data_type) {
        // All four values are always sent, zero included.
        Map<String, String> params = new HashMap<>();
        params.put("type", "" + type);
        params.put("topic_id", "" + topic_id);
        params.put("forum_id", "" + forum_id);
        params.put("data_type", "" + data_type);

        try {
            request(
                    httpHelper,
                    API.POST_PUSH_CLICK.getUrl(),
                    API.POST_PUSH_CLICK.getMethod(),
                    new RequestParams(params));
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
