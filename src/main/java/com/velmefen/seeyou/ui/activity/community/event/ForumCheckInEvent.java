package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;

/** Answer to checking in to a circle. */
public class ForumCheckInEvent {
    public HttpResult result;
    public int blockId;

    public ForumCheckInEvent(HttpResult result, int blockId) {
        this.result = result;
        this.blockId = blockId;
    }
}
