/*
 * Holds references to a row's follow button and followed icon next to the HTTP answer and the
 * ranked user's model; a receiver works on those same view objects, not on copies.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import android.widget.ImageView;
import android.widget.TextView;
import com.oblatia.sdk.common.http.HttpResult;
import com.velmefen.seeyou.ui.activity.community.rank.RankModel;

/** Answer to following a ranked user, with the row views to switch. */
public class RankAddFriendFollowEvent {
    public HttpResult result;
    public RankModel rankModel;
    public TextView followButton;
    public ImageView followedView;

    public RankAddFriendFollowEvent(HttpResult result, RankModel rankModel, TextView followButton, ImageView followedView) {
        this.result = result;
        this.rankModel = rankModel;
        this.followButton = followButton;
        this.followedView = followedView;
    }
}
