package com.oblatia.ecomain.model;

import com.oblatia.ecobase.model.CollectChannelBrandItem;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's collected goods (api/tae_item_favorite_list).
 */
public class CollectionItemModel implements Serializable {
    public int page;
    public boolean has_more;
    public List<CollectChannelBrandItem> default_item_list;
}
