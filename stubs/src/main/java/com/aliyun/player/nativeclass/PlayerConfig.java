// Stand-in for the Aliyun player SDK (com.aliyun.player), which decodes no media here: the buffering and network settings of a player.
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    public int mMaxDelayTime = 5000;
    public int mHighBufferDuration = 3000;
    public int mStartBufferDuration = 500;
    public int mMaxBufferDuration = 50000;
    public int mNetworkTimeout = 15000;
    public int mNetworkRetryCount = 2;
    public int mMaxProbeSize = -1;
    public String mReferrer = null;
    public String mHttpProxy = null;
    public String mUserAgent = null;
    public boolean mClearFrameWhenStop = false;
    public boolean mEnableSEI = false;
}
