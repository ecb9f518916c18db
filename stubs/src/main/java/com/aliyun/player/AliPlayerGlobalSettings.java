// Stand-in for the Aliyun player SDK (com.aliyun.player), which decodes no media here: the process-wide cache settings of the players.
package com.aliyun.player;

public class AliPlayerGlobalSettings {
    static boolean localCacheEnabled;
    static long maxBufferMemoryKB;
    static String localCacheDir;
    static long cacheExpireMin;
    static long cacheMaxCapacityMB;
    static long cacheFreeStorageMB;

    public static void enableLocalCache(boolean enable, int maxBufferMemoryKB, String localCacheDir) {
        AliPlayerGlobalSettings.localCacheEnabled = enable;
        AliPlayerGlobalSettings.maxBufferMemoryKB = maxBufferMemoryKB;
        AliPlayerGlobalSettings.localCacheDir = localCacheDir;
    }

    /** The cache directory while the local cache is enabled, else null. */
    public static String getLocalCacheDir() {
        return localCacheEnabled ? localCacheDir : null;
    }

    public static void setCacheFileClearConfig(long expireMin, long maxCapacityMB, long freeStorageMB) {
        cacheExpireMin = expireMin;
        cacheMaxCapacityMB = maxCapacityMB;
        cacheFreeStorageMB = freeStorageMB;
    }
}
