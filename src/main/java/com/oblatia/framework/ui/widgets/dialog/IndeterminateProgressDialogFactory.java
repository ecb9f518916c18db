/*
 * Static factory for IndeterminateProgressDialog, whose constructors are package-private; each
 * method returns the dialog typed as ProgressDialog. createWithDefaultTips resolves a string
 * resource through createWithTipsRes and ends in createWithMessage. The icon and style variants
 * map one-to-one onto the dialog's constructors.
 */
package com.oblatia.framework.ui.widgets.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;

import com.oblatia.framework.ui.R;

public class IndeterminateProgressDialogFactory {
    /**
     * The constructor is private, so the class holds only static methods and is never
     * instantiated.
     */
    private IndeterminateProgressDialogFactory() {
    }

    public static ProgressDialog createIndeterminate(Activity context) {
        return new IndeterminateProgressDialog(context);
    }

    public static ProgressDialog createWithDefaultTips(Activity context) {
        return createWithTipsRes(context, R.string.progress_dialog_default_tips);
    }

    public static ProgressDialog createWithTipsRes(Activity context, @StringRes int tipsResId) {
        String message = context.getString(tipsResId);
        return createWithMessage(context, message);
    }

    public static ProgressDialog createWithMessage(Activity context, String message) {
        return new IndeterminateProgressDialog(context, message);
    }

    /**
     * An iconResId of 0 leaves the layout's own image in place.
     */
    public static ProgressDialog createWithIcon(Activity context, String message, @DrawableRes int iconResId) {
        return new IndeterminateProgressDialog(context, message, iconResId);
    }

    public static ProgressDialog createWithIconAndStyle(Activity context, String message, @DrawableRes int iconResId, @StyleRes int styleResId) {
        return new IndeterminateProgressDialog(context, message, iconResId, styleResId);
    }
}
