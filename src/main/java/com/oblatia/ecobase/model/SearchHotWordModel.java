/*
 * Groups of hot search words, each shown at its own position in a result list.
 */
package com.oblatia.ecobase.model;

import java.util.*;

public class SearchHotWordModel {
    public List<HomeHotWordModel> recommend_keyword_group;
}
