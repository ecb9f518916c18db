/*
 * Carries only the ID of the deleted topic to its listeners.
 */
package com.velmefen.seeyou.ui.activity.community.event;

/**
 * 事件：删除主题
 */
public class TopicDeleteEvent {
    public int topicId;

    public TopicDeleteEvent(int topicId) {
        this.topicId = topicId;
    }
}
