/*
 * Carries the answer to a vote in one topic: a success flag, the topic id and the vote result
 * model, stored as passed.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.VoteResultModel;

/** Answer to voting in a topic. */
public class PostVoteResultEvent {
    public boolean success;
    public int topicId;
    public VoteResultModel result;

    public PostVoteResultEvent(boolean success, int topicId, VoteResultModel result) {
        this.success = success;
        this.topicId = topicId;
        this.result = result;
    }
}
