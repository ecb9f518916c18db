package com.velmefen.seeyou.message.processor;

import com.alibaba.fastjson.JSON;
import com.oblatia.message.push.MsgProcessor;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.velmefen.seeyou.message.app.MsgConfigurationController;
import com.velmefen.seeyou.message.data.BaseNotifyDO;
import com.velmefen.seeyou.message.data.MsgModel;
import com.velmefen.seeyou.message.event.ShouldRefreshMsgCountEvent;
import com.velmefen.seeyou.message.manager.MsgManager;

import de.greenrobot.event.EventBus;

/**
 * A pushed message that is kept without a notification: it is stored for the signed-in user, so
 * that "my messages" lists it, and the unread count is counted again.
 */
public class PushMsgProcessorNoNotice implements MsgProcessor {

    protected final PushMsgModel pushMsgModel;

    public PushMsgProcessorNoNotice(PushMsgModel pushMsgModel) {
        this.pushMsgModel = pushMsgModel;
    }

    @Override
    public void execute() {
        store();
    }

    /** Stores the message (its data, the push's JSON); null when it cannot be read or stored. */
    protected MsgModel store() {
        BaseNotifyDO notifyDO = JSON.parseObject(pushMsgModel.data, BaseNotifyDO.class);
        if (notifyDO == null) {
            return null;
        }
        notifyDO.userId = MsgConfigurationController.getInstance().getAccountManager().getUserId();
        if (!new MsgManager().save(notifyDO)) {
            return null;
        }
        EventBus.getDefault().post(new ShouldRefreshMsgCountEvent());
        return MsgModel.create(notifyDO);
    }
}
