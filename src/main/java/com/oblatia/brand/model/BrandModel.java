/*
 * One page of a brand listing: its items, header and footer text, and paging fields has_more, page
 * and total.
 */
package com.oblatia.brand.model;

import java.io.Serializable;
import java.util.List;

/**
 * Description :) 专场
 */

public class BrandModel implements Serializable {

    public String name;
    public int list_style;                // 列表样式
    public List<BrandItemModel> item_list; // 品牌商品列表

    public String top_text;
    public String bottom_text;
    public boolean has_more;//是否有下一页
    public int page;

    public int total;
    public String message;
}
