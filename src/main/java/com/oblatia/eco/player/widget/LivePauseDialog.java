/*
 * Full-screen dialog shown while a live stream is paused. It shows a tip and two button labels
 * from a LiveStatusMsgDo, keeping the layout's own text wherever a field is empty. The left button
 * forwards its click to an OnLiveClickListener, and the right one opens right_btn_redirect_url.
 * Neither button dismisses the dialog.
 */
package com.oblatia.eco.player.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.eco.player.R;
import com.oblatia.eco.player.listener.OnLiveClickListener;
import com.oblatia.eco.tim.entity.msg.LiveStatusMsgDo;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.view.dialog.EcoBaseDialog;
import com.oblatia.framework.entry.QuavolixFramework;

public class LivePauseDialog extends EcoBaseDialog implements View.OnClickListener {
    RelativeLayout containerLayout;
    private RelativeLayout dialogContainer;
    private TextView tipText;
    private TextView replyText;
    private TextView strollText;

    private LiveStatusMsgDo statusMsg;
    private OnLiveClickListener clickListener;


    /**
     * statusMsg is stored before initLogic, because initLogic binds it.
     */
    public LivePauseDialog(@NonNull Context context, LiveStatusMsgDo bean) {
        super(context);
        statusMsg = bean;
        initLogic();
    }

    public OnLiveClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(OnLiveClickListener listener) {
        clickListener = listener;
    }

    /**
     * Each text is replaced only when its view exists and the new string is non-empty.
     */
    public void bindData(LiveStatusMsgDo bean) {
        if (bean == null) {
            return;
        }

        if (tipText != null && !TextUtils.isEmpty(bean.tips)) {
            tipText.setText(bean.tips);
        }
        if (replyText != null && !TextUtils.isEmpty(bean.left_btn_str)) {
            replyText.setText(bean.left_btn_str);
        }
        if (strollText != null && !TextUtils.isEmpty(bean.right_btn_str)) {
            strollText.setText(bean.right_btn_str);
        }
    }

    @Override
    protected void initLogic() {
        // The container is also registered, but onClick has no branch for its id, so taps on it do
        // nothing.
        containerLayout.setOnClickListener(this);
        replyText.setOnClickListener(this);
        strollText.setOnClickListener(this);
        if (statusMsg != null) {
            bindData(statusMsg);
        }
    }

    @Override
    protected void initView() {
        containerLayout = (RelativeLayout) findViewById(R.id.relative_container);
        dialogContainer = (RelativeLayout) findViewById(R.id.dialog_container);
        tipText = (TextView) findViewById(R.id.tv_live_tip);
        replyText = (TextView) findViewById(R.id.tv_repty);
        strollText = (TextView) findViewById(R.id.tv_stroll);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_repty) {
            if (getClickListener() != null) {
                // The caller decides what reply does, including whether to dismiss.
                getClickListener().onClick(v);
            }
        } else if (id == R.id.tv_stroll) {
            if (statusMsg != null) {
                // Opens the link and leaves the dialog showing.
                EcoUriHelper.openUri(QuavolixFramework.getContext(), statusMsg.right_btn_redirect_url);
            }

        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void show() {
        super.show();

    }

    @Override
    protected int getLayout() {
        return R.layout.layout_live_pause;
    }

    /**
     * Tells the base dialog to use full-screen mode.
     */
    @Override
    protected boolean isFullScreen() {
        return true;
    }
}
