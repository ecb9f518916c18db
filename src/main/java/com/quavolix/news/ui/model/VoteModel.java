/*
 * Holds one poll read from a JSON object and answers whether the user can still vote and whether
 * its options are unusable for display. isCanVote combines the end-time check with the voted flag,
 * and isError flags text polls that have no options.
 */
package com.quavolix.news.ui.model;

import com.quavolix.news.util.QuavolixJSONParser;
import com.velmefen.seeyou.ui.activity.community.model.VoteOptionModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VoteModel implements Serializable {
    public static final int SINGLE_CHOICE = 1;// 单选
    public static final int MUTIPLE_CHOICE = 2;// 多选

    public static final int TEXT_ITEM_TYPE = 1;

    /**
     * 选项类型，1表示文字选项
     */
    public int item_type;

    /**
     * 最多可选选项数
     */
    public int most_choose;

    /**
     * A value of zero or less counts as ended in isVoteOver; it is read with optLong, so a missing
     * key gives 0.
     */
    public long over_time;

    /**
     * 投票类型：1单选 2多选
     */
    public int vote_type;
    /**
     * 选项
     */
    public List<VoteOptionModel> items = new ArrayList<>();
    public int id;
    public String title;
    /**
     * 是否投票过
     */
    public boolean is_voted;

    /**
     * 投票次数
     */
    public int vote_times;

    public VoteModel() {

    }

    public VoteModel(JSONObject json) {
        if (json == null) {
            // A null object leaves every field at its default, with items still an empty list.
            return;
        }
        this.id = json.optInt("id");
        this.title = json.optString("title");
        this.is_voted = json.optBoolean("is_voted");
        this.vote_times = json.optInt("vote_times");
        this.over_time = json.optLong("over_time");
        this.item_type = json.optInt("item_type");
        // Replaces the default empty list with the parser's result; isError also treats a null
        // list as empty.
        this.items = QuavolixJSONParser.parseList(json, "items", VoteOptionModel.class);
    }

    public boolean isVoteOver() {
        return over_time <= 0;
    }

    public boolean isCanVote() {
        return !isVoteOver() && !is_voted;
    }

    /**
     * 判为渲染失败
     */
    public boolean isError() {
        // For example, item_type 1 with zero items is an error, while item_type 2 with zero items
        // is not.
        if (item_type == TEXT_ITEM_TYPE && (items == null || items.size() == 0))
            return true;
        else
            return false;
    }


}
