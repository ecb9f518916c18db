/*
 * Holds one shared string constant, the search-result refresh path key.
 */
package com.oblatia.ecobase.proxy;

import java.util.*;

public class EcoProxyUtil {
    public static final String PATH_SEARCH_RESULT_REFRESH = "path_search_result_refresh";
}
