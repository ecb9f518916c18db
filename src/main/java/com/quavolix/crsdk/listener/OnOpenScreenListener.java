package com.quavolix.crsdk.listener;

import com.quavolix.crsdk.model.CRModel;

/**
 * Hears the open-screen ad: none to show, shown, tapped (whether the tap opens its page), closed,
 * shown to the end.
 */
public interface OnOpenScreenListener {
    void noAd();

    void onStart(CRModel model);

    void onClickAD(CRModel model, boolean needJump);

    void onCloseAD(CRModel model);

    void onShowComplete(CRModel model);
}
