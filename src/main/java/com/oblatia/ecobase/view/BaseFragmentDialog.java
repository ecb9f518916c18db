/*
 * Base for dialog fragments whose subclasses supply a layout and may override style, width,
 * gravity, initView and initData. onCreate sets the style. onCreateView sets up the dialog window,
 * inflates the layout and then calls initView. onActivityCreated runs initData. onStart grays the
 * window's decor view and then sizes and places the window.
 */
package com.oblatia.ecobase.view;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.oblatia.ecobase.R;
import com.oblatia.framework.ui.utils.GrayColorFliter;

/**
 * DialogFragment 的基类
 */
abstract public class BaseFragmentDialog extends DialogFragment {

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views set up in initView already exist when initData
        // runs.
        initData();
    }
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment applies the style when it builds the dialog, so it has to be set here in
        // onCreate. The subclass supplies only the theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, getDialogStyle());
    }



    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // 可以在这里设置Dialog没有title
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//设置window没有title
        // 可以在这里设置Dialog背景透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // 可以在这里设置点击Dialog外部dismiss Dialog
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        // With a non-null container, this overload attaches the layout to the container and
        // returns the container rather than the layout root.
        View view = inflater.inflate(getLayoutId(), container);
        initView(view);
        return view;
    }

    @Override public void onStart() {
        Window window = getDialog().getWindow();
        if (window != null) {
            GrayColorFliter.getInstance().makeGray(window.getDecorView());
        }
        super.onStart();
        WindowManager.LayoutParams window2 = window.getAttributes();
        window2.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Height always fills the window, and width uses getDialogWidth only when it is positive.
        // The default returns MATCH_PARENT, which is -1, so by default the width becomes
        // WRAP_CONTENT.
        if (getDialogWidth() > 0) {
            window2.width = getDialogWidth();
        } else {
            window2.width = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        window2.gravity = getGravity();
        window.setAttributes(window2);

    }

    /**
     * 获取当前dialog的宽度，默认wrap content 如果需要自定义，复写此方法，返回大于0的int即可
     */
    public int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public int getGravity() {
        return Gravity.RIGHT;
    }

    public int getDialogStyle() {
        return R.style.RightInDialog;
    }



    @LayoutRes public abstract int getLayoutId();

    public void initView(View view) {

    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }
}
