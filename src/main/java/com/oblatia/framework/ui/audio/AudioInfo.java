package com.oblatia.framework.ui.audio;

/**
 * What is kept of one audio source: where it was left, and its length (milliseconds).
 */
public class AudioInfo {
    public long playedTime;
    public long totalTime;
}
