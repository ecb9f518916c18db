package com.oblatia.ecobase.widget.guideView.interf;

import android.app.Dialog;

/**
 * 镂空view点击的监听
 */
public interface CoverViewClickListener {

    /**
     * 点击事件 暴露
     *
     * @param isInner 判断是否为镂空区域的点击
     * @param dialog  当前的Dialog
     */
    void onCoverClick(boolean isInner, Dialog dialog);
}
