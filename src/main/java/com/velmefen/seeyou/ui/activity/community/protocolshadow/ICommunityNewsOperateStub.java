package com.velmefen.seeyou.ui.activity.community.protocolshadow;

import com.oblatia.framework.summer.ProtocolShadow;

/** The news module's operations that the community's collection list asks for. */
@ProtocolShadow("CommunityNewsOperateStub")
public interface ICommunityNewsOperateStub {
    /** Removes a news item from the user's favourites. */
    void cancelNewsFavorite(int newsId);
}
