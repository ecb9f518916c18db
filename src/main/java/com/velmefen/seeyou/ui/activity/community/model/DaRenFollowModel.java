/*
 * Holds a list of ranked experts, plus a flag that says whether the user already follows one.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import com.velmefen.seeyou.ui.activity.community.rank.RankModel;

import java.util.List;

public class DaRenFollowModel {
    private int has_expert_follow;// [0:没有关注过达人，1:已经关注过达人]
    public List<RankModel> experts;
}
