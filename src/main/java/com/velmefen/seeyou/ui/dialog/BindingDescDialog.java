/*
 * Confirmation dialog that shows an explanatory text and makes the user type a fixed phrase before
 * confirming. A TextWatcher caps the input at 15 characters, enables the OK button only at exactly
 * 15, and shows the clear icon while there is any text. On OK the input is normalized and compared
 * with the agree_text string. A match dismisses the dialog, a mismatch shows a toast and keeps it
 * open, and the listener hears the result in both cases. Back presses and outside touches do not
 * close it.
 */
package com.velmefen.seeyou.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.base.VelmefenDialog;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.StringUtils;

/**
 * 绑定账户和输入绑定原因的对话框
 *
 */
public class BindingDescDialog extends VelmefenDialog {

    private OnDialogClickListener clickListener;
    private View rootView;
    private TextView contentView;
    private EditText inputEdit;
    private ImageView clearIcon;
    private TextView okButton;
    private String content;
    /**
     * Mirrors the OK button's look. The OK click does nothing while it is false, and the watcher
     * checks it so the button is restyled only when the state flips.
     */
    private boolean okEnabled;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int strLength = s.length();
            // Longer text is cut back to the first 15 characters with the cursor at the end. That
            // setText re-enters this method with length 15, which enables OK, before the outer
            // call goes on to show the clear icon. Example: pasting 20 characters leaves 15 and an
            // enabled button.
            if (strLength > 15) {
                inputEdit.setText(s.subSequence(0, 15));
                inputEdit.setSelection(15);
            } else if (strLength == 15) {
                if (!okEnabled) {
                    enableOkButton();
                }

            } else {
                if (okEnabled) {
                    disableOkButton();
                }
            }

            if (strLength > 0) {
                if (clearIcon.getVisibility() != View.VISIBLE) {
                    clearIcon.setVisibility(View.VISIBLE);
                }
            } else {
                if (clearIcon.getVisibility() != View.GONE) {
                    clearIcon.setVisibility(View.GONE);
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    public BindingDescDialog(Activity activity, String content) {
        super(activity);
        this.content = content;
        initAll();
    }

    private void initAll() {
        initView();
        bindListeners();
    }

    private void enableOkButton() {
        okButton.setAlpha(1.0f);
        okButton.setBackgroundResource(R.drawable.rectangle_bottom_right_corners_selector);
        okEnabled = true;
    }

    private void bindListeners() {
        inputEdit.addTextChangedListener(textWatcher);
        clearIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing goes through the watcher with length 0, which disables OK and hides
                // this icon.
                inputEdit.setText("");
            }
        });
        findViewById(R.id.btnCancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (clickListener != null) {
                    clickListener.onCancel();
                }
            }
        });
        findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okEnabled) {
                    String input = inputEdit.getText().toString();
                    // Rewrites 账号 as 帐号 before comparing, so input using either form is checked in
                    // the 帐号 form; the listener receives the rewritten text.
                    if (input != null && input.contains("账号")) {
                        input = input.replace("账号", "帐号");
                    }

                    boolean isAgree = StringUtils.isEqual(input, getContext().getString(R.string.agree_text));
                    // On a mismatch the toast shows and the dialog stays open for another try. The
                    // listener below is called either way with the match flag.
                    if (!isAgree) {
                        ToastUtils.showToast(QuavolixFramework.getContext(), "请正确填写文字");
                    } else {
                        dismissDialog();
                    }
                    if (clickListener != null) {
                        clickListener.onConfirm(isAgree, input);
                    }

                }

            }
        });
    }

    private void disableOkButton() {
        okButton.setAlpha(0.4f);
        okButton.setBackgroundResource(R.drawable.rectangle_bottom_right_corners_shape);
        okEnabled = false;
    }

    private void initView() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = getWindow();
        // Together with the empty onBackPressed, this keeps the dialog open until one of its
        // buttons is used.
        setCanceledOnTouchOutside(false);
        dialogWindow.setWindowAnimations(R.style.alertDialogWindowAnimation);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0x00FF00));
        setContentView(R.layout.layout_dialog_binding_desc);
        rootView = findViewById(R.id.rootView);
        rootView.setBackgroundDrawable(new ColorDrawable(0x00FF00));
        contentView = (TextView) findViewById(R.id.tvContent);
        inputEdit = (EditText) findViewById(R.id.confirm_et);
        clearIcon = (ImageView) findViewById(R.id.confirm_clear_iv);
        okButton = (TextView) findViewById(R.id.btnOK);
        // Empty content keeps whatever text the layout defines.
        if (StringUtils.isNotEmpty(content)) {
            contentView.setText(content);
        }
        clearIcon.setVisibility(View.GONE);
        // Starts with OK disabled and the clear icon hidden, matching an empty field.
        disableOkButton();
    }

    public void dismissDialog() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onBackPressed() {

    }


    public interface OnDialogClickListener {

        /**
         * @param isMatch 表示输入的是否符合要求
         * @param input   表示输入框中输入的字符
         */
        void onConfirm(boolean isMatch, String input);

        void onCancel();
    }


}
