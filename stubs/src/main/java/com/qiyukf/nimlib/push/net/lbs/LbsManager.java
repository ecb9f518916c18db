// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the address service (LBS) that tells the SDK
// which link servers to use. The SDK's server is not rebuilt and no address service is asked, so
// the link always uses the addresses the host configured (SDKCache.getAddresses) and there is no
// resolved address to forget.
package com.qiyukf.nimlib.push.net.lbs;

public final class LbsManager {
    private static final LbsManager INSTANCE = new LbsManager();

    private LbsManager() {
    }

    public static LbsManager sharedInstance() {
        return INSTANCE;
    }

    /** Forgets resolved link addresses; none are resolved here (see above). */
    public void resetAll() {
    }
}
