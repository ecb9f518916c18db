/*
 * Describes a poll with its options and counts, and says whether it is valid and still open to the
 * current user.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VoteModel implements Serializable {

    public int id;
    public int vote_type;// 投票类型（1单选，2多选）
    public String title;// 投票标题
    public int vote_times;// 参与投票人数
    public int most_choose;// 最多可投人数
    public long over_time;// 投票截止时间（毫秒数）
    public int vote_num_sum;// 投票总数
    public boolean is_voted;// 是否已投票（true已投，false未投)
    public boolean isCollapse = true;// 展开、收缩
    public List<VoteOptionModel> items = new ArrayList<>();//投票选项
    public int item_type;//选项类型（1文本）
    public int item_type_new;//  选项类型（1文本 2文本+图片  3图片  4pk）

    public final static int TEXT_ITEM_TYPE  = 1;  //文本选项类型
    public final static int SINGLE_CHOICE   = 1;  //选项类型 单选
    public final static int MUTIPLE_CHOICE  = 2;  //选项类型 多选

    /**
     * Only text polls with at least one option are valid; the null test comes before size(), so a
     * null list does not throw.
     */
    public boolean isError(){
        return item_type!=TEXT_ITEM_TYPE
                || items==null || items.size()==0;
    }
    /**
     * True only when the poll is open and not yet voted: over_time 5000 with is_voted false gives
     * true.
     */
    public boolean isCanVote(){
        return !isVoteOver() && !is_voted;
    }
    /**
     * Checks only the sign of over_time, not the clock: 0 or below means ended, and any positive
     * value means open.
     */
    public boolean isVoteOver(){
        return over_time<=0;
    }
}
