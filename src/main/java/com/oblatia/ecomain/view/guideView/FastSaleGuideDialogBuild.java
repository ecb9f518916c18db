package com.oblatia.ecomain.view.guideView;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.oblatia.ecobase.widget.guideView.HollowInfo;
import com.oblatia.ecobase.widget.guideView.dialog.NoInterceptViewAlertDialog;

/**
 * The guide of the flash sale entry, built from a {@link Curtain}: a full-screen dialog holding
 * the mask and the guide layout. Touches on the highlighted view reach the activity when the
 * curtain does not intercept them.
 */
public class FastSaleGuideDialogBuild {

    private final Curtain curtain;
    private final GuideView guideView;
    private final NoInterceptViewAlertDialog dialog;

    FastSaleGuideDialogBuild(Curtain curtain) {
        this.curtain = curtain;
        SparseArray<HollowInfo> passThrough = new SparseArray<>();
        if (!curtain.interceptTouch) {
            for (int i = 0; i < curtain.hollows.size(); i++) {
                passThrough.put(i, curtain.hollows.get(i).info);
            }
        }
        dialog = new NoInterceptViewAlertDialog(curtain.activity, android.R.style.Theme_Translucent_NoTitleBar,
                passThrough, curtain.clickListener);
        dialog.setOwnerActivity(curtain.activity);
        dialog.setCancelable(curtain.cancelable);
        guideView = new GuideView(curtain.activity, curtain.hollows, curtain.maskColor);
        FrameLayout content = new FrameLayout(curtain.activity);
        content.addView(guideView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (curtain.guideLayout != 0) {
            LayoutInflater.from(curtain.activity).inflate(curtain.guideLayout, content, true);
        }
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /** The view the guide points at; the mask's first hollow follows it. */
    public void setTargetView(View targetView) {
        refreshTargetView(targetView);
    }

    public void refreshTargetView(View targetView) {
        guideView.updateFastSaleTargetView(targetView);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public Dialog getGuideDialog() {
        return dialog;
    }

    public GuideView getGuideView() {
        return guideView;
    }
}
