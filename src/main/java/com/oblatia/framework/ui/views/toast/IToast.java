package com.oblatia.framework.ui.views.toast;

import android.view.View;

/**
 * A short message shown over the screen, as ToastUtils drives it.
 */
public interface IToast {
    void setView(View view);

    void setDuration(int duration);

    void setGravity(int gravity, int xOffset, int yOffset);

    void show();
}
