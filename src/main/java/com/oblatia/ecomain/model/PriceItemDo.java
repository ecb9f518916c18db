/*
 * Holds one price item's computed font size and position, both set by the constructor, plus an
 * optional text value.
 */
package com.oblatia.ecomain.model;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * 价格item 计算之后的大小，位置
 */
public class PriceItemDo {
    public static ChangeQuickRedirect changeQuickRedirect;
    float mFontSize;
    int position;
    /**
     * Null until setStrValue is called; the constructor does not set it.
     */
    String mStrValue;

    public PriceItemDo(float fontSize, int position) {
        this.mFontSize = fontSize;
        this.position = position;
    }

    public float getFontSize() {
        return mFontSize;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setFontSize(float fontSize) {
        this.mFontSize = fontSize;
    }

    public String getStrValue() {
        return mStrValue;
    }

    public void setStrValue(String strValue) {
        this.mStrValue = strValue;
    }
}
