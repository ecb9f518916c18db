/*
 * Maps the three item styles to the integers 1, 2 and 3. valueOf(int) turns a stored number back
 * into its constant and returns null for any other number, such as 0 or 4.
 */
package com.quavolix.crsdk.view;

public enum  CrViewStyle {
    STYLE_ONE(1), STYLE_TWO(2), STYLE_THREE(3);


    private int styleValue;

    public static CrViewStyle valueOf(int styleValue) {
        switch (styleValue) {
            case 1:
                return STYLE_ONE;
            case 2:
                return STYLE_TWO;
            case 3:
                return STYLE_THREE;
            default:
                return null;
        }
    }

    public int value() {
        return styleValue;
    }
    CrViewStyle(int styleValue) {
        this.styleValue = styleValue;
    }

}
