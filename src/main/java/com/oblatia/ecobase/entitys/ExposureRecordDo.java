package com.oblatia.ecobase.entitys;

/**
 * One exposure (a goods, banner or ad shown on screen) recorded for the statistics.
 */
public class ExposureRecordDo {
    public String type;
    public String position;
    public int times;
    public String brand_area_id;
    public String item_id;
    public String left_item_id;
    public String rb_item_id;
    public String rt_item_id;
    public String top_pic_id;
    public String coupons_id;
    public String ad_id;
    public String banner_id;
    public String functional_category_id;
    public String redirectUrl;

    /** A new record of what stands at position on the page or list type. */
    public static ExposureRecordDo getDo(String type, String position) {
        ExposureRecordDo record = new ExposureRecordDo();
        record.type = type;
        record.position = position;
        return record;
    }

    /** A new record of a brand area's exposure (sessions, brand cards). */
    public static ExposureRecordDo get(String brandAreaId) {
        return get(brandAreaId, null);
    }

    /** A new record of one goods (item_id) of a brand area. */
    public static ExposureRecordDo get(String brandAreaId, String itemId) {
        ExposureRecordDo record = new ExposureRecordDo();
        record.brand_area_id = brandAreaId;
        record.item_id = itemId;
        return record;
    }
}
