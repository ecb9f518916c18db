package com.oblatia.ecomain.model;

import java.io.Serializable;

/**
 * Page setup of the saving tool: background, header, search box and the first-visit guide.
 */
public class SavingToolConfigModel implements Serializable {
    public String bg_pict_url;
    /** 2: search bar at the bottom of the header */
    public int header_style;
    public ToolHeader header;
    public ToolSearch search;
    public ToolGuide fresh_guide_info;

    public static class ToolHeader implements Serializable {
        public String title;
        public String bg_pict_url;
    }

    public static class ToolSearch implements Serializable {
        public String title;
        public String btn_str;
        public String search_str;
        /** 1: the shop windows come before the search box */
        public int market_position;
    }

    /** first-visit guide; its picture comes from the saved "save_tool_guide" setting */
    public static class ToolGuide implements Serializable {
    }
}
