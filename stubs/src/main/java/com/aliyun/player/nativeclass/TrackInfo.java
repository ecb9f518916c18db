// Stand-in for the Aliyun player SDK (com.aliyun.player), which decodes no media here: one video, audio, subtitle or VOD track of a media.
package com.aliyun.player.nativeclass;

public class TrackInfo {
    public enum Type {
        TYPE_VIDEO,
        TYPE_AUDIO,
        TYPE_SUBTITLE,
        TYPE_VOD
    }

    public int index;
    public Type mType = Type.TYPE_VIDEO;
    public String description;
    public int videoBitrate;
    public int videoWidth;
    public int videoHeight;
    public int audioChannels;
    public int audioSampleRate;
    public int audioSampleFormat;
    public String audioLang;
    public String subtitleLang;
    public String vodDefinition;
    public int vodFileSize;
    public String vodPlayUrl;
    public String vodWaterMarkPlayUrl;
    public String vodFormat;

    public Type getType() {
        return mType;
    }

    public int getIndex() {
        return index;
    }
}
