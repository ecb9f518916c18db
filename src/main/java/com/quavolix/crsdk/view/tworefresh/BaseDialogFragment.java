package com.quavolix.crsdk.view.tworefresh;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog fragment built in steps its subclass fills: it reads its arguments (getBundleData),
 * prepares (init), inflates its layout (setLayoutView) into a title-less window it may adjust
 * (setWindowManagerLayoutParams), then binds the views (setupView); AfterDismiss follows its
 * closing.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    public static final String TAG = "BaseDialogFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getBundleData();
        init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.requestFeature(Window.FEATURE_NO_TITLE);
            WindowManager.LayoutParams lp = window.getAttributes();
            setWindowManagerLayoutParams(window, lp);
            window.setAttributes(lp);
        }
        return inflater.inflate(setLayoutView(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupView(view);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        AfterDismiss(dialog);
    }

    /** Runs once the dialog is gone. */
    protected void AfterDismiss(DialogInterface dialog) {
    }

    /** Full width and height by default. */
    protected void setWindowManagerLayoutParams(Window window, WindowManager.LayoutParams lp) {
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    protected abstract void getBundleData();

    protected abstract void init();

    protected abstract int setLayoutView();

    protected abstract void setupView(View view);
}
