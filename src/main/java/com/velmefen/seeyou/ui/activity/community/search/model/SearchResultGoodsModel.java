package com.velmefen.seeyou.ui.activity.community.search.model;

import java.io.Serializable;

/** A good found by the community search, with its prices and where a tap leads. */
public class SearchResultGoodsModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public int item_id;
    public String name;
    public String picture;
    public String vip_price;
    public String original_price;
    public String promotion_text;
    public String purchase_btn;
    public String redirect_url;
}
