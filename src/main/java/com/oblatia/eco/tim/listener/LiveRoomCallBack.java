package com.oblatia.eco.tim.listener;

/** The outcome of entering a live room's IM group. */
public interface LiveRoomCallBack {

    void onError(int errCode, String errInfo);

    void onSuccess(String roomId);
}
