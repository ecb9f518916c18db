package com.velmefen.seeyou.ui.activity.community.event;

/**
 * Posted when a topic was deleted (by its author or found gone on the server), so that lists
 * holding it drop it.
 */
public class TopicDeletedEvent {

    public int topicId;

    public TopicDeletedEvent(int topicId) {
        this.topicId = topicId;
    }
}
