package com.oblatia.ecomain.model;

import com.oblatia.ecobase.model.ChannelBrandItemBean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a second-level category's goods (the classify tab): the goods as channel items,
 * whether more pages follow, the total count and the list style the server asks for.
 */
public class SecondClassifyModle implements Serializable {
    public boolean has_more;
    public int page;
    public int total;
    public int list_style;
    public List<ChannelBrandItemBean> item_list;
}
