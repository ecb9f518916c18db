package com.oblatia.message.ui.community;

import com.oblatia.framework.ui.common.Callback2;
import com.oblatia.message.MessageController;
import com.oblatia.message.db.MessageDO;
import com.oblatia.message.db.MsgCommunityDetailDo;
import com.oblatia.message.event.MsgCommunityDetailEvent;
import com.oblatia.message.event.UpdateMessageEvent;
import com.oblatia.message.model.MessageAdapterModel;
import com.oblatia.message.model.MsgType;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The community box: the circles' broadcasts stored for the current user (type
 * {@link MsgType#TYPE_COMMUNITY}), one circle's cards for its page, and deleting a circle's
 * broadcasts.
 */
public class MsgCommunityController {

    private static class Holder {
        static final MsgCommunityController instance = new MsgCommunityController();
    }

    public static MsgCommunityController getInstance() {
        return Holder.instance;
    }

    private boolean visible;

    private MsgCommunityController() {
    }

    /** Whether the community box is in front. */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    /** The stored broadcasts of the circle, oldest first. */
    private List<MessageDO> getCircleMessages(int communityId) {
        MessageController messageController = MessageController.getInstance();
        List<MessageDO> result = new ArrayList<MessageDO>();
        for (MessageDO mdo : messageController.getMessageDBManager()
                .getMessageListByType(messageController.getCurrentUserId(), MsgType.TYPE_COMMUNITY)) {
            if (new MessageAdapterModel(mdo).getPublisherId() == communityId) {
                result.add(0, mdo);
            }
        }
        return result;
    }

    /** The circle's broadcasts as cards (those with entries), posted as a MsgCommunityDetailEvent. */
    public void loadCommunityDetail(int communityId) {
        List<MsgCommunityDetailModel> models = new ArrayList<MsgCommunityDetailModel>();
        for (MessageDO mdo : getCircleMessages(communityId)) {
            MsgCommunityDetailModel model = new MsgCommunityDetailModel(
                    new MsgCommunityDetailDo(communityId, mdo.getOriginalData()));
            if (!model.isEmpty()) {
                models.add(model);
            }
        }
        EventBus.getDefault().post(new MsgCommunityDetailEvent(models));
    }

    /**
     * Deletes the row's circle's broadcasts; the callback gets whether any was deleted, and with
     * notify the message lists reload.
     */
    public void deleteMessage(MessageAdapterModel model, boolean notify, Callback2 callback) {
        List<MessageAdapterModel> models = new ArrayList<MessageAdapterModel>();
        models.add(model);
        deleteMessages(models, notify, callback);
    }

    public void deleteMessages(List<MessageAdapterModel> models, boolean notify, Callback2 callback) {
        boolean deleted = false;
        for (MessageAdapterModel model : models) {
            List<MessageDO> messages = getCircleMessages(model.getPublisherId());
            deleted |= !messages.isEmpty()
                    && MessageController.getInstance().getMessageDBManager().deleteMessageList(messages);
        }
        if (notify && deleted) {
            EventBus.getDefault().post(new UpdateMessageEvent(null));
        }
        if (callback != null) {
            callback.call(deleted);
        }
    }
}
