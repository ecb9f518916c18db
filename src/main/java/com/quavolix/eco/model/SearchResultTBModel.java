/*
 * One page of search results: a has_more flag, the page number, the total count and the item list.
 */
package com.quavolix.eco.model;

import java.io.Serializable;
import java.util.List;

public class SearchResultTBModel implements Serializable {
    public boolean has_more;
    public int page;
    public int total;
    public List<SearchResultItemModel> data;
}
