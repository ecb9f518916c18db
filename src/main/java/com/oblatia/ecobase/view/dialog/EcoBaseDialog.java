/*
 * Base for dialogs whose content and window are set up once, in the constructor, from overridable
 * hooks. The constructor inflates getLayout() with no title bar when it is non-zero, applies
 * full-screen window settings when isFullScreen() is true, sets the dim from bgAlpha(), applies
 * getAnimation() when positive, blocks cancel on outside touch and last calls initView(). These
 * hooks run from this constructor, before a subclass's own field initialisers, so they must not
 * rely on subclass fields. show() and dismiss() only act while the context is an Activity that is
 * neither finishing nor destroyed, and then tell the package-level listener.
 */
package com.oblatia.ecobase.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.ui.base.VelmefenDialog;

public abstract class EcoBaseDialog extends VelmefenDialog {

    public static final int DISPLAY_MODE_DEFAULT = 0x00;
    public static final int DISPLAY_MODE_ONE = 0x01;
    public static final int DISPLAY_MODE_TWO = 0x02;
    protected String tag = getClass().getSimpleName();
    /**
     * Context from the constructor; show() and dismiss() only act when it is an Activity that is
     * still alive.
     */
    public Context mContext;
    /**
     * Package-level listener told of show and dismiss; the full name is used because the nested
     * interface of the same simple name shadows it inside this class.
     */
    private com.oblatia.ecobase.view.dialog.OnDialogOperateListener dialogOperateListener;

    public EcoBaseDialog(@NonNull Context context) {
        this(context, 0);
    }

    public EcoBaseDialog(@NonNull Context context, int theme) {
        super(context,theme);
        mContext = context;
        // A layout id of 0 skips both title removal and inflation, so the subclass then has to set
        // its content some other way.
        if (getLayout() != 0) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Inflated with no parent, so layout_ attributes on the layout's root view are not
            // applied.
            setContentView(ViewUtil.chooseInflater(context).inflate(getLayout(), null, false));
        }
        if (isFullScreen()) {
            setFullScreenWindow();
        }
        // This runs after setFullScreenWindow, so the dim chosen here replaces the 0 that method
        // writes; with the default bgAlpha() of -1 the dim is 0.4.
        if (bgAlpha() >= 0) {
            setDimAmount(bgAlpha());
        } else {
            setDimAmount(0.4f);
        }


        // Only positive values are used as a window animation style; the default -1 keeps the
        // window's own animations.
        if (getAnimation() > 0) {
            applyWindowAnimation();
        }
        setCanceledOnTouchOutside(false);
        // initView runs once content and window are set up; this class itself does not call
        // initLogic.
        initView();
    }

    /**
     * 背景的透明度(0~1)
     */
    protected float bgAlpha() {
        return -1;
    }

    protected abstract int getLayout();

    protected boolean isFullScreen() {
        return false;
    }

    protected int getAnimation() {
        return -1;
    }

    private void applyWindowAnimation() {
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(getAnimation());
        }
    }

    /**
     * Clamps to 0..1, so 1.5 becomes 1 and -0.2 becomes 0, then writes it to the window
     * attributes; nothing happens without a window or attributes.
     */
    private void setDimAmount(float dimAmount) {
        if (dimAmount < 0) {
            dimAmount = 0;
        }
        if (dimAmount > 1) {
            dimAmount = 1;
        }
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.dimAmount = dimAmount;
                window.setAttributes(params);
            }
        }
    }

    /**
     * Gives the window a transparent background, centre gravity, match_parent size and no margins
     * or dim; from API 21 the content is also laid out behind the status bar with stable insets.
     */
    private void setFullScreenWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.CENTER);
            if (Build.VERSION.SDK_INT >= 21) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.horizontalMargin = 0;
        windowParams.verticalMargin = 0;
        windowParams.dimAmount = 0.0f;
        window.setAttributes(windowParams);
    }

    protected abstract void initView();

    protected abstract void initLogic();

    /**
     * Stores the listener read by show() and dismiss(); the overload taking the nested interface
     * sets the platform show, cancel and dismiss listeners instead.
     */
    public void setOnDialogOperateListener(com.oblatia.ecobase.view.dialog.OnDialogOperateListener listener) {
        this.dialogOperateListener = listener;
    }

    /**
     * 展示得到积分的toast
     */
    public void showGetUcoinsToast(int ucoins) {
        Toast toast = new Toast(getContext());
        View view = ViewUtil.chooseInflater(getContext()).inflate(R.layout.dialog_sign_result, null, false);
        // The count is passed as a String, so the sign_get_ucoins format must take it with %s.
        String text = String.format(getContext().getResources().getString(R.string.sign_get_ucoins), String.valueOf(ucoins));
        ((TextView) view.findViewById(R.id.tv_get_ucoins)).setText(text);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void dismiss() {
        // If the context is not an Activity, or that Activity is finishing or destroyed, the
        // dialog stays up and the listener is not told; otherwise onDismiss follows
        // super.dismiss().
        if (mContext instanceof Activity && isActivityAlive((Activity) mContext)) {
            super.dismiss();
            if (getOnDialogOperateListener() != null) {
                getOnDialogOperateListener().onDismiss();
            }
        }
    }

    /** Show, cancel and dismiss of this dialog, told with the dialog itself. */
    public interface OnDialogOperateListener {
        void onShow(android.content.DialogInterface dialogInterface);

        void onCancel(android.content.DialogInterface dialogInterface);

        void onDismiss(android.content.DialogInterface dialogInterface);
    }

    /** Hands the dialog's show, cancel and dismiss to listener. */
    public void setOnDialogOperateListener(final EcoBaseDialog.OnDialogOperateListener listener) {
        // Each call replaces any show, cancel or dismiss listener set before; a null listener
        // throws here, since binding a method reference on null fails.
        setOnShowListener(listener::onShow);
        setOnCancelListener(listener::onCancel);
        setOnDismissListener(listener::onDismiss);
    }

    public com.oblatia.ecobase.view.dialog.OnDialogOperateListener getOnDialogOperateListener() {
        return dialogOperateListener;
    }

    public boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    @Override
    public void show() {
        // Same Activity check as dismiss(); onShow is called only after super.show() has run.
        if (mContext instanceof Activity && isActivityAlive((Activity) mContext)) {
            super.show();
            if (getOnDialogOperateListener() != null) {
                getOnDialogOperateListener().onShow();
            }
        }
    }

}
