/*
 * Static helpers for the video player that format millisecond times as clock strings and cache the
 * system AudioManager, together with the music volume read when it was first fetched.
 */
package com.quavolix.crsdk.video;

import android.content.Context;
import android.media.AudioManager;

import java.util.Formatter;
import java.util.Locale;

class JCUtils {

    private static AudioManager audioManager;
    private static int streamVolume;

    /**
     * Times outside 1 ms to just under 24 h give 00:00. Example: 3,725,000 ms is 3725 s, which is
     * 1 h 2 min 5 s and gives "1:02:05"; 65,000 ms gives "01:05".
     */
    public static String formatTime(int time) {
        String result = "00:00";
        if (time > 0 && time < 24 * 60 * 60 * 1000) {
            int totalSeconds = time / 1000;
            int seconds = totalSeconds % 60;
            int minutes = (totalSeconds / 60) % 60;
            int hours = totalSeconds / 3600;
            StringBuilder stringBuilder = new StringBuilder();
            Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());
            if (hours > 0) {
                result = mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
            } else {
                result = mFormatter.format("%02d:%02d", minutes, seconds).toString();
            }
        }
        return result;
    }

    public static AudioManager getAudioManager(Context context) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            // The volume is captured only on the first call and is later used to restore sound
            // after muting.
            streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        return audioManager;
    }

    /**
     * Returns 0 until getAudioManager has run once.
     */
    public static int getStreamVolume() {
        return streamVolume;
    }

}
