package com.oblatia.eco.tim.utils;

/**
 * Keeps the count-down red packet's remaining seconds while the user is out of the room, so the
 * count-down resumes where it stopped: d(seconds) saves it, c() reads it (negative when nothing
 * is saved) and a() clears it. b() is the one instance.
 */
public class RedPacketTimeManager {

    private static final RedPacketTimeManager INSTANCE = new RedPacketTimeManager();

    private int savedSeconds = -1;

    public static RedPacketTimeManager b() {
        return INSTANCE;
    }

    public synchronized void a() {
        savedSeconds = -1;
    }

    public synchronized int c() {
        return savedSeconds;
    }

    public synchronized void d(int seconds) {
        savedSeconds = seconds;
    }
}
