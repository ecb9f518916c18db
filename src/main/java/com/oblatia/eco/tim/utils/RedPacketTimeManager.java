package com.oblatia.eco.tim.utils;

/**
 * Keeps the count-down red packet's remaining seconds while the user is out of the room, so the
 * count-down resumes where it stopped: saveTime(seconds) saves it, getSavedTime() reads it (negative
 * when nothing is saved) and clearTime() clears it. getInstance() is the one instance.
 */
public class RedPacketTimeManager {

    private static final RedPacketTimeManager INSTANCE = new RedPacketTimeManager();

    private int savedSeconds = -1;

    public static RedPacketTimeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void clearTime() {
        savedSeconds = -1;
    }

    public synchronized int getSavedTime() {
        return savedSeconds;
    }

    public synchronized void saveTime(int seconds) {
        savedSeconds = seconds;
    }
}
