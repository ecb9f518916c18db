/*
 * Wraps the base alert dialog as the "install the downloaded package" prompt, with caller-given OK
 * text and a fixed "later" button; both buttons go to the caller's listener, and a cancel of the
 * dialog itself is reported as onClose.
 */
package com.oblatia.framework.ui.appupdate;

import android.app.Activity;
import android.content.DialogInterface;

import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;

/**
 * "The new version is downloaded": install now, or later. Closing it (back key) is reported as
 * onClose.
 */
public class AppInstallDialog extends XiuAlertDialog {

    public interface onDialogClickListener {
        void onOk();

        void onCancle();

        void onClose();
    }

    public AppInstallDialog(Activity activity, String title, String okText) {
        super(activity, title, null);
        setButtonOkText(okText);
        setButtonCancleText("以后再说");
    }

    /**
     * Each call replaces both listeners; the listener is called without a null check, so it must
     * not be null.
     */
    public AppInstallDialog setOnDialogClickListener(final onDialogClickListener listener) {
        setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onOk() {
                listener.onOk();
            }

            @Override
            public void onCancle() {
                listener.onCancle();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onClose();
            }
        });
        // Returns the dialog so calls can be chained.
        return this;
    }
}
