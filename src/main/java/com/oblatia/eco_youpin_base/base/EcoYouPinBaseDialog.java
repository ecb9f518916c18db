/*
 * Base dialog without a bound data object; its constructor inflates the subclass layout with no
 * title bar, applies the full-screen, dim and animation hooks in that order, turns off
 * outside-touch cancel, and finally calls initView and initListener. show and dismiss act only for
 * an Activity context and then inform an optional listener.
 */
package com.oblatia.eco_youpin_base.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.dialog.OnDialogOperateListener;
import com.oblatia.framework.ui.base.VelmefenDialog;

/**
 * 基础的Dialog弹出框
 *
 */
public abstract class EcoYouPinBaseDialog extends VelmefenDialog {

    /**
     * 上下文对象，用于通过Intent和UI操作
     * 该值可能是Activity、Service、Application上下文，需要区别对待！
     */
    public Context context;

    /**
     * 提供构造函数
     */
    public EcoYouPinBaseDialog(@NonNull Context context) {
        this(context, 0);
    }


    /**
     * 提供构造函数
     */
    public EcoYouPinBaseDialog(@NonNull Context context, int theme) {
        super(context, theme);
        // Stored before the hooks run; because the hooks are called from this constructor, a
        // subclass's own field initializers have not run yet when initView executes.
        this.context = context;

        // Returning 0 from getLayout leaves the dialog without content; otherwise the title
        // feature must be requested before setContentView.
        if (getLayout() != 0) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = ViewUtil.chooseInflater(context).inflate(getLayout(), null, false);
            setContentView(view);
        }
        // 是否全屏，且背景色透明
        if (isFullScreen()) {
            setupFullScreen();
        }
        // 背景遮罩透明度
        if (bgAlpha() >= 0) {
            setDimAmount(bgAlpha());
        }

        // 动画切换
        if (getAnimation() > 0) {
            applyWindowAnimations();
        }

        setCanceledOnTouchOutside(false);

        initView();
        initListener();
    }

    /**
     * 返回当前View的LayoutId
     */
    protected abstract int getLayout();


    /**
     * 初始化当前页面布局
     */
    protected abstract void initView();

    /**
     * 初始化当前页面事件
     */
    protected void initListener() {
    }

    /**
     * 是否全屏
     * 返回true时，宽度充满屏幕
     */
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * 获取背景透明度，0-1.0f
     */
    protected float bgAlpha() {
        return -1;
    }

    /**
     * 获取窗口切换动画
     */
    protected int getAnimation() {
        return -1;
    }

    private void applyWindowAnimations() {
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(getAnimation());
        }
    }

    /**
     * Turns the window into a transparent, centered, edge-to-edge surface; from Lollipop on,
     * layout flags let content extend under the status bar.
     */
    private void setupFullScreen() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.CENTER);

            //设置全屏需要处理一下状态栏
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                );
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }

        }

        //去掉系统默认设置对Dialog的padding影响
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams params = window.getAttributes();

        //设置背景宽高
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        // 设置在屏幕上的偏移距离，完全居中
        params.horizontalMargin = 0;
        params.verticalMargin = 0;

        // 设置默认无遮罩背景
        params.dimAmount = 0;
        window.setAttributes(params);
    }

    /**
     * 设置背景遮罩透明度
     *
     * @param f 0-1.0f
     */
    private void setDimAmount(float f) {
        // Values below 0 become 0 and values above 1 become 1, so 2.0 dims at 1.0.
        if (f < 0)
            f = 0;

        if (f > 1.0f)
            f = 1.0f;

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.dimAmount = f;
                window.setAttributes(params);
            }
        }
    }

    /**
     * Optional; while it is null, show and dismiss run without callbacks.
     */
    private OnDialogOperateListener dialogListener;

    public void setDialogListener(OnDialogOperateListener onDialogOperateListener) {
        this.dialogListener = onDialogOperateListener;
    }

    @Override
    public void dismiss() {
        // This does nothing unless the context is an Activity. A Service or Application
        // context means no dismiss and no onDismiss call.
        if (context instanceof Activity) {
            // The listener is told only after super.dismiss has run.
            super.dismiss();
            if (getDialogListener() != null) {
                getDialogListener().onDismiss();
            }
        }
    }

    public OnDialogOperateListener getDialogListener() {
        return dialogListener;
    }

    public boolean isActivityAlive(Activity activity) {
        // Only a non-null activity that is not finishing and not destroyed counts as alive.
        return (activity != null) && !activity.isFinishing() && !activity.isDestroyed();
    }

    @Override
    public void show() {
        // Shows only when the context is a live Activity; otherwise nothing is shown and onShow is
        // skipped.
        if (context instanceof Activity && isActivityAlive((Activity) context)) {
            super.show();
            if (getDialogListener() != null) {
                getDialogListener().onShow();
            }
        }
    }
}
