package com.oblatia.ecobase.view.signdialog;

import com.oblatia.ucoin.data.UCoinSignInModel;

/**
 * The page behind the sign-in dialog: told when the user signed in from it and when a sign-in
 * answered with new U-coin data.
 */
public interface OnUcoinDataListener {
    void onLoginSuccess();

    void onUcoinData(UCoinSignInModel model);
}
