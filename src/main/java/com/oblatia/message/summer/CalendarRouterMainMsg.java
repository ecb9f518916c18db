package com.oblatia.message.summer;

import com.oblatia.framework.summer.ProtocolShadow;

/**
 * What the message module asks of the host about its user's mode, answered by the host's
 * "CommunityModuleOperateStub" protocol: 0 period, 1 trying, 2 pregnant, 3 mother.
 */
@ProtocolShadow("CommunityModuleOperateStub")
public interface CalendarRouterMainMsg {
    int getIdentifyModelValue();
}
