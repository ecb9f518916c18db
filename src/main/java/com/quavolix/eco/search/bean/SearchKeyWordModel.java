package com.quavolix.eco.search.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The hot search words the search page offers, in titled groups.
 */
public class SearchKeyWordModel implements Serializable {
    public List<HotWordModel> hot_keyword_group;

    public static class HotWordModel implements Serializable {
        public String title;
        public List<KeyHotWords> hot_keyword_list;
    }

    public static class KeyHotWords implements Serializable {
        public String keyword;
    }
}
