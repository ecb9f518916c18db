package com.oblatia.framework.ui.views.toast;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * The app's own toast, kept on the application context so that it outlives the screen that asked
 * for it; ToastUtils switches to it where the platform's toast is not shown.
 */
public class QuavolixToast implements IToast {

    private final Context appContext;
    private View view;
    private int duration = Toast.LENGTH_SHORT;
    private int gravity;
    private int xOffset;
    private int yOffset;
    private Toast current;

    public QuavolixToast(Context context) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void setView(View view) {
        this.view = view;
    }

    @Override
    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void setGravity(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    @Override
    public void show() {
        cancel();
        current = new Toast(appContext);
        current.setView(view);
        current.setDuration(duration);
        if (gravity != 0) {
            current.setGravity(gravity, xOffset, yOffset);
        }
        current.show();
    }

    private void cancel() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }
}
