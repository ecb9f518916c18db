package com.oblatia.ecomain.ui.sign.view;

import com.oblatia.ecomain.ui.sign.model.TitleModel;

/**
 * tab点击回调
 */

public interface OnTabClickListener {

    /**
     * 点击
     * @param position
     * @param titleModel
     */
    void onTabClick(int position,TitleModel titleModel);
}
