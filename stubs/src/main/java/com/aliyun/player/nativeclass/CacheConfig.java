// Stand-in for the Aliyun player SDK (com.aliyun.player), which decodes no media here: where and how much of played media would be cached.
package com.aliyun.player.nativeclass;

public class CacheConfig {
    public boolean mEnable = false;
    public long mMaxDurationS = 0;
    public String mDir = null;
    public int mMaxSizeMB = 0;
}
