package com.oblatia.ecomain.ui.specialfalls.mvp;

import java.util.Map;

/**
 * One request of the waterfall venue: the page and the venue's link parameters (brand_area_id, pid...).
 */
public class SpecialRequestParams {
    public int page;
    public Map<String, String> params;
}
