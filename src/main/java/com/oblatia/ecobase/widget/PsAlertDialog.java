package com.oblatia.ecobase.widget;

import android.app.Activity;

import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;

/**
 * The app's two-button alert (title, text, OK and cancel) as the eco and setting screens open it:
 * the framework's XiuAlertDialog, with a title resource of -1 for no title, and a force mode for
 * prompts that must be answered with OK.
 */
public class PsAlertDialog extends XiuAlertDialog {

    public PsAlertDialog(Activity context, String title, String content) {
        super(context, title, content);
    }

    public PsAlertDialog(Activity context, int title, int content) {
        super(context, title > 0 ? context.getString(title) : null, context.getString(content));
        if (title <= 0) {
            setTitleVisible(false);
        }
    }

    /** Only OK is left, and neither back nor a touch outside closes the dialog. */
    public PsAlertDialog setForceMode() {
        setCancelable(false);
        setOutsideCancelable(false);
        setSingleButtonMode();
        return this;
    }
}
