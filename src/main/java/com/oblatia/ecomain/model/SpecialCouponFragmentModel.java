package com.oblatia.ecomain.model;

import java.io.Serializable;

/**
 * What a coupon-tab page of a session needs: the session (copied from SpecialGoodsModel), the tab
 * and the page to load.
 */
public class SpecialCouponFragmentModel implements Serializable {
    public long brand_area_id;
    public long brand_area_start_time;
    public long brand_area_end_time;
    public long now_time;
    public boolean is_timer;
    public int list_style;
    public long next_brand_area_id;
    public CouponTabModel couponTabModel;
    public int page;
}
