/*
 * Full-screen, transparent dialog that shows a bubble panel at a top margin set by the caller.
 * showBubble is the public entry point: it sets the cancel flags and shows the dialog, and showing
 * it runs onCreate, which inflates the layout and sets up the click handlers. A click on the
 * button posts ShowNewRemindEventMessage(true), and a click on the content background posts it
 * with false; both dismiss the dialog first. The back key dismisses the dialog without posting an
 * event.
 */
package com.quavolix.eco.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavolix.eco.R;
import com.quavolix.eco.event.ShowNewRemindEventMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import de.greenrobot.event.EventBus;

public class NewClassifyBubbleDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    private LinearLayout linearLayout;
    /**
     * Top margin in pixels, applied to the bubble panel once the panel has a size.
     */
    private int topMargin;

    public NewClassifyBubbleDialog(Context context, int topMargin) {
        super(context, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        this.topMargin = topMargin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3115)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3115);
        } else {
            super.onCreate(savedInstanceState);
            // The dialog is its own dismiss listener, so onDismiss runs after any dismissal.
            this.setOnDismissListener(this);
            this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            this.setContentView(R.layout.layout_dialog_new_classify_bubble);
            this.findViewById(R.id.button).setOnClickListener(this);
            linearLayout = (LinearLayout) this.findViewById(R.id.linear);
            // Posted with a 10 ms delay so that by the time it runs, layout has normally given the
            // panel a size. The new params copy that size and change only the margins.
            linearLayout.postDelayed(new Runnable() {
                // Each anonymous class has its own static redirect field, separate from the
                // dialog's field.
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3113)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3113);
                    } else {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(linearLayout.getWidth(), linearLayout.getHeight());
                        // Margins are raw pixels: topMargin from the caller, 10 px on the right
                        // and bottom, and none on the left.
                        params.setMargins(0, topMargin, 10, 10);
                        linearLayout.setLayoutParams(params);
                    }
                }
            }, 10);

            ((RelativeLayout) this.findViewById(R.id.content)).setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 3114)) {
                        PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 3114);
                    } else {
                        // A tap on the background dismisses and reports false, unlike the button,
                        // which reports true.
                        dismissDialog();
                        EventBus.getDefault().post(new ShowNewRemindEventMessage(false));
                    }
                }
            });
        }
    }

    private void dismissDialog() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3116)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3116);
        } else {
            // Every close path in this class goes through here to Dialog.dismiss.
            super.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 3117)) {
            PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 3117);
        } else {
            dismissDialog();
            EventBus.getDefault().post(new ShowNewRemindEventMessage(true));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog}, this, changeQuickRedirect, false, 3118)) {
            PatchProxy.accessDispatchVoid(new Object[]{dialog}, this, changeQuickRedirect, false, 3118);
        } else {
            // Runs after every dismissal, including those started by dismissDialog, and calls
            // dismissDialog again.
            dismissDialog();
        }
    }

    private void showDialog() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3119)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3119);
        } else {
            // Applied just before each show; with cancelable set to false, the back key is left to
            // onKeyDown below.
            setCanceledOnTouchOutside(true);
            setCancelable(false);
            super.show();
        }
    }

    public void showBubble() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3120)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3120);
        } else {
            showDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, 3121)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, 3121);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
