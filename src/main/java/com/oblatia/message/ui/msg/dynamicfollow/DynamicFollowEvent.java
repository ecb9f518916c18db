package com.oblatia.message.ui.msg.dynamicfollow;

import com.oblatia.message.model.MessageAdapterModel;

import java.util.List;

/** Posted on EventBus with the stored new-follower messages (null when none could be read). */
public class DynamicFollowEvent {
    private final List<MessageAdapterModel> models;

    public DynamicFollowEvent(List<MessageAdapterModel> models) {
        this.models = models;
    }

    public List<MessageAdapterModel> getModels() {
        return models;
    }
}
