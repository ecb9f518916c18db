package com.oblatia.ecobase.widget.player.ali;

import com.aliyun.player.IPlayer;

/**
 * Process-wide settings every AliVideoView applies to its engine (AliVideoView.configurePlayer):
 * decoder, mirror and rotation, buffering and network settings, and the local cache.
 */
public class GlobalPlayerConfig {
    /** Folder of the play cache under AliVideoView.getDir. */
    public static String cacheDirName = "ali_player_cache";
    public static boolean enableHardwareDecoder = true;
    public static IPlayer.MirrorMode mirrorMode = IPlayer.MirrorMode.MIRROR_MODE_NONE;
    public static IPlayer.RotateMode rotateMode = IPlayer.RotateMode.ROTATE_0;

    /** Buffering and network settings, in milliseconds where they are times. */
    public static class PlayConfig {
        public static int startBufferDuration = 500;
        public static int highBufferDuration = 3000;
        public static int maxBufferDuration = 50000;
        public static int maxDelayTime = 5000;
        public static int networkTimeout = 15000;
        public static int maxProbeSize = -1;
        public static String referrer = "";
        public static String httpProxy = "";
        public static int networkRetryCount = 2;
        public static boolean enableSEI = false;
        public static boolean clearFrameWhenStop = true;
        /** The buffer a stall report names: the high-water duration. */
        public static int netBuffer = highBufferDuration;
    }

    public static class PlayCacheConfig {
        public static boolean enableCache = false;
        public static String cacheDir;
        public static long maxDurationS = 100;
        public static int maxSizeMB = 200;
    }
}
