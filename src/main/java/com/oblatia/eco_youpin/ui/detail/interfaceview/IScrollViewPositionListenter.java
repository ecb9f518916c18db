/*
 * Callback that receives the scroll index chosen by a tapped header tab.
 */
package com.oblatia.eco_youpin.ui.detail.interfaceview;

public interface IScrollViewPositionListenter {
    public void updateScrollViewPosition(int y);
}
