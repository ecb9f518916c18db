/*
 * Collects an optional written suggestion after a low star rating and submits it with that rating.
 * The rating, config data and manager arrive through the constructor. initView fills in the title
 * and hint from the config and tracks the typed text, and the close button submits and dismisses.
 * The window is 90% of the display wide, half the screen high and cannot be cancelled.
 */
package com.oblatia.ecobase.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.manager.StarCommentManager;
import com.oblatia.ecobase.model.StarCommentModel;
import com.oblatia.framework.ui.base.VelmefenDialog;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * 评分反馈弹窗，可写建议
 */
public class StarCommentFeedbackDialog extends VelmefenDialog implements View.OnClickListener {
    private static final String TAG = "StarCommentFeedbackDialog";
    private Context context;
    private TextView messageText;
    private EditText suggestionEditText;
    private TextView closeButton;

    private StarCommentManager manager;
    /**
     * Starts as the configured feedback content, the same text used as the hint, and is replaced
     * by the typed text after each edit. Clearing the field leaves an empty string.
     */
    private String feedbackText = "";

    /**
     * Whole stars only, already truncated by StarCommentDialog.
     */
    private int rating;
    private StarCommentModel.DataBean data;
    private static int dialogWidth;

    public StarCommentFeedbackDialog(@NonNull Context context, StarCommentModel.DataBean data, StarCommentManager manager, int rating) {
        super(context);
        this.context = context;
        this.data = data;
        this.manager = manager;
        this.rating = rating;
        initView();
    }

    private void initView() {
        configureWindow();
        setContentView(R.layout.dialog_star_comment_feedback);
        closeButton = (TextView) findViewById(R.id.tv_close);
        messageText = (TextView) findViewById(R.id.message);
        suggestionEditText = (EditText) findViewById(R.id.et_suggestion);

        if (data != null && data.getAndroidStr() != null) {
            messageText.setText(data.getAndroidStr().getFeedbackTitle());
            suggestionEditText.setHint(data.getAndroidStr().getFeedbackContent());
            feedbackText = data.getAndroidStr().getFeedbackContent();
        }
        closeButton.setOnClickListener(this);
        suggestionEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Copies the text after every change, so the close button reads the current input
                // without querying the view.
                feedbackText = editable.toString();
            }
        });
    }

    private void configureWindow() {
        dialogWidth = DeviceUtils.getDisplayWidth(getContext()) * 90 / 100;
        // 一定先调用，放到窗口创建后面，事件分发之前
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        // The back key and outside touches do not close it, so the close button, which also
        // submits, is the only way out.
        setCancelable(false);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dialogWidth;
        lp.height = DeviceUtils.getScreenHeightPixels(getContext()) / 2;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_close) {
            //提交评分、建议
            if (null != manager) {
                // Submits even when nothing was typed, sending the configured feedback content, or
                // an empty string when there is no config.
                manager.submitStarComment(context, rating, feedbackText);
            }
            dismiss();
        }
    }

    @Override
    public void show() {
        // The cast requires an Activity context; a finishing activity skips the show.
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        super.show();
    }
}
