/*
 * Full-screen guide dialog that draws a given bitmap exactly over the screen rectangle rcMatched
 * and places a tip view just above it. The image is positioned at once from the rectangle. The tip
 * needs its own measured height first, so it is moved in a one-shot global-layout listener. A tap
 * anywhere on the root dismisses the dialog.
 */
package com.quavolix.crsdk.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavolix.anna.client.impl.AnnaReceiver;
import com.quavolix.crsdk.R;
import com.oblatia.framework.ui.base.VelmefenDialog;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * 评价引导弹窗
 */
public class EvaluationGuideDialog extends VelmefenDialog {

    public EvaluationGuideDialog(Activity context, final Rect rcMatched, Bitmap bitmap) {
        super(context);
        initView(rcMatched, bitmap);
    }

    private void initView(final Rect rcMatched, Bitmap bitmap){
        // This must come before setContentView, because Android does not allow window features to
        // be requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_evaluation_guide);
        View root = findViewById(R.id.root);
        final View viewTip = root.findViewById(R.id.tip);
        // The tip's height is 0 until it has been laid out, so its margin is computed on the first
        // layout pass.
        viewTip.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RelativeLayout.LayoutParams lpTip = (RelativeLayout.LayoutParams) viewTip.getLayoutParams();
                // Puts the tip's bottom 4 dp above the rectangle: for rcMatched.top 500, a 60 px
                // tip and a density where 4 dp is 8 px, topMargin is 500 - 60 - 8 = 432.
                lpTip.topMargin = rcMatched.top - viewTip.getHeight()
                        - DeviceUtils.dpToPx(getContext(), 4);
                viewTip.setLayoutParams(lpTip);
                // The listener is removed after the first pass because setting the layout params
                // triggers another layout, which would otherwise run this again. Below API 16 only
                // the older method name exists.
                if (Build.VERSION.SDK_INT < 16) {
                    viewTip.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    viewTip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        ImageView imageView = (ImageView) root.findViewById(R.id.rc);
        RelativeLayout.LayoutParams lpImg = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // The margins are taken straight from rcMatched, so its coordinates are applied as offsets
        // inside the root RelativeLayout.
        lpImg.leftMargin = rcMatched.left;
        lpImg.topMargin = rcMatched.top;
        lpImg.width = rcMatched.width();
        lpImg.height = rcMatched.height();
        imageView.setLayoutParams(lpImg);
        imageView.setImageBitmap(bitmap);

        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        int statusHeight = DeviceUtils.getScreenHeight(getContext());
        // The window spans the parent's width and the full screen height reported by DeviceUtils.
        lp.height = statusHeight;
        win.setAttributes(lp);
        // The alpha byte of 0x00ff00 is zero, so the window background is fully transparent.
        win.setBackgroundDrawable(new ColorDrawable(0x00ff00));

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the AnnaReceiver hook reports the call as taken over, onIntercept runs
                // instead and the dialog stays open; otherwise the dialog is dismissed and the
                // exit hook is notified.
                if (AnnaReceiver.onMethodEnter("com.quavolix.crsdk.dialog.EvaluationGuideDialog$2", this, "onClick",
                        new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.quavolix.crsdk.dialog.EvaluationGuideDialog$2", this, "onClick",
                            new Object[]{v}, "V");
                    return;
                }
                dismiss();
                AnnaReceiver.onMethodExit("com.quavolix.crsdk.dialog.EvaluationGuideDialog$2", this, "onClick", null,
                        "V");
            }
        });
    }
}
