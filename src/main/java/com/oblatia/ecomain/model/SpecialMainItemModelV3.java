package com.oblatia.ecomain.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the goods of a special session tab (api/brand_area/item_list_v2).
 */
public class SpecialMainItemModelV3 implements Serializable {
    public int page;
    public boolean has_more;
    public List<SpecialShopItemModel> item_list;
}
