/*
 * Carries the HTTP result of loading the user's own posts to the listeners.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;

/**
 * 我的发言
 *
 */
public class ShareMyTalkEvent {

    public HttpResult result;

    public ShareMyTalkEvent(HttpResult result) {
        this.result = result;
    }
}
