/*
 * Protocol, shadowed as "MainStub", for uploading a track record by event id.
 */
package com.quavolix.eco.proxy;

import com.oblatia.framework.summer.ProtocolShadow;

@ProtocolShadow("MainStub")
public interface IMainStub {
	
    public void uploadTrackRecord(String eid);
}
