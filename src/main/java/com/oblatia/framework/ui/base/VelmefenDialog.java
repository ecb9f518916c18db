/*
 * Dialog base class that hooks framework services into the standard dialog lifecycle. Its attach
 * and detach callbacks add it to and remove it from the shared VelmefenDialogManager. Touch
 * dispatch reports each event before normal handling, and show tints the window after it appears.
 */
package com.oblatia.framework.ui.base;

import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.Window;

import com.oblatia.framework.base.FrameworkDialog;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.ui.touchstatics.TouchStaticsManager;
import com.oblatia.framework.ui.utils.GrayColorFliter;

/**
 * Base dialog. It registers with VelmefenDialogManager while attached, reports touches to
 * TouchStaticsManager and applies the gray filter when shown.
 */
public class VelmefenDialog extends FrameworkDialog {
    public VelmefenDialog(Context context) {
        super(context);
    }

    public VelmefenDialog(Context context, int theme) {
        super(context, theme);
    }

    protected VelmefenDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each event is reported together with the activity the watcher currently holds, and then
        // dispatched normally, so the report never consumes a touch.
        TouchStaticsManager.getInstance().handleTouch(QuavolixWatcher.getInstance().getActivityWatcher().getCurrentActivity(), ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Together with onDetachedFromWindow this keeps VelmefenDialogManager.hasDialogs() true while
     * any VelmefenDialog window is attached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        VelmefenDialogManager.getInstance().addDialog(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        VelmefenDialogManager.getInstance().removeDialog(this);
    }

    @Override
    public void show() {
        // The gray filter runs after super.show, when the window's decor view exists; a null
        // window skips the filter.
        super.show();
        Window window = this.getWindow();
        if (window != null) {
            GrayColorFliter.getInstance().makeGray(window.getDecorView());
        }
    }

}
