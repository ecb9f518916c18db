package com.oblatia.message.util;

import android.content.Intent;

import com.oblatia.message.model.MessageAdapterModel;
import com.oblatia.message.model.MsgType;

/**
 * Where a tapped push goes when the app has to start from its welcome screen: community pushes
 * open the community tab, and the push's own target is kept for after the start.
 */
public class PushJumpUtil {

    private static class Holder {
        static final PushJumpUtil instance = new PushJumpUtil();
    }

    public static PushJumpUtil getInstance() {
        return Holder.instance;
    }

    private Intent jumpIntent;

    /** A reply to the user's topic or comment. */
    public static boolean isJumpCommunity(MessageAdapterModel model) {
        if (model == null || model.getMessageDO() == null) {
            return false;
        }
        int pushType = model.getMessageDO().getPushType();
        return pushType == MsgType.TYPE_TOPIC || pushType == MsgType.TYPE_COMMENT;
    }

    /** Keeps the push's target (null when it has none) to be opened after the start. */
    public void handleJumpIntent(Intent intent) {
        jumpIntent = intent;
    }

    /** The kept target of the last tapped push, for the host to open once it has started. */
    public Intent getJumpIntent() {
        return jumpIntent;
    }
}
