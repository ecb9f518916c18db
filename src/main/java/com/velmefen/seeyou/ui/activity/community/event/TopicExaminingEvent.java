/*
 * Carries the id of a topic under review, which can be read as the field or through getTopicId.
 */
package com.velmefen.seeyou.ui.activity.community.event;

/** A topic is under review. */
public class TopicExaminingEvent {
    public int topicId;

    public TopicExaminingEvent(int topicId) {
        this.topicId = topicId;
    }

    public int getTopicId() {
        return topicId;
    }
}
