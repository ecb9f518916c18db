/*
 * Pairs the HTTP answer to a request to turn on notifications with an int user id passed by the
 * caller.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;

/** Answer to turning on topic notifications. */
public class OpenTopicPushEvent {
    public HttpResult result;
    public int userId;

    public OpenTopicPushEvent(HttpResult result, int userId) {
        this.result = result;
        this.userId = userId;
    }
}
