package com.oblatia.ecobase.listener;

/** Told when the play button on a video's cover is tapped. */
public interface OnClickPlayButtonListener {
    void onClickPlayButton();
}
