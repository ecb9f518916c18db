/*
 * Callback interface with a single onClick method that receives a View.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.view.View;

public interface OnIconClickListener {
    /**
     * 按钮监听
     */
    public void onClick(View view) ;
}
