/*
 * Groups circles by category: each entry pairs one TabCategoryModel with its list of BlockModel
 * circles.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;
import java.util.List;

/** The circle categories, each with its circles. */
public class TabCategoryHomeModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<CategoryBlocksModel> categories;

    /**
     * Null and an empty list both count as empty; a single category with no forums makes the model
     * non-empty.
     */
    public boolean isEmpty() {
        return categories == null || categories.isEmpty();
    }

    public static class CategoryBlocksModel implements Serializable {
        private static final long serialVersionUID = 1L;

        public TabCategoryModel category;
        public List<BlockModel> forums;
    }
}
