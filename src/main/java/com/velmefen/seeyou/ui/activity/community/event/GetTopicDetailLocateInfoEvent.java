/*
 * Pairs the reader's saved position in a topic with the stamp of the request that read it; both
 * are public fields and are also returned by getters.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.TopicDetailReadHistoryModel;

/** Where the reader left a topic last time. */
public class GetTopicDetailLocateInfoEvent {
    public long requestTime;
    public TopicDetailReadHistoryModel readHistory;

    public GetTopicDetailLocateInfoEvent(long requestTime, TopicDetailReadHistoryModel readHistory) {
        this.requestTime = requestTime;
        this.readHistory = readHistory;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public TopicDetailReadHistoryModel getReadHistory() {
        return readHistory;
    }
}
