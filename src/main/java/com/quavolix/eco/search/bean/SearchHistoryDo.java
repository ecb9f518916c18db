package com.quavolix.eco.search.bean;

import com.oblatia.sdk.common.database.BaseDO;

/**
 * One search of the search history, kept in the database: the word searched and the word shown.
 */
public class SearchHistoryDo extends BaseDO {
    public String searchWord;
    public String displayWord;
}
