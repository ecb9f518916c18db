package com.oblatia.ecobase.data;

/** The live window's server config: the tip and icon shown for a live and for a playback. */
public class LiveFloatConfigModel {
    public LiveStateModel live_playing;
    public LiveStateModel live_play_back;

    public static class LiveStateModel {
        public String live_state_tips;
        public String live_state_icon;
    }
}
