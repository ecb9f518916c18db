package com.danikula.videocache;

/**
 * Stand-in for the videocache fork (danikula): no caching proxy; videos play from their own URLs.
 * <p>
 * Switches of the fork's network optimisation; without the caching proxy both are off.
 */
public class VideoNetOpt {
    /** Whether play progress is handed to the proxy's clients. */
    public static boolean b() {
        return false;
    }

    /** Whether the network optimisation is on. */
    public static boolean c() {
        return false;
    }
}
