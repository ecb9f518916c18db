/*
 * Shared vote handling for feed item holders whose layout has a VoteView and a vote-result text.
 * bindViews must run before bindData, because bindData passes the found views, the current model
 * and position, and this holder as vote click listener to CommunityFeedItemViewHelper.bindVote. A
 * left or right click logs two analytics events and then asks the helper to record a vote for the
 * first or second vote item. Success and failure callbacks go straight to the helper, together
 * with the held model and views. CommunityFeedBigImageHolder calls super in both bind methods so
 * these fields are set.
 */
package com.velmefen.seeyou.ui.activity.community.ui.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.common.IListItemViewHolder;
import com.velmefen.seeyou.ui.activity.community.model.CommunityFeedModel;
import com.velmefen.seeyou.ui.activity.community.ui.helper.CommunityFeedItemViewHelper;
import com.quavolix.adsdk.util.EventsUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.period.base.widget.vote.VoteView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseCommunityFeedMiddleImageHolder implements IListItemViewHolder<CommunityFeedModel>, VoteView.VoteClickListener {

    /**
     * These hold the last bound row. The click callbacks read them, so they always reflect
     * whatever bindData received most recently.
     */
    protected int position;
    protected VoteView voteView;
    protected TextView resultView;
    protected CommunityFeedModel model;

    @Override
    public boolean onLeftClick(View view) {
        EventsUtils.getInstance().trackEvent(QuavolixFramework.getAppContext(), "zttpdj", -334, "");
        trackRedirectClick(QuavolixFramework.getAppContext(), model.redirect_url, position);
        // The left button maps to vote item index 0, so the vote needs at least one item. The
        // helper's boolean result becomes the click result.
        return CommunityFeedItemViewHelper.setVoteStateIfLoggedIn(voteView, model.id, model.vote.id, model.vote.items.get(0).id);
    }

    @Override
    public boolean onRightClick(View view) {
        EventsUtils.getInstance().trackEvent(QuavolixFramework.getAppContext(), "zttpdj", -334, "");
        trackRedirectClick(QuavolixFramework.getAppContext(), model.redirect_url, position);
        // The right button maps to vote item index 1, so the vote needs at least two items.
        return CommunityFeedItemViewHelper.setVoteStateIfLoggedIn(voteView, model.id, model.vote.id, model.vote.items.get(1).id);
    }

    @Override
    public void onVoteSucceeded(int postId, int voteId, List<Integer> voteIdList, Object data) {
        CommunityFeedItemViewHelper.handleVoteResult(postId, voteId, voteIdList, data, model, voteView, resultView);
    }

    @Override
    public void onVoteFailed(int postId, int itemId, List<Integer> error_itemids, Throwable exception) {
        CommunityFeedItemViewHelper.handleVoteError(postId, itemId, error_itemids, exception);
    }

    @Override
    public void bindData(List<CommunityFeedModel> list, int position) {
        model = list.get(position);
        this.position = position;
        CommunityFeedItemViewHelper.bindVote(voteView, model, position, this, resultView);
    }

    @Override
    public void bindViews(View view) {
        voteView = (VoteView) view.findViewById(R.id.gravity_vote_view);
        resultView = (TextView) view.findViewById(R.id.tv_name_count_vote_result);
    }

    /**
     * Sends a /bi_information event with fixed entrance, action and redirect_type codes. The floor
     * value is one-based, so the row at position 0 reports floor 1.
     */
    public static void trackRedirectClick(Context context, String url, int position) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("entrance", 2);
        params.put("floor", position + 1);
        params.put("action", 2);
        params.put("redirect_url", url);
        params.put("redirect_type", 56);
        GaController.getInstance(QuavolixFramework.getContext()).onEvent("/bi_information", params);
    }

}
