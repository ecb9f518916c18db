// Stand-in for NotchFit (com.wcl.notchfit): whether the screen has a notch, and its height.
package com.wcl.notchfit.args;

/**
 * Height is the cutout's top safe inset in pixels, and stays 0 when no cutout was found.
 */
public class NotchProperty {
    private boolean notchEnable;
    private int notchHeight;
    private String manufacturer;

    public boolean isNotchEnable() {
        return notchEnable;
    }

    public void setNotchEnable(boolean notchEnable) {
        this.notchEnable = notchEnable;
    }

    public int getNotchHeight() {
        return notchHeight;
    }

    public void setNotchHeight(int notchHeight) {
        this.notchHeight = notchHeight;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }
}
