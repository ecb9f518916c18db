package com.oblatia.eco.player.widget.liveroom;

import android.view.View;

import com.oblatia.eco.tim.entity.LiveAdvanceModel;

/**
 * Lets a live room hand a tap on its goods entry to the screen that holds it, and ask whether one
 * of that screen's views is showing.
 */
public interface OnViewLinkListener {

    void onClick(View view, LiveAdvanceModel liveAdvanceModel);

    boolean isShowVIew(int type);
}
