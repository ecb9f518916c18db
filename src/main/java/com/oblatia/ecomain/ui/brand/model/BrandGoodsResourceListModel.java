/*
 * Serializable group of resource link entries, sent together with an integer list_style value.
 */
package com.oblatia.ecomain.ui.brand.model;

import java.io.Serializable;
import java.util.List;

public class BrandGoodsResourceListModel implements Serializable {

    /**
     * list_style : 1
     */

    public int list_style;
    public List<BrandGoodsResourceLinkValueModel> link_value;
}
