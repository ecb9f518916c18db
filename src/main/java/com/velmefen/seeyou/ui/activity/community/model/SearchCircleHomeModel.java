package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The circle search home: for each life stage (mode_*: pregnancy early/middle/late, newborn, baby,
 * child, preparing, period, ...) the sections of keywords to offer.
 */
public class SearchCircleHomeModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public SearchCircleHomeItemModel mode_jq;
    public SearchCircleHomeItemModel mode_by;
    public SearchCircleHomeItemModel mode_lm;
    public SearchCircleHomeItemModel mode_ye;
    public SearchCircleHomeItemModel mode_ym;
    public SearchCircleHomeItemModel mode_yl;
    public SearchCircleHomeItemModel mode_newborn;
    public SearchCircleHomeItemModel mode_baby;
    public SearchCircleHomeItemModel mode_child;

    /** The sections of one life stage. */
    public static class SearchCircleHomeItemModel implements Serializable {
        private static final long serialVersionUID = 1L;

        public List<SearchCircleHomeItemBodyModel> body = new ArrayList<>();

        /** A titled section of keywords with their ids; type 0 is a keyword section. */
        public static class SearchCircleHomeItemBodyModel implements Serializable {
            private static final long serialVersionUID = 1L;

            public int type;
            public String title;
            public List<String> keyList = new ArrayList<>();
            public List<Integer> idList = new ArrayList<>();
        }
    }
}
