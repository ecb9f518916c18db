package com.oblatia.ecobase.data;

import com.oblatia.framework.ui.views.RoundedImageView;

/**
 * A screen that shows the signed-in user's coins and avatar.
 */
public interface ISignView {

    /** Shows the user's coin count. */
    void updateCoinNumber(String coinCount);

    /** Loads the user's avatar into targetView. */
    void showUserPhoto(RoundedImageView targetView);
}
