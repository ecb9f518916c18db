/*
 * Alert dialog that reuses XiuAlertDialog with a different layout resource. Each constructor hands
 * its arguments unchanged to the matching superclass constructor.
 */
package com.oblatia.framework.ui.widgets.dialog;

import android.app.Activity;
import android.content.Context;

import com.oblatia.framework.ui.R;

/**
 * 权限弹框
 *
 */
public class PermissionsXiuAlertDialog extends XiuAlertDialog {

    public PermissionsXiuAlertDialog(Activity context, String title, String content) {
        super(context,title,content);
    }

    /**
     * getLayout reads no instance fields, so it returns the same resource whenever the superclass
     * asks for it, including during construction.
     */
    @Override
    protected int getLayout() {
        return R.layout.layout_permissions_dialog_alert_pink;
    }

    public PermissionsXiuAlertDialog(Activity context, int title, int content) {
        super(context,title,content);
    }

    public PermissionsXiuAlertDialog(Context context, String title, String content) {
        super(context,title,content);
    }

    public PermissionsXiuAlertDialog(Activity context, String title) {
        super(context,title);
    }
}
