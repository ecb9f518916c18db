package com.oblatia.ecobase.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Search guide words: the words shown in the home search box and the guessed words under a goods.
 */
public class GuideWordsModel implements Serializable {
    public List<HomeKeywordBean> guide_keyword_list = new ArrayList<>();

    /** A guide word of the home search box. */
    public static class HomeKeywordBean implements Serializable {
        public String keyword;
        public String name;
        public String redirect_url;
    }

    /** A word of a keyword list. */
    public static class KeywordListBean implements Serializable {
        public String keyword;
        public String name;
        public String redirect_url;
    }

    /** A guessed word, with the home guide words guessed with it. */
    public static class GuessKeywordsBean implements Serializable {
        public String keyword;
        public String name;
        public String redirect_url;
        public List<HomeKeywordBean> home_keywords;
    }
}
