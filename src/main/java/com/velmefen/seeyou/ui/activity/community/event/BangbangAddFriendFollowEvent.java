/*
 * Holds the outcome of a follow request for one helper row, together with the row's model and its
 * follow label and arrow views. A receiver can then update that exact row.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import android.widget.ImageView;
import android.widget.TextView;
import com.oblatia.sdk.common.http.HttpResult;
import com.velmefen.seeyou.ui.activity.community.rank.RankModel;

/** Answer to following a helper, with the row views to switch. */
public class BangbangAddFriendFollowEvent {
    public HttpResult result;
    public RankModel model;
    public TextView followView;
    public ImageView arrowView;

    public BangbangAddFriendFollowEvent(HttpResult result, RankModel model, TextView followView, ImageView arrowView) {
        this.result = result;
        this.model = model;
        this.followView = followView;
        this.arrowView = arrowView;
    }
}
