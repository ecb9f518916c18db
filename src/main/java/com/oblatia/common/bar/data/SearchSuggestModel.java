package com.oblatia.common.bar.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The search box words of the home nav bar (v2/search_suggest): show_style 1 rolls the head words,
 * 2 shows the first head word, any other style joins the give words into one hint.
 */
public class SearchSuggestModel {
    public int show_style;
    public List<String> head_search_words = new ArrayList<>();
    public List<GiveWord> give_words = new ArrayList<>();

    public static class GiveWord {
        public String keyword;
    }
}
