package com.velmefen.seeyou.account.protocol.impl;

import com.oblatia.framework.summer.ProtocolShadow;

/**
 * What the account screens tell the community module through Summer (protocol
 * "CommunityForAccount"): the user's hospital was set, so its hospital circle can follow.
 */
@ProtocolShadow("CommunityForAccount")
public interface ICommunityForAccount {

    void notifyHospitalSet();
}
