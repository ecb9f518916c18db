package com.oblatia.eco.tim.listener;

import com.oblatia.eco.tim.entity.LivePageDo;

/** Told the lives before and after the current one, so the pager can offer them. */
public interface OnLivePagerListener {

    void updateOtherLive(LivePageDo prev_live, LivePageDo cur_live, LivePageDo next_live);
}
