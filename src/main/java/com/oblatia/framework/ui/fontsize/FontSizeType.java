/*
 * Font size choices, each tied to the int that FontSizeManager stores in preferences.
 */
package com.oblatia.framework.ui.fontsize;

public enum FontSizeType {
    NORMAL(0),      // 普通

    LARGE(1);       // 大

    private final int mValue;

    FontSizeType(int val) {
        this.mValue = val;
    }

    public int getValue() {
        return mValue;
    }
}
