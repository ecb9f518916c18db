/*
 * Loading dialog built on ProgressDialog that swaps in its own layout of an image and a tip text
 * when the dialog is created, using a wrap-content, transparent, undimmed window. show and
 * showWithMessage start the image's frame animation, and dismiss stops it. showTemporary stops the
 * animation, optionally swaps the image and tip, and closes the dialog after a delay. The
 * inherited setMessage and setProgressStyle do nothing, so text must go through showWithMessage or
 * showTemporary.
 */
package com.velmefen.seeyou.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.period.base.R;

/**
 * 加载框，动态设置加载状态和自适应宽高
 */
public class LoadingProgressDialog extends ProgressDialog {

    /**
     * Both stay null until onCreate, which Dialog runs on first show or create; methods that touch
     * them before then skip the image work.
     */
    private ImageView loadingImage;
    private TextView loadingTip;

    public LoadingProgressDialog(Activity context) {
        super(context);
    }

    /**
     * 初始化内容
     */
    private void initContent() {
        setIndeterminate(true);
        View view = ViewFactory.from(getContext()).getLayoutInflater().inflate(R.layout.dialog_loading_progress, null);
        // Replaces the layout that ProgressDialog.onCreate has just set up, which is why onCreate
        // calls super first.
        setContentView(view);
        initWindow();
    }

    private void initViews() {
        loadingImage = (ImageView) findViewById(R.id.iv_loading);
        loadingTip = (TextView) findViewById(R.id.tv_loading_tip);
    }

    /**
     * 初始化弹出框属性
     */
    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // Zero dim leaves the screen behind undarkened; with the transparent background, only
            // the inflated layout is visible.
            window.setDimAmount(0f);
        }
        setCanceledOnTouchOutside(false);
    }

    /**
     * Only sets the drawable; it starts animating on the next show or showWithMessage call.
     */
    public void setLoadingAnimation() {
        if (loadingImage != null) {
            Drawable loadingDrawable = getContext().getDrawable(R.drawable.animation_indeterminate_progress_dialog);
            loadingImage.setImageDrawable(loadingDrawable);
        }
    }

    @Override
    public void dismiss() {
        // Stops a running frame animation before the window goes away; failures are printed, not
        // thrown.
        try {
            if (loadingImage != null) {
                Drawable drawable = loadingImage.getDrawable();
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).stop();
                }
            }
            super.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 停止加载动画，显示状态图片和提示文字，延时后关闭
     *
     * @param drawableResId 状态图片资源，0 表示不替换
     * @param tip           提示文字，null 表示不替换
     */
    public void showTemporary(int drawableResId, String tip) {
        showTemporary(drawableResId, tip, 500L);
    }

    /**
     * The Handler binds to the calling thread's looper, so this needs a thread with one, normally
     * the main thread. isShowing prevents dismissing a dialog that is already closed. Before the
     * first show the tip view is null, so a non-null tip throws; the exception is caught and no
     * delayed dismiss is posted.
     */
    public void showTemporary(int drawableResId, String tip, long delay) {
        try {
            if (loadingImage != null) {
                Drawable drawable = loadingImage.getDrawable();
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).stop();
                }
                if (drawableResId != 0) {
                    loadingImage.setImageDrawable(getContext().getDrawable(drawableResId));
                }
            }
            if (tip != null) {
                loadingTip.setText(tip);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isShowing()) {
                        dismiss();
                    }
                }
            }, delay);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setProgressStyle(int style) {
        // 重写，空
    }

    @Override
    public void setMessage(CharSequence message) {
        // 重写，空
    }

    public void showWithMessage(String msg) {
        // On the very first show the views do not exist yet, so the message is applied only if an
        // earlier show created the dialog.
        if (msg != null && loadingTip != null) {
            loadingTip.setText(msg);
        }
        super.show();
        if (loadingImage != null) {
            Drawable drawable = loadingImage.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent();
        initViews();
    }

    @Override
    public void setProgressDrawable(Drawable d) {
        if (loadingImage != null) {
            loadingImage.setImageDrawable(d);
        }
    }

    @Override
    public void show() {
        // super.show creates the views on first use, so the animation check has to come after it.
        super.show();
        if (loadingImage != null) {
            Drawable drawable = loadingImage.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
    }
}
