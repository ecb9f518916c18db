/*
 * Callback contract for three kinds of playback anomaly, each receiving a map of live-session
 * parameters.
 */
package com.oblatia.ecobase.widget.player.apm;

import java.util.Map;

public interface OnPlayAbnormalListener {
    void onBufferStuck(Map<String, Object> liveParams);

    void onPlayError(Map<String, Object> liveParams);

    void onPlayStuck(Map<String, Object> liveParams);
}
