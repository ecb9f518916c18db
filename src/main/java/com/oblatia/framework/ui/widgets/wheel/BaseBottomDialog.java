package com.oblatia.framework.ui.widgets.wheel;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenDialog;

/**
 * Base of the dialogs that slide up from the bottom at full width (wheel pickers, choosers). The
 * constructor's arguments go to the subclass in order: bindArgs (or applyArguments) first, then
 * initData (or onInitData) and initViews (or initView, setupViews, onInitView), once the layout is
 * set.
 */
public abstract class BaseBottomDialog extends VelmefenDialog {

    protected Activity activity;
    private int screenWidth;

    public BaseBottomDialog(Context context, Object... args) {
        super(context);
        this.activity = context instanceof Activity ? (Activity) context : null;
        init(args);
    }

    public BaseBottomDialog(int themeResId, Context context, Object... args) {
        super(context, themeResId);
        this.activity = context instanceof Activity ? (Activity) context : null;
        init(args);
    }

    private void init(Object... args) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        bindArgs(args);
        initData(args);
        initViews(args);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.DialogBottomAnimation_NEW);
        }
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /** The dialog's layout. */
    public int getLayoutId() {
        return getLayoutResId();
    }

    public int getLayoutResId() {
        return 0;
    }

    /** The root of the dialog's layout. */
    public View getRootView() {
        return getWindow() == null ? null : getWindow().getDecorView();
    }

    /** Takes the constructor's arguments. */
    public void bindArgs(Object... args) {
        applyArguments(args);
    }

    public void applyArguments(Object... args) {
        parseArguments(args);
    }

    public void parseArguments(Object... args) {
    }

    public void initViews(Object... args) {
        initView(args);
    }

    public void initView(Object... args) {
        setupViews(args);
    }

    public void setupViews(Object... args) {
        onInitView(args);
    }

    public void onInitView(Object... args) {
    }

    public void initData(Object... args) {
        onInitData(args);
    }

    public void onInitData(Object... args) {
    }

    /** The screen got wider or narrower (rotation, split screen); the dialog keeps full width. */
    protected void onScreenWidthChange(int oldWidth, int newWidth) {
    }

    @Override
    public void show() {
        super.show();
        fitScreenWidth();
    }

    /** Whether the dialog follows later changes of the screen width (rotation, split screen). */
    protected boolean needAutoResize() {
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!needAutoResize()) {
            return;
        }
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        if (width != screenWidth) {
            int old = screenWidth;
            screenWidth = width;
            fitScreenWidth();
            onScreenWidthChange(old, width);
        }
    }

    private void fitScreenWidth() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = getContext().getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(params);
        }
    }
}
