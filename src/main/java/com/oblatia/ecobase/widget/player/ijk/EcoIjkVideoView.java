package com.oblatia.ecobase.widget.player.ijk;

import android.content.Context;
import android.util.AttributeSet;

import com.oblatia.framework.ui.video2.BaseVideoView;

/**
 * The video player of the eco shop windows: the framework's BaseVideoView with a plain sound
 * switch.
 */
public class EcoIjkVideoView extends BaseVideoView {

    public EcoIjkVideoView(Context context) {
        super(context);
    }

    public EcoIjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EcoIjkVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Turns the sound off (true) or on (false). */
    public void setMute(boolean mute) {
        setVideoIsMute(mute);
    }
}
