/*
 * Callbacks for clicks on and exposure of areas inside a shop window, each given the view, the
 * window and inner positions, a flag, the window model and its ChildViewParams.
 */
package com.oblatia.ecobase.view.shopwindow;

import android.view.View;

import com.oblatia.ecobase.model.ShopWindowActivityModel;

public interface OnShopWindowListener {
    /**
     * 橱窗内区域控件点击回调
     */
    void onChildClick(View view, int position, int innerPosition, boolean isExpose, ShopWindowActivityModel mainData, ChildViewParams params);

    /**
     * 橱窗内区域曝光回调
     */
    void onChildExpose(View v, int position, int innerPosition, boolean isExpose, ShopWindowActivityModel model, ChildViewParams params);
}
