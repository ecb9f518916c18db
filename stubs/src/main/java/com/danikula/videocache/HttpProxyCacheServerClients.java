package com.danikula.videocache;

/**
 * Stand-in for the videocache fork (danikula): no caching proxy; videos play from their own URLs.
 * <p>
 * The clients of one URL on the proxy, with the play position they are told.
 */
public class HttpProxyCacheServerClients {
    private long totalDuration;
    private boolean netOptEnabled;
    private long position;
    private long duration;

    /** The total duration of the video, 0 until set. */
    public long e() {
        return totalDuration;
    }

    public void o(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public void p(boolean enabled) {
        this.netOptEnabled = enabled;
    }

    /** The play position and duration, as the player reports them. */
    public void l(long position, long duration) {
        this.position = position;
        this.duration = duration;
    }
}
