/*
 * Dialog that inflates its layout through a skin ViewFactory, so inflated views can take part in
 * skin changes. The RuntimeGenView methods pass views and attributes added at runtime to the same
 * factory.
 */
package com.oblatia.framework.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.oblatia.framework.skin.RuntimeGenView;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.skin.attr.MutableAttr;

import java.util.List;

/**
 * 支持换肤的Dialog基类
 *
 */
public class FrameworkDialog extends Dialog implements RuntimeGenView {

    private static final String TAG5 = "FrameworkDialog";
    private Context context5;
    public View contentView;

    protected ViewFactory viewFactory;

    public FrameworkDialog(Context context) {
        super(context);
        this.context5 = context;
        initViewFactory();
    }

    public FrameworkDialog(Context context, int theme) {
        super(context, theme);
        this.context5 = context;
        initViewFactory();
    }

    protected FrameworkDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }



    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent means the root's layout_ attributes from XML are not
        // applied. The inflated root is kept in the public contentView for callers.
        contentView = viewFactory.getInflater().inflate(layoutResID, null);
        super.setContentView(contentView);
    }

    /**
     * The factory is created once from the dialog's own getContext(), not from the constructor
     * argument.
     */
    private void initViewFactory(){
        if (viewFactory == null) {
            viewFactory = ViewFactory.from(getContext());
        }
    }


    @Override
    public void show() {
        super.show();
    }

    @Override
    public MutableAttr createMutableAttr(String attrType, int resId) {
        // Needs viewFactory to be set, which only the first two constructors do.
        return viewFactory.createMutableAttr(attrType, resId);
    }

    @Override
    public void addRuntimeView(View view, List<MutableAttr> mutableAttrs) {
        viewFactory.addRuntimeView(view, mutableAttrs);
    }
}
