package com.velmefen.seeyou.community.ui.controller;

import android.app.Activity;

import com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub;
import com.oblatia.common.bar.ClearDataEvent;
import com.oblatia.framework.summer.ProtocolInterpreter;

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

    private ICommunityUIModuleOperateStub stub() {
        return ProtocolInterpreter.getDefault().create(ICommunityUIModuleOperateStub.class);
    }

    /** The user's community status as the app keeps it: 2 account cancelled, 3 banned from talking. */
    public int getStatus() {
        return stub().getCurrentUserError();
    }

    public void setStatus(int status) {
        stub().setCurrentUserError(status);
    }

    public boolean isPhoneNotBound(Activity activity) {
        return stub().isNeedBindPhone(activity);
    }

    /** Leads the user to bind a phone number, when the app asks for one. */
    public void showBindPhoneDialog(Activity activity) {
        stub().isNeedGotoBindPhone(activity);
    }

    public void showLoginDialog(Activity activity, boolean isFinish) {
        stub().jumpToLogin(activity, isFinish);
    }

    public void showNicknameDialog(Activity activity) {
        stub().jumpToNickNameActivity(activity);
    }

    /** A topic video playing full screen ignores the keyboard's show and hide. */
    public boolean isKeyboardChangeBlocked() {
        return stub().isTopicVideoVideoIsFullScreen();
    }

    /** The send panel closes behind the feedback guide, except over the comment detail's mask. */
    public boolean shouldHidePanel(Activity activity) {
        return !stub().isTopicCommentDetailMaskActivity(activity);
    }
}
