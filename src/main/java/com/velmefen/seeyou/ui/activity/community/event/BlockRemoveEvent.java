package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;

/**
 * Posted after a request to quit a circle, whether it succeeded or not: receivers check result.
 * blockId and forumId both name the circle that was quit.
 */
public class BlockRemoveEvent {

    public HttpResult result;

    public int blockId;

    public int forumId;

    public BlockRemoveEvent(HttpResult result, int blockId) {
        this.result = result;
        this.blockId = blockId;
        this.forumId = blockId;
    }
}
