package com.oblatia.ecobase.widget.guideView.interf;

import android.view.View;

/**
 * 新手蒙层上部View的点击事件
 */
public interface OnViewInTopClickListener<T> {
    /**
     * 按钮点击事件
     *
     * @param view 被点击的View
     * @param t    需要透传的参数泛型
     */
    void onViewClick(View view, T t);
}
