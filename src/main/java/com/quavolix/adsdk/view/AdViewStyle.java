/*
 * Three ad layout styles, each tied to an integer value from 1 to 3. valueOf(int) maps a number
 * back to its style, and value() gives the number.
 */
package com.quavolix.adsdk.view;

public enum AdViewStyle {
    STYLE_ONE(1),
    STYLE_TWO(2),
    STYLE_THREE(3);

    public static AdViewStyle valueOf(int i) {
        switch (i) {
            case 1:
                return STYLE_ONE;
            case 2:
                return STYLE_TWO;
            case 3:
                return STYLE_THREE;
            default:
                break;
        }

        // Any number other than 1, 2 or 3 yields null, so callers must check the result.
        return null;
    }

    private int styleValue;

    AdViewStyle(int style) {
        styleValue = style;
    }

    public int value() {
        return styleValue;
    }
}
