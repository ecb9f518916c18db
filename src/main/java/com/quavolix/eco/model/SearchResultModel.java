/*
 * Search response holding category entries and the item page. CategoryModel is a non-static inner
 * class, so it needs an enclosing instance.
 */
package com.quavolix.eco.model;

import java.io.Serializable;
import java.util.List;

public class SearchResultModel implements Serializable {
    public List<CategoryModel> category_data;
    public SearchResultTBModel item_data;

    public class CategoryModel implements Serializable{
        public long id;
        public String  name;
    }
}
