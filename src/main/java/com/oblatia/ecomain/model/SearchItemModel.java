package com.oblatia.ecomain.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of goods suggested for a typed search word: the list under the search box.
 */
public class SearchItemModel implements Serializable {
    public List<ItemModel> items;

    /** A suggested goods: its name is what the list shows and what a tap searches for. */
    public static class ItemModel implements Serializable {
        public String name;
    }
}
