/*
 * Shows a LoadingView inside a list row and drives its state from a status code. setLoadingStatus
 * maps code 1002 to one of two LoadingView states, chosen by current connectivity, and maps code
 * 1003 to a third; initViews must run first to find the view.
 */
package com.oblatia.ecomain.ui.discountsale.viewholder;

import android.view.View;

import com.oblatia.ecobase.widget.recycle.BaseViewHolder;
import com.oblatia.ecomain.R;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

public class DiscountLoadingHolder extends BaseViewHolder {

    private LoadingView loadingView;
    private int screenWidth;


    public DiscountLoadingHolder(View view) {
        super(view);
    }

    @Override
    public void initViews(View view) {
        loadingView = view.findViewById(R.id.empty_loading);
        screenWidth = DeviceUtils.getScreenWidth(getContext());
    }


    /**
     * 设置loading状态
     *
     * @param status 加载状态码
     */
    public void setLoadingStatus(int status) {
        // Any code other than 1002 or 1003 leaves the LoadingView's current state untouched.
        if (status == 1002) {
            // 加载失败：区分有网和无网
            if (NetWorkStatusUtils.isNetworkAvailable(getContext())) {
                loadingView.setStatus(20200001);
            } else {
                loadingView.setStatus(30300001);
            }
        } else if (status == 1003) {
            loadingView.setStatus(111101);
        }

    }
}
