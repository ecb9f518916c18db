package com.quavolix.eco.search.bean;

import com.oblatia.ecobase.jd.oauth.FhSearchJdAuthModel;

import java.io.Serializable;
import java.util.List;

/**
 * One page of search results.
 */
public class SearchResultModel implements Serializable {
    public List<SearchResultItemModel> item_list;
    public boolean has_more;
    public int total;
    public int list_style;
    public int display_type;
    public String footer_slogan;
    /** 1: no exact match, the list shows recommendations under recommend_tip. */
    public int search_result_type;
    public String recommend_tip;
    public String task_finish_tip;
    /** 1: the results need a Jingdong authorization, auth_info describes it. */
    public int result_type;
    public FhSearchJdAuthModel auth_info;
}
