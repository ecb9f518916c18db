/*
 * Serializable top-level resource response holding a title and a list of resource groups, each
 * group holding its links.
 */
package com.oblatia.ecomain.ui.brand.model;

import java.io.Serializable;
import java.util.List;

public class BrandGoodsResourceModel implements Serializable {//返回的最外层

    /**
     * title : 品牌资源位 品牌资源位有标题title
     */

    public String title;
    public List<BrandGoodsResourceListModel> resource_list;
}
