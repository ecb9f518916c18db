package com.oblatia.ecobase.data;

import java.io.Serializable;
import java.util.List;

/**
 * Ad of one ad position (the sign-in dialog's): ad_type "1" is an SDK ad, other types show the
 * material sent with it.
 */
public class AdPositionConfigModel implements Serializable {
    public boolean is_show;
    public String ad_type;
    public MaterialData material_data;

    /** The material of an own ad: up to three pictures, with an optional title. */
    public static class MaterialData implements Serializable {
        public String id;
        public String title;
        public String display_style;
        public List<MaterialDataBean> data;
    }

    public static class MaterialDataBean implements Serializable {
        public String image;
        public String redirect_url;
    }
}
