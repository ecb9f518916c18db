package com.oblatia.eco.tim.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * The audio focus of the live player: a live screen takes it while it plays, so that other
 * players pause, and gives it back when it leaves.
 */
public class VideoAudioManager {

    private static final AudioManager.OnAudioFocusChangeListener FOCUS_LISTENER = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    /** Takes (focus true) or gives back (false) the audio focus of the music stream. */
    public static void setAudioFocus(Context context, boolean focus) {
        if (context == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        if (focus) {
            audioManager.requestAudioFocus(FOCUS_LISTENER, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            audioManager.abandonAudioFocus(FOCUS_LISTENER);
        }
    }
}
