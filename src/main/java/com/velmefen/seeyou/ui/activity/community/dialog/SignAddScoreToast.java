/*
 * Shows a score as a dialog on a transparent, untitled window, and dismisses itself after duration
 * milliseconds when a Handler is given. The text comes from the add_score_plus_n format string
 * resource with the score inserted. All views are set up in the constructor, so the displayed
 * score cannot change after construction.
 */
package com.velmefen.seeyou.ui.activity.community.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.p_community.R;
import com.oblatia.framework.ui.base.VelmefenDialog;

/**
 * 签到加分toast
 */
public class SignAddScoreToast extends VelmefenDialog {
    protected int score;
    protected Context context;
    protected View rootView;
    protected TextView contentView;
    private Handler handler;
    private long duration = 1000;

    public SignAddScoreToast(Context context, int score, Handler handler, long duration) {
        super(context);
        this.context = context;
        this.score = score;
        this.handler = handler;
        this.duration = duration;
        initView();
    }

    protected void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sign_add_score);
        rootView = findViewById(R.id.rootView);
        // 全透明背景
        rootView.setBackgroundColor(0x0000FF00);
        contentView = (TextView) findViewById(R.id.tvContent);
        // The int score is boxed and substituted into the resource's placeholder by String.format,
        // which uses the default locale.
        contentView.setText(String.format(context.getString(R.string.add_score_plus_n), score));
        Window win = getWindow();
        if (win != null) {
            win.setBackgroundDrawable(new ColorDrawable(0x0000FF00));
        }
    }

    @Override
    public void show() {
        super.show();
        // Without a Handler no dismiss is scheduled, and the dialog stays until it is dismissed
        // elsewhere.
        if (handler != null) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Skips dismissing while the Activity is finishing. A context that is not
                        // an Activity fails the cast, and the exception is caught and printed.
                        if (context != null && !((Activity) context).isFinishing()) {
                            dismiss();
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }, duration);
        }
    }
}
