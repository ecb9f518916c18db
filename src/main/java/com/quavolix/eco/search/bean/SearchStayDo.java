package com.quavolix.eco.search.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The goods shown for the goods a user stayed on (the stay record), with the tip above them.
 */
public class SearchStayDo implements Serializable {
    public String top_tip;
    public SearchStayBean item_data;

    public static class SearchStayBean implements Serializable {
        public List<SearchResultItemModel> item_list;
        public String footer_slogan;
        public int total;
        public int list_style;
        public boolean has_more;
    }
}
