/*
 * Mutable record of a float price and an int count, both given to the constructor and changeable
 * later, plus a label that stays null until setLabel is called.
 */
package com.oblatia.ecobase.model;

import com.meituan.robust.ChangeQuickRedirect;

public class PriceItemDo {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The zero initializers are overwritten because the only constructor sets both fields.
     */
    float price = 0;
    int count = 0;

    String label;

    public PriceItemDo(float price, int count) {
        this.price = price;
        this.count = count;
    }


    public float getPrice() {
        return price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
