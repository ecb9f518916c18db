package com.oblatia.ecomain.model;

import java.io.Serializable;
import java.util.List;

/**
 * The search words the eco API offers: the hot words of the search page and the default words,
 * the first of which is the search box's hint. Cached under its class name.
 */
public class SearchKeyWordModel implements Serializable {
    public List<String> keyword_hot;
    public List<String> keyword_default;
}
