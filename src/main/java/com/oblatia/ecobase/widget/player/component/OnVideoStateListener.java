/*
 * Callbacks for a VideoView's error string, state changes and progress; VideoStateHelper
 * implements them with one callback per state.
 */
package com.oblatia.ecobase.widget.player.component;

import com.dueeeke.videoplayer.player.VideoView;

import java.util.*;

public interface OnVideoStateListener {
    void onPlayError(String arg0);
    void onPlayStateChanged(VideoView video, int playerState);
    void onProgress(VideoView video, int duration, int position);
}
