package com.velmefen.seeyou.message.processor;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.oblatia.framework.notifycation.NotifycationController;
import com.oblatia.framework.notifycation.NotifycationParams;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.velmefen.seeyou.message.R;
import com.velmefen.seeyou.message.app.MsgConfigurationController;
import com.velmefen.seeyou.message.app.MsgModuleController;
import com.velmefen.seeyou.message.data.MsgModel;
import com.velmefen.seeyou.message.manager.NotifyManager;
import com.velmefen.seeyou.message.util.JumperUtil;

/**
 * A pushed message shown in the status bar as well ("全局通知"): stored like a silent one, then,
 * while the user lets messages notify, posted under the message's notification id; a tap opens
 * where the message leads (else "my messages").
 */
public class PushMsgProcessor extends PushMsgProcessorNoNotice {

    public PushMsgProcessor(PushMsgModel pushMsgModel) {
        super(pushMsgModel);
    }

    @Override
    public void execute() {
        MsgModel model = store();
        if (model == null || !MsgConfigurationController.getInstance().isNotifyEnabled()) {
            return;
        }
        Context context = MsgModuleController.getAppContext();
        int notifyId = NotifyManager.getInstance().computeNotifyId(model);
        Intent intent = JumperUtil.getJumpIntent(context, model);
        PendingIntent contentIntent = PendingIntent.getActivity(context, notifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String title = TextUtils.isEmpty(model.message.title) ? context.getString(R.string.app_name) : model.message.title;
        NotifycationController.getInstance().showNotifycation(NotifycationParams.newBuilder()
                .setTitle(title)
                .setContent(model.message.content)
                .setFlags(notifyId)
                .setIntent(intent)
                .setContentIntent(contentIntent)
                .build());
    }
}
