/*
 * Represents one home-market block: a typed list of sub-items that reports its layout as a
 * view-holder type. It can also produce an MD5 of its own Gson JSON, so two blocks with equal
 * fields give equal hashes.
 */
package com.oblatia.eco_youpin.model;

import com.google.gson.Gson;
import com.oblatia.eco_youpin_base.base.BaseYpViewHolder;
import com.oblatia.sdk.core.MD5Utils;

import java.io.Serializable;
import java.util.List;

public class MarketModel implements BaseYpViewHolder.MutiItemModel, Serializable {

    /**
     * 方格
     */
    public static final int ITEM_TYPE_GOODS_SHOPWINDOW = 3;
    /**
     * 满陈
     */
    public static final int ITEM_TYPE_PICTURE_TEXT_SHOPWINDOW = 2;
    /**
     * 大图
     */
    public static final int ITEM_TYPE_PICTURE_SHOPWINDOW = 1;

    public String title;
    public long remain_time;
    public String redirect_url;
    public String more_redirect_url;
    /**
     * 1大图  2满陈  3方格
     */
    public int type;
    public long module_id;
    public long module_resource_id;

    public List<SubItem> sub_list;
    private String md5;

    /**
     * Types 2 and 3 keep their value. Any other type, including 0, is shown as picture layout 1.
     */
    @Override
    public int getItemType() {
        return type == 2 ? ITEM_TYPE_PICTURE_TEXT_SHOPWINDOW : (type == 3 ? ITEM_TYPE_GOODS_SHOPWINDOW : ITEM_TYPE_PICTURE_SHOPWINDOW);
    }

    /**
     * Clears md5 before serializing because Gson skips null fields by default, which keeps the
     * previous hash out of the JSON being hashed. The new hash is stored in the field and
     * returned.
     */
    public String getMd5() {
        md5 = null;
        return md5 = MD5Utils.getMD5(new Gson().toJson(this).getBytes());
    }

    public static class SubItem implements Serializable {
        public String redirect_url;
        public String coupon_recivied_pict_url;
        public String pict_url;
        public int type;
        public long pub_item_id;
        public boolean coupon_recivied_status;
        public int final_price;
        public int reserve_price;
        public long resource_child_id;

    }
}
