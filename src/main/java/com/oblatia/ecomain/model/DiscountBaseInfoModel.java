package com.oblatia.ecomain.model;

import java.io.Serializable;
import java.util.List;

/**
 * Head of the bargain home: search slogan, course picture and the filter tags.
 */
public class DiscountBaseInfoModel implements Serializable {
    public String search_slogan_pict_url;
    public String telegram_slogan_pict_url;
    public String course_pict_url;
    public String course_redirect_url;
    public List<TagListModel> tag_list;

    public static class TagListModel implements Serializable {
        public int tag_id;
        public String name;
        /** set by the page: the tag the list is filtered by */
        public boolean isSelected;
    }
}
