package com.oblatia.ecobase.data;

import java.io.Serializable;

/**
 * Ad of one ad position (the sign-in dialog's): ad_type "1" is an SDK ad, other types show the
 * material sent with it.
 */
public class AdPositionConfigModel implements Serializable {
    public String ad_type;
    public MaterialData material_data;

    public static class MaterialData implements Serializable {
    }
}
