package com.quavolix.media.player.client.player;

/**
 * The commands and state of one player; positions and durations are in milliseconds.
 */
public interface IQuavolixPlayerController {

    void fuckCrazy(boolean fuckCrazy);

    long getCurrentPos();

    int getRotation();

    long getTotalDuration();

    int getVideoHeight();

    int getVideoWidth();

    boolean isCompleted();

    boolean isLooping();

    boolean isPaused();

    boolean isPerpared();

    boolean isPlaying();

    boolean isPrepared();

    boolean isPreparing();

    boolean isStopped();

    void pause();

    /** Stops fetching the source over the network until the next play. */
    void pauseFetcher();

    void play();

    void prepare();

    void release();

    void seek2(long seekTo);

    void setFetcher(boolean usefetcher);

    void setLooping(boolean loop);

    void setPlaySource(String source);

    void setVolume(float leftVolume, float rightVolume);

    void stop();
}
