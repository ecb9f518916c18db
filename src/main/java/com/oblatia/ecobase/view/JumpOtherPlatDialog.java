/*
 * setData picks the message and stores the target. show starts a timer on the main looper that
 * opens the redirect url through EcoUriHelper and then dismisses the dialog. onStop clears every
 * pending callback, so a dialog closed before the delay ends opens nothing.
 */
package com.oblatia.ecobase.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.oblatia.ecobase.entitys.JumpOtherPlatDo;
import com.oblatia.ecobase.global.EcoUriHelper;

/**
 * Shown on the way to another shopping app ("/eco/toOtherPlat/toast"): tells the user where the
 * tap leads, then opens the redirect url and closes.
 */
public class JumpOtherPlatDialog extends Dialog {
    private static final String DEFAULT_TEXT = "正在前往第三方平台…";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView textView;
    private JumpOtherPlatDo data;

    public JumpOtherPlatDialog(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        setContentView(textView);
        // Touches outside do not close it, so a stray tap does not cut the redirect short.
        setCanceledOnTouchOutside(false);
    }

    public void setData(JumpOtherPlatDo data) {
        this.data = data;
        textView.setText(data == null || TextUtils.isEmpty(data.toast_str) ? DEFAULT_TEXT : data.toast_str);
    }

    @Override
    public void show() {
        super.show();
        // toast_second is in seconds, so 2 becomes 2000 ms; zero, a negative value or no data
        // falls back to one second.
        long delay = data != null && data.toast_second > 0 ? (long) (data.toast_second * 1000) : 1000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    EcoUriHelper.handleUri(getContext(), data.redirect_url);
                }
                if (isShowing()) {
                    dismiss();
                }
            }
        }, delay);
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacksAndMessages(null);
    }
}
