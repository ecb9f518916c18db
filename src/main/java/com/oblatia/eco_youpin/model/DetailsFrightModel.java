/*
 * Holds an item's freight charge and its threshold, both ints that stay 0 until set. Nothing here
 * links the two values.
 */
package com.oblatia.eco_youpin.model;

import java.io.Serializable;

/**
 * 商品详情-运费模型
 */
public class DetailsFrightModel implements Serializable {

    private int freight;
    private int threshold;

    public int getFreight() {
        return freight;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setFreight(int freight) {
        this.freight = freight;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }
}
