package com.quavolix.eco.search.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The mall tabs (Taobao, Jingdong, Pinduoduo...) search can run in, each with the market pictures
 * or videos the search page shows under it.
 */
public class MallTabResponse implements Serializable {
    public List<MallTabBean> mall_tab_list;

    public static class MallTabBean implements Serializable {
        public String name;
        /** The mall type sent with a search. */
        public int value;
        public boolean is_show_sort_module;
        public List<SearchMarketModel> search_market_list;
    }

    /** A market banner: 1 a picture, 2 a video. */
    public static class SearchMarketModel implements Serializable {
        public int type;
        public String pic_url;
        public String video_url;
        public String redirect_url;
    }
}
