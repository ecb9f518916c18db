package com.quavolix.eco.search.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The words suggested for what a user is typing.
 */
public class SearchItemModel implements Serializable {
    public List<String> associate_keyword_list;
}
