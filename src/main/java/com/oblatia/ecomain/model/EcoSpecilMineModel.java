package com.oblatia.ecomain.model;

import com.oblatia.ecobase.model.ChannelBrandItemBean;

import java.io.Serializable;
import java.util.List;

/**
 * The recommendation block of the mine and rebate pages: a header picture with its link, a brand
 * area's goods and a bottom button with its link.
 */
public class EcoSpecilMineModel implements Serializable {
    public String header_pict_url;
    public String header_redirect_url;
    public String mall_id;
    public List<ChannelBrandItemBean> item_list;
    public String bottom_str;
    public String bottom_redirect_url;
}
