package com.oblatia.ecomain.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the special-sale waterfall.
 */
public class SpecialFallsModel implements Serializable {
    public int page;
    public boolean has_more;
    public String bottom_str;
    public List<SpecialFallsItemModel> list;
}
