/*
 * Holds the outcome of deleting reply records as a plain success flag, not an HttpResult, together
 * with the topics involved. Both are also readable through getters.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicModel;
import java.util.List;

/** Reply records deleted. */
public class DeleteReplyRecordEvent {
    public boolean success;
    public List<MyTopicModel> topics;

    public DeleteReplyRecordEvent(boolean success, List<MyTopicModel> topics) {
        this.success = success;
        this.topics = topics;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<MyTopicModel> getTopics() {
        return topics;
    }
}
