package com.quavolix.crsdk.listener;

import com.quavolix.crsdk.model.CRModel;

/**
 * Hears a community banner: shown or hidden, a page turned to, an ad tapped.
 */
public interface OnCommunityHomeBannerListener {
    void onBannerShow();

    void onBannerHide();

    void onPageSelect(CRModel model, int position);

    void onClickAD(CRModel model, int position);
}
