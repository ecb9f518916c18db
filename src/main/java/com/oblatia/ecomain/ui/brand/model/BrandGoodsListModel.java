package com.oblatia.ecomain.ui.brand.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of brand goods; no_more_str is the text shown once has_more is false.
 */
public class BrandGoodsListModel implements Serializable {


    /*
    item_list : [] 商品集合
    has_more : true 是否有更多数据
    page : 1 页数
    no_more_str : 没有更多了 没有更多数据显示的文案
    */
    public int page;// 页数
    public String no_more_str;
    public List<BrandGoodsItemModel> item_list;
    public boolean has_more;// 是否有更多数据
}
