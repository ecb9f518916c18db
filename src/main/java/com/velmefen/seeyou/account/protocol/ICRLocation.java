package com.velmefen.seeyou.account.protocol;

import com.oblatia.framework.summer.ProtocolShadow;

/**
 * 协议桩：
 * the city the user chose, handed to the ad side (CR) so that its requests carry it
 * (CRController.setCityID).
 */
@ProtocolShadow("CRLocation")
public interface ICRLocation {

    void setCityID(String cityId);
}
