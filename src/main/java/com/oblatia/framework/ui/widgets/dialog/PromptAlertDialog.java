/*
 * Two-button prompt dialog with an optional title and content, a tick toggle and a logo. The
 * dialog is built entirely in the constructor, so the text and listener setters can be chained
 * right after it. Clicking either button dismisses the dialog first and then reports onOk or
 * onCancel to the single onDialogClickListener. Cancelling by back also reports onCancel, through
 * the cancel listener, and toggling the tick row reports onCheckChanged.
 */
package com.oblatia.framework.ui.widgets.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenDialog;

public class PromptAlertDialog extends VelmefenDialog implements View.OnClickListener {

    protected Context context;
    protected TextView titleView;
    protected TextView contentView;
    protected TextView tipView;
    protected Button okButton;
    protected Button cancelButton;
    protected ImageView promptImage;
    protected ImageView logoImage;
    protected View centerLine;
    protected View checkLayout;
    protected View rootView;
    protected RelativeLayout rootContent;
    protected LinearLayout topLayout;

    protected onDialogClickListener listener;

    private boolean checked = false; //勾选图标是否被选中
    private Activity activity;
    private String title;
    private String content;

    /**
     * Title and content must be stored before initView runs, because initView reads them to decide
     * what to show.
     */
    public PromptAlertDialog(Activity context, String title, String content) {
        super(context);
        this.activity =context;
        this.title = title;
        this.content = content;
        initView();
    }

    //取消按钮的文字
    public PromptAlertDialog setCancelText(String cancelText){
        // This setter can be called right after construction, because initView has already bound
        // the buttons.
        cancelButton.setText(cancelText);
        return this;
    }

    //确定按钮的文字
    public PromptAlertDialog setOkText(String okText){
        okButton.setText(okText);
        return this;
    }

    /**
     * The listener is read at click or cancel time, so setting it after construction still covers
     * every click and cancel.
     */
    public PromptAlertDialog setClickListener(onDialogClickListener listener){
        this.listener = listener;
        return this;
    }

    protected void initView() {
        // This request must come before setContentView, because window features cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_prompt_dialog_alert_pink);
        rootView = findViewById(R.id.rootView);
        rootView.setBackgroundDrawable(new ColorDrawable(65280));
        rootContent = (RelativeLayout) findViewById(R.id.dialog_content_root_v);
        topLayout = (LinearLayout) findViewById(R.id.dialog_top);
        titleView= (TextView)findViewById(R.id.tvTitle);
        // Only null hides the title; an empty string keeps the view visible with no text.
        if( title == null){
            titleView.setVisibility(View.GONE);
        }else{
            titleView.setText(title);
        }
        contentView = (TextView) findViewById(R.id.tvContent);
        tipView = (TextView) findViewById(R.id.tvTip);
        centerLine = findViewById(R.id.center_line);
        if( content == null){
            contentView.setVisibility(View.GONE);
        }else{
            contentView.setText(content);
        }

        okButton = (Button) findViewById(R.id.btnOK);
        okButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
        promptImage = (ImageView) findViewById(R.id.ivPrompt);
        checkLayout = findViewById(R.id.llCheck);
        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before the listener is notified, so the listener receives
                // the new state; the icon is updated afterwards.
                checked = !checked;
                if (listener != null) {
                    listener.onCheckChanged(checked);
                }
                promptImage.setBackgroundResource(checked ? R.drawable.icon_prompt_checked_bg : R.drawable.icon_prompt_uncheck_bg);
            }
        });
        logoImage = (ImageView) findViewById(R.id.ivLogo);
        // dismiss does not run this listener, so pressing the cancel button does not report
        // onCancel twice; this path covers cancels such as back.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        Window window = getWindow();
        window.setWindowAnimations(R.style.alertDialogWindowAnimation);
        window.setBackgroundDrawable(new ColorDrawable(65280));
    }

    public void dismissSafely() {
        try {
            dismiss();
        } catch (Exception exp) {
        	exp.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener is notified, so the listener sees it already
        // closed.
        dismissSafely();
        int id = v.getId();
        if (id == R.id.btnOK) {
            if (listener != null) {
                listener.onOk();
            }
        } else if (id == R.id.btnCancel) {
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    public interface onDialogClickListener{
        void onOk();
        void onCancel();
        void onCheckChanged(boolean isChecked);
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
