package com.telnenor.listener;

import com.telnenor.config.MMUAdInfo;

import java.util.List;

/**
 * Stand-in for the Alimama MMU (com.telnenor) ads SDK: no ads for this device.
 * <p>
 * Result of a feed request: a(slotId, ads) on success, a(slotId, errorCode) on failure, a(slotId)
 * when an ad is closed.
 */
public interface MMUFeedListener {
    void a(String slotId, List<MMUAdInfo> ads);

    void a(String slotId, int errorCode);

    void a(String slotId);
}
