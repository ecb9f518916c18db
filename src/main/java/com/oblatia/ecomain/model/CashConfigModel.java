package com.oblatia.ecomain.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Saved setup of "my cash-back": title, top navigation and the order tabs (bread_crumbs: tab type
 * to title, e.g. {"1":"全部","3":"已到账"}).
 */
public class CashConfigModel implements Serializable {
    public String fanli_title;
    public String top_nav_title;
    public String top_nav_redirect_url;
    public Map<String, String> bread_crumbs;
}
