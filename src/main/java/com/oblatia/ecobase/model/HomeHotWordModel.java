package com.oblatia.ecobase.model;

import java.io.Serializable;
import java.util.List;

/**
 * A group of hot search words shown inside a result list at position.
 */
public class HomeHotWordModel implements Serializable {
    public int position;
    public String title;
    public String line_count;
    public List<HotWordList> keyword_list;

    /** One hot word and where it leads. */
    public static class HotWordList implements Serializable {
        public String keyword;
        public String redirect_url;
    }
}
