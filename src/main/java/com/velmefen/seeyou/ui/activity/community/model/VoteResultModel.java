package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;
import java.util.List;

public class VoteResultModel implements Serializable {

    public static final int VOTE_RESULT_SUCCESS = 1; // 投票成功
    public static final int VOTE_RESULT_OVER = 2;    // 投票结束
    public static final int VOTE_RESULT_FAILURE = 3;   // 投票失败

    public int vote_type; // 投票类型， 1单选，2多选
    public String tip;//描述
    public int vote_result; // 投票结果， 1投票成功，2投票结束，3投票失败
    public int vote_times; // 参与投票人数
    public int vote_num_sum; // 投票总数
    public int item_type_new;//  选项类型（1文本 2文本+图片  3图片  4pk）
    public List<VoteOptionModel> items;//投票后的最新选项数据



    /**
     * Needs item_type_new 4 (pk) and at least two options; one option or null items gives false.
     */
    public boolean isPkStyle() {
        return item_type_new == 4
                && items!=null
                && items.size()>=2;
    }
}
