package com.oblatia.ecomain.model;

import com.oblatia.ecobase.model.CollectChannelBrandItem;

import java.io.Serializable;

/**
 * A row of the collected goods list: item_type 1 a section title, 3 a goods on sale, 5 a goods
 * off the shelf; isSelected in edit mode.
 */
public class CollectionViewItemModel implements Serializable {
    public int position;
    public int item_type;
    public String title;
    public CollectChannelBrandItem item;
    public boolean isSelected;
}
