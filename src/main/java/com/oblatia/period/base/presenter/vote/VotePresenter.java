/*
 * Builds the vote body, sends it through the community host's VoteApiService and hands the
 * server's answer to the caller's SimpleCallBack. The single call field holds the request under
 * way, so both cancel and the next requestVote can drop it.
 */
package com.oblatia.period.base.presenter.vote;

import com.oblatia.framework.ui.http.AppHost;
import com.oblatia.period.base.net.NetResponse;
import com.oblatia.period.base.net.SimpleCallBack;
import com.oblatia.period.base.widget.vote.VoteView;
import com.oblatia.sdk.common.http.mountain.Call;
import com.oblatia.sdk.common.http.mountain.Mountain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * VoteView's own vote request: posts the topic, the vote and the chosen items to the community
 * server; cancel drops the request still under way.
 */
public class VotePresenter implements VoteView.VoteRequestFactory {

    private Call<NetResponse<Object>> call;

    @Override
    public void cancel() {
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    @Override
    public void requestVote(int topicId, int voteId, List<Integer> voteIds, SimpleCallBack<Object> callBack) {
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("vote_id", voteId);
        body.put("topic_id", topicId);
        // A null list is sent as an empty one, so the item_id key is always in the body.
        body.put("item_id", voteIds == null ? new ArrayList<Integer>() : voteIds);
        // Any earlier request is cancelled before the new one replaces the field.
        cancel();
        call = Mountain.with(AppHost.getCircleHost()).create(VoteApiService.class).vote(body);
        call.enqueue(callBack);
    }
}
