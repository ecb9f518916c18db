/*
 * Carries a circle loaded for one forum id with the stamp of the request that loaded it, which a
 * receiver can compare with its own request stamp; the fields are public and also returned by
 * getters.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.BlockModel;

/** A circle read from the cache or the network for one request. */
public class GetBlockFromCacheOrNetworkEvent {
    public long requestTime;
    public int forumId;
    public BlockModel block;

    public GetBlockFromCacheOrNetworkEvent(long requestTime, int forumId, BlockModel block) {
        this.requestTime = requestTime;
        this.forumId = forumId;
        this.block = block;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public int getForumId() {
        return forumId;
    }

    public BlockModel getBlock() {
        return block;
    }
}
