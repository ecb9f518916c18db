/*
 * Passes each IToast call straight to one platform Toast created with the caller's context, so
 * every show displays that same instance.
 */
package com.oblatia.framework.ui.views.toast;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * The platform's toast, shown with the caller's context.
 */
public class SystemToast implements IToast {

    private final Toast toast;

    public SystemToast(Context context) {
        toast = new Toast(context);
    }

    @Override
    public void setView(View view) {
        toast.setView(view);
    }

    @Override
    public void setDuration(int duration) {
        toast.setDuration(duration);
    }

    @Override
    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    @Override
    public void show() {
        toast.show();
    }
}
