package com.oblatia.message.event;

import com.oblatia.message.ui.community.MsgCommunityDetailModel;

import java.util.List;

/** One circle's broadcasts, as cards for its page. */
public class MsgCommunityDetailEvent {
    public final List<MsgCommunityDetailModel> detailModels;

    public MsgCommunityDetailEvent(List<MsgCommunityDetailModel> detailModels) {
        this.detailModels = detailModels;
    }
}
