package com.velmefen.seeyou.message.processor;

import android.content.Context;
import android.content.Intent;

import com.oblatia.message.push.MsgProcessor;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.velmefen.seeyou.message.app.MsgModuleController;
import com.velmefen.seeyou.message.data.MsgModel;
import com.velmefen.seeyou.message.util.JumperUtil;

/**
 * A push that only leads somewhere ("无通知，跳转到应用"): nothing is stored or shown, the app opens
 * where the message leads (else "my messages").
 */
public class NotificationProcessorOnlyJump implements MsgProcessor {

    private final PushMsgModel pushMsgModel;

    public NotificationProcessorOnlyJump(PushMsgModel pushMsgModel) {
        this.pushMsgModel = pushMsgModel;
    }

    @Override
    public void execute() {
        MsgModel model = MsgModel.create(pushMsgModel.data);
        if (model == null) {
            return;
        }
        Context context = MsgModuleController.getAppContext();
        Intent intent = JumperUtil.getJumpIntent(context, model);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
