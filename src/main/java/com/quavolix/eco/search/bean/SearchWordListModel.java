package com.quavolix.eco.search.bean;

import java.util.List;

/**
 * The words the search page lists: the history read from the database.
 */
public class SearchWordListModel {
    public List<SearchHistoryDo> historyDoList;
}
