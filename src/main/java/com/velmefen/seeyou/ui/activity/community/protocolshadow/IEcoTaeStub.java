package com.velmefen.seeyou.ui.activity.community.protocolshadow;

import com.oblatia.framework.summer.ProtocolShadow;

/**
 * The e-commerce module's statistics, called from the community's goods rows (EcoTaeStubImp
 * implements it).
 */
@ProtocolShadow("EcoTaeStub")
public interface IEcoTaeStub {
    /** A goods link tapped outside the eco pages: the page and position codes, its uri and column. */
    void StatisticsGoodsStub(String pageCode, String positionCode, String uri, int index);
}
