/*
 * Indeterminate progress dialog that replaces ProgressDialog's built-in views with an inflated
 * layout holding an image and a tip text. Dialog builds the layout in onCreate, which runs on the
 * first show. The constructors therefore only store the message and icon in fields, and
 * updateViews applies them at that point. Later setMessage calls refresh the text directly. show
 * starts the image's frame animation when it is an AnimationDrawable, and dismiss stops it.
 */
package com.oblatia.framework.ui.widgets.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.R;

public class IndeterminateProgressDialog extends ProgressDialog {

    private ImageView loadingImage; // 加载图片
    private TextView tipsText; // 加载提示
    private String message; // 提示文字
    /**
     * Zero means keep whatever image the layout declares, because updateViews only overrides a
     * non-zero id.
     */
    private int iconResId; // 加载图片ID

    /**
     * The constructors are package-private, so code outside this package creates the dialog
     * through IndeterminateProgressDialogFactory.
     */
    IndeterminateProgressDialog(Activity context) {
        super(context);
    }

    IndeterminateProgressDialog(Activity context, String message) {
        this(context);
        this.message = message;
    }

    IndeterminateProgressDialog(Activity context, String message, @DrawableRes int iconResId) {
        this(context);
        this.message = message;
        this.iconResId = iconResId;
    }

    /**
     * Only this constructor passes a theme to ProgressDialog; the other constructors use the
     * default.
     */
    IndeterminateProgressDialog(Activity context, String message, @DrawableRes int iconResId, @StyleRes int styleResId) {
        super(context, styleResId);
        this.message = message;
        this.iconResId = iconResId;
    }

    private void initDialog() {
        setIndeterminate(true);
        Context context = getContext();
        // The layout is inflated with a null parent, so its size comes from configureWindow, which
        // sets the window to wrap its content.
        View contentView = ViewFactory.from(context).getLayoutInflater().inflate(R.layout.dialog_indeterminate_progress, null);
        setContentView(contentView);
        configureWindow();
        // bindViews must run before updateViews, which dereferences both views.
        bindViews();
        updateViews();
    }

    private void updateViews() {
        // An empty or null message hides the tip, leaving only the image.
        if (TextUtils.isEmpty(message)) {
            tipsText.setVisibility(View.GONE);
        } else {
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(message);
        }
        if (iconResId != 0) {
            loadingImage.setImageResource(iconResId);
        }
    }

    private void bindViews() {
        loadingImage = (ImageView) findViewById(R.id.iv_loading);
        tipsText = (TextView) findViewById(R.id.tv_tips);
    }

    private void configureWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            // A transparent window background removes the default dialog frame, so only the
            // layout's own drawing shows; touches outside never cancel the dialog.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setDimAmount(0); // 背景不变暗
        }
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        // Any exception from dismissing or from stopping the animation is printed rather than
        // thrown.
        try {
            super.dismiss();
            if (loadingImage != null) { // 停止帧布局动画
                Drawable backgroundDrawable = loadingImage.getDrawable();
                if (backgroundDrawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) backgroundDrawable).stop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDialog();
    }

    @Override
    public void setMessage(CharSequence message) {
        // The text is always stored so that onCreate can apply it, but the views are refreshed
        // only once bindViews has run. The argument must not be null, because toString is called
        // on it.
        this.message = message.toString();
        if (tipsText != null) {
            updateViews();
        }
    }

    @Override
    public void setProgressDrawable(Drawable d) {
        // Before the first show the image view does not exist yet, so a drawable passed at that
        // time is not kept.
        if (loadingImage != null) {
            loadingImage.setImageDrawable(d);
        }
    }

    /**
     * The requested style is ignored, so the dialog keeps its custom indeterminate layout.
     */
    @Override
    public void setProgressStyle(int style) {
        // do nothing
    }

    @Override
    public void show() {
        super.show();
        // This read must come after super.show, because the first show runs onCreate, which binds
        // loadingImage; before that the field is null.
        Drawable backgroundDrawable = loadingImage.getDrawable();
        if (backgroundDrawable instanceof AnimationDrawable) { // 执行帧布局动画
            ((AnimationDrawable) backgroundDrawable).start();
        }
    }
}
