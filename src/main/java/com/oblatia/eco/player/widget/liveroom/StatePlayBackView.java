package com.oblatia.eco.player.widget.liveroom;

import android.content.Context;

/**
 * The state layer of a replay page (page state 3): the live player's controls, chat list and
 * share, over the recorded video instead of the stream.
 */
public class StatePlayBackView extends StatePlayerView {

    public StatePlayBackView(Context context) {
        super(context);
    }
}
