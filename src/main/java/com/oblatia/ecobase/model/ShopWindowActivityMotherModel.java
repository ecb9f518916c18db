package com.oblatia.ecobase.model;

import java.util.Map;

/** One activity of a mother shop window: its texts, picture, page, countdown and BI data. */
public class ShopWindowActivityMotherModel {
    public String title;
    public String sub_title;
    public String redirect_url;
    public Map<String, Object> bi_data;
    public String id;
    public String picture_url;
    public String timer;
}
