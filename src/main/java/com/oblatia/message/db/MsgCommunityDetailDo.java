package com.oblatia.message.db;

/** A stored broadcast of one circle: the circle's id and the broadcast as it was received. */
public class MsgCommunityDetailDo {
    private final int community_id;
    private final String originalData;

    public MsgCommunityDetailDo(int communityId, String originalData) {
        this.community_id = communityId;
        this.originalData = originalData;
    }

    public int getCommunity_id() {
        return community_id;
    }

    /** The broadcast's JSON, Base64. */
    public String getOriginalData() {
        return originalData;
    }
}
