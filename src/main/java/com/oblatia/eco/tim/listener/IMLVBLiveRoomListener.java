/*
 * Declares the events that a live room's IM group reports to its screen: audience entering and
 * leaving, text and custom messages, room notices, warnings, errors and debug lines. AbsLiveRoom
 * holds one listener and sends each of its log lines to onDebugLog.
 */
package com.oblatia.eco.tim.listener;

import android.os.Bundle;

import com.oblatia.eco.tim.entity.AudienceDo;
import com.oblatia.eco.tim.entity.CustomMessageDo;
import com.oblatia.eco.tim.entity.msg.ChatMsgDo;

/** What a live room's IM group reports: audience, messages, notices and errors. */
public interface IMLVBLiveRoomListener {

    void onAudienceEnter(AudienceDo audience);

    void onAudienceExit(AudienceDo audience);

    void onDebugLog(String msg);

    void onError(int errCode, String errInfo, Bundle extraInfo);

    void onWarning(int warningCode, String warningInfo, Bundle extraInfo);

    void onRecvRoomCustomMsg(String extra, String roomId, CustomMessageDo customMessageDo);

    void onRecvRoomTextMsg(String userID, String userName, ChatMsgDo chatMsgDo);

    void onRoomNotify(String roomId);

    /**
     * The four nested callbacks share one shape: onError with a code and its text, or onSuccess
     * with no result.
     */
    interface LoginCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    interface ExitRoomCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    interface SendRoomTextMsgCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    interface SendRoomCustomMsgCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }
}
