/*
 * Holds the outcome of a follow-up action on topics: the topic ids it touched and two flags set by
 * the poster, all stored as given.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import java.util.List;

/** Follow-up (or cancel) of topics done. */
public class FollowupTopicEvent {
    public List<String> topicIds;
    public boolean isCancel;
    public boolean isFollowupAction;

    public FollowupTopicEvent(List<String> topicIds, boolean isCancel, boolean isFollowupAction) {
        this.topicIds = topicIds;
        this.isCancel = isCancel;
        this.isFollowupAction = isFollowupAction;
    }
}
