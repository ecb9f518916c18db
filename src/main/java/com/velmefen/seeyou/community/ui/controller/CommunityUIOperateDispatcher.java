package com.velmefen.seeyou.community.ui.controller;

import com.oblatia.common.bar.ClearDataEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands UI operations of the community screens on to the rest of the app.
 */
public class CommunityUIOperateDispatcher {

    private static final CommunityUIOperateDispatcher INSTANCE = new CommunityUIOperateDispatcher();

    public static CommunityUIOperateDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * A home search box dropped its ad word: the other home nav bars are told to drop theirs
     * (ClearDataEvent; a bar without one ignores it).
     */
    public void onADDataCleared() {
        EventBus.getDefault().post(new ClearDataEvent());
    }
}
