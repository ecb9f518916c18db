/*
 * Picks a MsgProcessor for a pushed message; MsgProcessorController delegates getProcessor to the
 * registered implementation.
 */
package com.velmefen.seeyou.message.app;

import android.content.Context;

import com.oblatia.message.push.MsgProcessor;
import com.oblatia.pushsdk.model.PushMsgModel;

public interface IMsgProcessorGetter {
    public MsgProcessor getProcessor(Context context, PushMsgModel pushMsgModel);
}
