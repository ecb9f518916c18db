/*
 * Shows a bottom-anchored dialog where the user edits a free-text remark, prefilled with the text
 * passed in, and hands that text back on submit. The constructor inflates the layout and wires the
 * views, and onCreate later stretches the window across the bottom of the screen. A text watcher
 * keeps an "n/200" counter current and enables submit after edits. Submit delivers the text to the
 * DoneCallback and dismisses, while the close icon cancels without calling back.
 */
package com.qiyukf.unicorn.ui.evaluate;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.uicustom.UIConfigManager;

public class EvaluationBubbleRemarkDialog extends Dialog implements View.OnClickListener{
    public interface DoneCallback {
        void onfillInDone(String input);

    }

    /**
     * Attached in findView before initView fills the field, so it also runs for the prefilled
     * remark; e.g. 15 characters show "15/200".
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            ysfTvEvaluatorRemarkWordCountBubble.setText(s.length() + "/200");
            setSubmitBtnEnabled(true);
        }
    };

    /**
     * Submit calls this without a null check, so it must be set through setDoneCallback before the
     * user can tap submit.
     */
    private DoneCallback callback;

    private View contentView;

    private Button ysfEvaluationBubbleRemarkSubmit;

    private ImageView ysfEvaluationBubbleRemarkClose;

    private TextView ysfTvEvaluatorRemarkWordCountBubble;

    private String remark;

    /**
     * Looks the field up again on every call, which only works after init has inflated
     * contentView.
     */
    private EditText getYsfEvaluationBubbleEtRemark() {
        return (EditText) contentView.findViewById(R.id.ysf_evaluation_bubble_et_remark);
    }

    /**
     * All views are built here rather than in onCreate, so they exist as soon as the dialog is
     * constructed.
     */
    public EvaluationBubbleRemarkDialog(Context context, String remak) {
        super(context, R.style.ysf_popup_dialog_style);
        this.remark = remak;
        init();
    }

    public void setDoneCallback(DoneCallback callback) {
        this.callback = callback;
    }

    private void init() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.ysf_dialog_evaluation_bubble_remark, null);
        setContentView(contentView);
        // The back key cannot close the dialog, so it closes only through submit or the close
        // icon.
        setCancelable(false);
        findView();
        initView();
    }

    private void findView() {
        ysfEvaluationBubbleRemarkClose = (ImageView) contentView.findViewById(R.id.ysf_evaluation_bubble_remark_close);
        ysfTvEvaluatorRemarkWordCountBubble = (TextView) contentView.findViewById(R.id.ysf_tv_evaluator_remark_word_count_bubble);
        ysfEvaluationBubbleRemarkSubmit = (Button) contentView.findViewById(R.id.ysf_evaluation_bubble_remark_submit);
        ysfEvaluationBubbleRemarkSubmit.setOnClickListener(this);
        ysfEvaluationBubbleRemarkClose.setOnClickListener(this);
        UIConfigManager.getInstance().processStyleColor(ysfEvaluationBubbleRemarkSubmit);
        getYsfEvaluationBubbleEtRemark().addTextChangedListener(watcher);
    }

    private void initView() {

        // Submit starts disabled. The counter shows "0/200" for a null or empty remark and
        // otherwise its length, e.g. a 12-character remark gives "12/200".
        setSubmitBtnEnabled(false);
        if (TextUtils.isEmpty(remark)) {
            ysfTvEvaluatorRemarkWordCountBubble.setText("0/200");
        } else {
            ysfTvEvaluatorRemarkWordCountBubble.setText(remark.length() + "/200");
        }
        getYsfEvaluationBubbleEtRemark().setText(remark);


    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Submit passes the current field text, possibly empty, to the callback and then
        // dismisses. Close uses cancel, which closes the dialog without invoking the callback.
        if(id == R.id.ysf_evaluation_bubble_remark_submit){
            callback.onfillInDone(getYsfEvaluationBubbleEtRemark().getText().toString());
            dismiss();
        }else if(id == R.id.ysf_evaluation_bubble_remark_close){
            cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the content view is set and makes the window full width, as tall as its
        // content, and pinned to the bottom edge.
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
    }

    /**
     * The null check covers calls made before findView assigns the button.
     */
    public void setSubmitBtnEnabled(boolean enabled) {

        if (ysfEvaluationBubbleRemarkSubmit != null) {
            ysfEvaluationBubbleRemarkSubmit.setEnabled(enabled);
        }
    }
}
