/*
 * Holds the answer to turning off topic notifications, together with the user it concerns.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;

/** Answer to turning off topic notifications. */
public class CloseTopicPushEvent {
    public HttpResult result;
    public int userId;

    public CloseTopicPushEvent(HttpResult result, int userId) {
        this.result = result;
        this.userId = userId;
    }
}
