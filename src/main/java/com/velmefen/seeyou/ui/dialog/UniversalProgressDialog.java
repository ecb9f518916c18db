/*
 * Progress dialog that replaces the platform look with an inflated layout holding an image. The
 * image's drawable is started as a frame animation on show and stopped on dismiss. The layout is
 * built in onCreate, which runs on the first show, so loadingView is null until then. Message and
 * style setters are ignored.
 */
package com.velmefen.seeyou.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.period.base.R;

public class UniversalProgressDialog extends ProgressDialog {
    private ImageView loadingView;

    public UniversalProgressDialog(Activity activity) {
        super(activity);
    }

    /**
     * Sets indeterminate mode, the inflated layout, and a wrap-content, transparent, undimmed
     * window that a touch outside cannot cancel.
     */
    private void initContent() {
        setIndeterminate(true);
        View contentView = ViewFactory.from(getContext()).getLayoutInflater().inflate(R.layout.dialog_universal_progress_dialog, null);
        setContentView(contentView);
        configureWindow();
    }

    private void findViews() {
        loadingView = (ImageView) findViewById(R.id.iv_loading);
    }

    private void configureWindow() {
        //设置窗口的大小
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setDimAmount(0F);
        }
        setCanceledOnTouchOutside(false);
    }

    /**
     * The animation is stopped after the window is dismissed; any exception in either step is
     * printed and ignored.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
            if (null != loadingView) {
                Drawable animationDrawable = loadingView.getDrawable();
                if (animationDrawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) animationDrawable).stop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setProgressStyle(int style) {
        // do nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent();
        findViews();
    }

    @Override
    public void setMessage(CharSequence message) {
        // do nothing
    }

    /**
     * Takes effect only after onCreate has found loadingView; earlier calls are dropped.
     */
    @Override
    public void setProgressDrawable(Drawable d) {
        if (null != loadingView) {
            loadingView.setImageDrawable(d);
        }
    }

    @Override
    public void show() {
        super.show();
        // super.show() runs onCreate on the first show, and that sets loadingView before it is
        // read here.
        Drawable animationDrawable = loadingView.getDrawable();
        if (animationDrawable instanceof AnimationDrawable) {
            ((AnimationDrawable)animationDrawable).start();
        }
    }

}
