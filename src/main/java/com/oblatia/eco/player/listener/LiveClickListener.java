package com.oblatia.eco.player.listener;

import android.view.View;

/**
 * An OnLiveClickListener for callers that only handle the tap on the layer itself: closing and
 * showing need nothing more from them.
 */
public abstract class LiveClickListener implements OnLiveClickListener {

    @Override
    public void onCloseClick(View v) {
    }

    @Override
    public void onShowChanged(boolean isShow) {
    }
}
