package com.velmefen.seeyou.ui.activity.community.rank;

import java.io.Serializable;
import java.util.List;

/** A page of a rank list (experts or helpers) with the reader's own place and the rule pages. */
public class RankAllModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<RankModel> experts;
    public RankModel mine;
    public String rule_url;
    public String score_url;
    public String title_url;
}
