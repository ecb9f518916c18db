/*
 * Shows a title-less, cancelable dialog with a transparent window background and the
 * dialog_common_with_bg layout, which closes from its iv_close view, a touch outside or the back
 * key. The dialog registers itself as its own dismiss listener, and the showing flag it keeps is
 * set in show and cleared in onDismiss, so a repeated show does not reach the platform show while
 * the dialog is already open.
 */
package com.oblatia.ecobase.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.R;

/**
 * 带背景的通用弹窗，点击关闭按钮关闭
 */
public class CommonWithBgDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;  // patch管理器
    /**
     * True from a show that reached super.show until onDismiss clears it.
     */
    private boolean showing;

    public CommonWithBgDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // When PatchProxy reports the call as supported, none of the setup below runs.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4791, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setOnDismissListener(this);
        // This must come before setContentView, because the platform refuses window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_common_with_bg);
        findViewById(R.id.iv_close).setOnClickListener(this);

    }
    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4793, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        int id = view.getId();
        if (R.id.iv_close == id) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        showing = false;
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4792, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A second show before dismissal is ignored, so two quick calls open the window only once.
        if (!showing) {
            showing = true;
            super.show();
        }
    }
}
