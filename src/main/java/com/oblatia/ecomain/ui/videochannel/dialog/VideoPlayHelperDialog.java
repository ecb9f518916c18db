/*
 * Shows a dimmed hint dialog over the video channel that closes when tapped anywhere and also
 * closes by itself three seconds after each show. initView binds the root and hint views, and
 * setHintText fills the hint. show and dismiss start and cancel one shared delayed close task
 * posted on the root view.
 */
package com.oblatia.ecomain.ui.videochannel.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.view.dialog.EcoBaseDialog;
import com.oblatia.ecomain.R;
import com.oblatia.sdk.core.StringUtils;

public class VideoPlayHelperDialog extends EcoBaseDialog implements View.OnClickListener {

    private RelativeLayout rootLayout;
    private TextView hintContentView;
    /**
     * Checks isShowing so that a close firing after the dialog was already hidden does nothing.
     */
    private final Runnable autoDismissTask = () -> {
        if (isShowing()) {
            dismiss();
        }
    };

    public VideoPlayHelperDialog(Context context) {
        super(context);
    }

    public void setHintText(String text){
        // Does nothing until initView has bound the hint view; empty or null text falls back to a
        // fixed default hint.
        if(hintContentView == null){
            return;
        }
        String content = StringUtils.isNotEmpty(text) ? text : "上划查看更多内容";
        hintContentView.setText(content);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_videoplay_help;
    }

    @Override
    protected void initLogic() {

    }

    @Override
    protected void initView() {
        setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        rootLayout = findViewById(R.id.rl_root);
        hintContentView = findViewById(R.id.tv_hint_content);

        rootLayout.setOnClickListener(this);
    }

    public boolean shouldDismissOnBack() {
        return true;
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    @Override
    protected float bgAlpha() {
        return 0.4f;
    }

    @Override
    public void show() {
        super.show();
        // dismiss automatically after three seconds
        rootLayout.removeCallbacks(autoDismissTask);
        rootLayout.postDelayed(autoDismissTask, 3000);
    }

    @Override
    public void dismiss() {
        // Removed while the view is still attached, so a pending close cannot end a later showing.
        rootLayout.removeCallbacks(autoDismissTask);
        super.dismiss();
    }
}
