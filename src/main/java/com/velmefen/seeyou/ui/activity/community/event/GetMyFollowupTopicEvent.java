/*
 * Carries one page of followed-up topics with its page number and a success flag, all stored
 * exactly as the caller passes them.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.MyFollowupTopicModel;
import java.util.List;

/** A page of the topics I follow up. */
public class GetMyFollowupTopicEvent {
    public boolean success;
    public List<MyFollowupTopicModel> topics;
    public int page;

    public GetMyFollowupTopicEvent(boolean success, List<MyFollowupTopicModel> topics, int page) {
        this.success = success;
        this.topics = topics;
        this.page = page;
    }
}
