package com.oblatia.message.ui.msg.servant;

import com.oblatia.message.MessageController;
import com.oblatia.message.db.MessageDO;
import com.oblatia.message.event.UpdateMessageRead;
import com.oblatia.message.model.MessageAdapterModel;
import com.oblatia.period.base.controller.SeeyouController;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads a servant box: the stored messages of its type, read from then on.
 */
public class ServantController extends SeeyouController {

    /**
     * Reads the box's messages on a background task and posts them as a ServantEvent, oldest first
     * as the screen lists them; they are marked read before they are posted.
     */
    public void loadMessages(final int msgType) {
        submitLocalTask("loadServantMessages", new Runnable() {
            @Override
            public void run() {
                MessageController messageController = MessageController.getInstance();
                List<MessageDO> messageDOs = messageController.getMessageManager()
                        .getMessageListByType(messageController.getCurrentUserId(), msgType);
                if (messageDOs == null || messageDOs.isEmpty()) {
                    EventBus.getDefault().post(new ServantEvent(null));
                    return;
                }
                List<MessageAdapterModel> messages = new ArrayList<MessageAdapterModel>();
                for (MessageDO messageDO : messageDOs) {
                    messages.add(new MessageAdapterModel(messageDO));
                }
                // the store gives the newest first
                Collections.reverse(messages);
                messageController.markMessagesRead(messages);
                EventBus.getDefault().post(new ServantEvent(messages));
                EventBus.getDefault().post(new UpdateMessageRead(msgType));
            }
        });
    }
}
