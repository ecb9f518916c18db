package com.oblatia.ecomain.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Saved setup of the cash-back order list: the tip and the tabs (bread_crumbs: tab type to title).
 */
public class OrderConfigModel implements Serializable {
    public String tips_str;
    public Map<String, String> bread_crumbs;
}
