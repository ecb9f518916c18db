package com.oblatia.message.summer;

import android.content.Context;

import com.oblatia.framework.summer.ProtocolShadow;

import java.util.List;

/**
 * What the community box asks of the community module: stop the broadcasts of these circles
 * (their broadcast switch turned off), answered by its "CommunityFunctionStub" protocol.
 */
@ProtocolShadow("CommunityFunctionStub")
public interface CommunityFunctionStub {
    void closeBlockBroadcastSwitch(Context context, List<Integer> forumIds);
}
