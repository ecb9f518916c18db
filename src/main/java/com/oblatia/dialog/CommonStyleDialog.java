package com.oblatia.dialog;

import android.app.Activity;

import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;

/**
 * The app's common two-button prompt: a title, a text, a cancel and an ok button, with the
 * click listener and texts of XiuAlertDialog.
 */
public class CommonStyleDialog extends XiuAlertDialog {

    public CommonStyleDialog(Activity activity, String title, String content) {
        super(activity, title, content);
    }
}
