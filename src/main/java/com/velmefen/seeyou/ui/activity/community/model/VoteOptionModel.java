/*
 * Holds one poll option's id, its poll id, name, optional image, vote count, percentage and
 * selection flag.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;

public class VoteOptionModel implements Serializable {

    public int vote_id;
    public int id;
    public String name;
    public int vote_num;   // 投票数量
    public int rate;        // 投票百分比
    public String image;
    public boolean is_selected;//是否选择



}
