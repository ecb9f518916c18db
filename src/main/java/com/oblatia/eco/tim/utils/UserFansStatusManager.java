package com.oblatia.eco.tim.utils;

import android.text.TextUtils;

import com.oblatia.eco.tim.entity.LiveDetailDo;
import com.oblatia.eco.tim.entity.LiveMemberRankModel;

/**
 * The user's standing with the host of the live room that is open: whether the user follows the
 * host and the user's fans rank. The room sets it when its detail or rank loads and clears it when
 * it closes; the message list, the task dialog and the red-packet dialogs read it.
 */
public class UserFansStatusManager {

    private static final UserFansStatusManager INSTANCE = new UserFansStatusManager();

    private LiveDetailDo liveDetail;
    private String liveId;
    private boolean followed;
    private LiveMemberRankModel memberRankModel;

    public static UserFansStatusManager getInstance() {
        return INSTANCE;
    }

    /** A new room's detail: its live id and whether the user already follows its host. */
    public synchronized void updateFansStatus(LiveDetailDo liveDetail, String liveId) {
        this.liveDetail = liveDetail;
        this.liveId = liveId;
        this.followed = liveDetail != null && liveDetail.is_focus;
    }

    public synchronized LiveDetailDo getLiveDetail() {
        return liveDetail;
    }

    public synchronized String getLiveId() {
        return liveId;
    }

    public synchronized boolean isFollowed() {
        return followed;
    }

    public synchronized void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public synchronized LiveMemberRankModel getMemberRankModel() {
        return memberRankModel;
    }

    /** Keeps the user's fans rank as the rank API last sent it. */
    public synchronized void setMemberRankModel(LiveMemberRankModel model) {
        this.memberRankModel = model;
    }

    /** A rank model without its own link gets the link of the kept rank, when there is one. */
    public synchronized LiveMemberRankModel fillRedirectUrl(LiveMemberRankModel model) {
        if (model != null && TextUtils.isEmpty(model.redirect_url) && memberRankModel != null) {
            model.redirect_url = memberRankModel.redirect_url;
        }
        return model;
    }

    /** The room has closed: nothing is kept for the next one. */
    public synchronized void clear() {
        liveDetail = null;
        liveId = null;
        followed = false;
        memberRankModel = null;
    }
}
