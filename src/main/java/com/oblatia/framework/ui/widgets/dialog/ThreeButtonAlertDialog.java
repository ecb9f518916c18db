/*
 * Dialog with a title and three buttons whose texts and click handlers are supplied by chained
 * setters. Every constructor calls initViews after the Dialog constructor, so the views exist
 * before any setter runs. The buttons do not dismiss the dialog themselves; the handlers passed to
 * the setters decide what a click does.
 */
package com.oblatia.framework.ui.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.oblatia.framework.ui.R;

/**
 * 描述：三按钮Dialog
 *
 */
public class ThreeButtonAlertDialog extends Dialog {

    private TextView titleView;
    private Button firstButton;
    private Button secondButton;
    private Button thirdButton;

    public ThreeButtonAlertDialog(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request comes first because it must precede setContentView. The transparent
        // background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_ui_three_button);
        titleView = (TextView) findViewById(R.id.title);

        firstButton = (Button) findViewById(R.id.bt_one);
        secondButton = (Button) findViewById(R.id.bt_two);
        thirdButton = (Button) findViewById(R.id.bt_three);
    }

    public ThreeButtonAlertDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initViews();
    }

    /**
     * This constructor is protected, so only subclasses can build the dialog with an initial
     * cancelable flag and cancel listener.
     */
    protected ThreeButtonAlertDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initViews();
    }

    /**
     * 设置第一个按钮的文本和点击事件
     * @param text
     * @param clickListener
     * @return
     */
    public ThreeButtonAlertDialog setFirstButton(String text, View.OnClickListener clickListener) {
        // The null check covers a layout without this id; in that case the text and handler are
        // dropped and the chain continues.
        if (firstButton != null) {
            firstButton.setText(text);
            firstButton.setOnClickListener(clickListener);
        }
        return this;
    }

    /**
     *<p>
     * 设置第三个按钮的文本和点击事件
     * </p>
     * @param text
     * @param clickListener
     * @return
     */
    public ThreeButtonAlertDialog setThirdButton(String text, View.OnClickListener clickListener) {
        if (thirdButton != null) {
            thirdButton.setText(text);
            thirdButton.setOnClickListener(clickListener);
        }
        return this;
    }

    /**
     * 设置第二个按钮的文本和点击事件
     *
     * @param text
     * @param clickListener
     * @return
     */
    public ThreeButtonAlertDialog setSecondButton(String text, View.OnClickListener clickListener) {
        if (secondButton != null) {
            secondButton.setText(text);
            secondButton.setOnClickListener(clickListener);
        }
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 设置title
     *
     * @param text
     * @return
     */
    public ThreeButtonAlertDialog setTitleText(String text) {
        // This uses the same null guard as the button setters.
        if (titleView != null) {
            titleView.setText(text);
        }
        return this;
    }

    @Override
    public void show() {
        super.show();
    }
}
