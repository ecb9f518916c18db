/*
 * No-op OnShopWindowListener, so a caller can override just the click or just the exposure
 * callback it needs.
 */
package com.oblatia.ecobase.view.shopwindow;

import android.view.View;

import com.oblatia.ecobase.model.ShopWindowActivityModel;

public class OnShopWindowHelper implements OnShopWindowListener {
    /**
     * 橱窗内区域控件点击回调
     */
    @Override
    public void onChildClick(View view, int position, int innerPosition, boolean isExpose, ShopWindowActivityModel mainData, ChildViewParams params) {

    }

    /**
     * 橱窗内区域曝光回调
     */
    @Override
    public void onChildExpose(View v, int position, int innerPosition, boolean isCover, ShopWindowActivityModel mainData, ChildViewParams params) {

    }

}
