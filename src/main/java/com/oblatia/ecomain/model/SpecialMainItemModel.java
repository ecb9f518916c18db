package com.oblatia.ecomain.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a special sale session's goods (api/brand_area/item_list), with the session's main
 * goods on the first page.
 */
public class SpecialMainItemModel implements Serializable {
    public int page;
    public boolean has_more;
    public SpecialShopItemModel main_item;
    public List<SpecialShopItemModel> item_list;
}
