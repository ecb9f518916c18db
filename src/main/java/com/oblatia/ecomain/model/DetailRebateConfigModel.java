package com.oblatia.ecomain.model;

import java.io.Serializable;

/**
 * The goods detail's rebate block settings (a config string): whether it shows and the texts and
 * times of the rebate state query.
 */
public class DetailRebateConfigModel implements Serializable {
    public boolean is_show = true;
    public RebateConfig rebate_config;

    public static class RebateConfig implements Serializable {
        public String rebate_default_icon;
        public String rebate_default_tip;
        public String rebate_query_tip;
        public String rebate_redirect_tip;
        public String rebate_noresult_tip;
        public String rebate_noresult_redirect_url;
        /** Seconds between two queries. */
        public int rebate_query_space_time;
        /** Seconds a query goes on in all. */
        public int rebate_query_all_time;
    }
}
