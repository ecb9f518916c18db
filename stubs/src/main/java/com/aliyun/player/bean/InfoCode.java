// Stand-in for the Aliyun player SDK (com.aliyun.player), which decodes no media here: the kinds of player information.
package com.aliyun.player.bean;

public enum InfoCode {
    Unknown(-1),
    LoopingStart(0),
    BufferedPosition(1),
    CurrentPosition(2),
    AutoPlayStart(3),
    SwitchToSoftwareVideoDecoder(100),
    AudioCodecNotSupport(101),
    AudioDecoderDeviceError(102),
    VideoCodecNotSupport(103),
    VideoDecoderDeviceError(104),
    NetworkRetry(107),
    CacheSuccess(108),
    CacheError(109),
    LowMemory(110),
    NetworkRetrySuccess(111),
    SubtitleSelectError(112);

    private final int value;

    InfoCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
