package com.oblatia.ecobase.entitys;

import java.util.*;

public class ExposureRecordDo {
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
    public static ExposureRecordDo getDo(String arg0, String arg1) { return null; }
}
