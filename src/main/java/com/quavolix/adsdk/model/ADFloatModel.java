package com.quavolix.adsdk.model;

import java.io.Serializable;

/**
 * The pictures of a floating ad: the big one shown first and the small one it folds to.
 */
public class ADFloatModel implements Serializable {
    public String big_img;
    public String small_img;

    public String getBig_img() {
        return big_img;
    }

    public String getSmall_img() {
        return small_img;
    }
}
