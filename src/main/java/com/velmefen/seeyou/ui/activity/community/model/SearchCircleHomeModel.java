package com.velmefen.seeyou.ui.activity.community.model;

import com.google.gson.Gson;

import org.json.JSONObject;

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

    public SearchCircleHomeModel() {
    }

    /** The model read from the search home's JSON (the same field names). */
    public SearchCircleHomeModel(JSONObject object) {
        SearchCircleHomeModel read = new Gson().fromJson(object.toString(), SearchCircleHomeModel.class);
        mode_jq = read.mode_jq;
        mode_by = read.mode_by;
        mode_lm = read.mode_lm;
        mode_ye = read.mode_ye;
        mode_ym = read.mode_ym;
        mode_yl = read.mode_yl;
        mode_newborn = read.mode_newborn;
        mode_baby = read.mode_baby;
        mode_child = read.mode_child;
    }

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
