package com.oblatia.ecomain.model;

import java.io.Serializable;
import java.util.List;

/**
 * Head of "my subsidy": title bar button, hint and the tabs.
 */
public class SubsidyCommonModel implements Serializable {
    public String right_btn_str;
    public String right_btn_redirect_url;
    public String discounts_tips_str;
    public List<SubsidyTabList> tab_list;

    public static class SubsidyTabList implements Serializable {
        public String title;
        /** sent as sub_status */
        public int status;
    }
}
