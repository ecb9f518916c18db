package com.velmefen.seeyou.account.protocol.impl;

import com.oblatia.framework.summer.ProtocolShadow;

/**
 * What the baby-record app offers the feedback upload, reached through ProtocolInterpreter.create;
 * the host app that has the baby records registers the implementation.
 */
@ProtocolShadow("BaobaojiAppService")
public interface BaobaojiAppService {

    /** The database file name of the baby shown now. */
    String getCurrentBabyDbName();
}
