package com.oblatia.eco_youpin_base.model;

import java.io.Serializable;

/**
 * One promotion tag of a YouPin goods or sku (promotion_tag_list): the words the tag shows.
 */
public class PromotionYouPinTag implements Serializable {

    private String tag;

    public String getTag() {
        return tag;
    }
}
