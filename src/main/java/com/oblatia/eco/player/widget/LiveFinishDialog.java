/*
 * Full-screen dialog telling the viewer that a live stream has ended. It shows a tip text from a
 * LiveStatusMsgDo and a back button that notifies an optional OnLiveClickListener and then closes
 * the dialog.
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
import com.oblatia.ecobase.view.dialog.EcoBaseDialog;

public class LiveFinishDialog extends EcoBaseDialog implements View.OnClickListener {
    private OnLiveClickListener clickListener;
    private RelativeLayout dialogContainer;
    RelativeLayout relativeContainer;
    private TextView tipText;
    private TextView backChannelText;
    LiveStatusMsgDo statusMsg;

    /**
     * Stores the message and then runs initLogic, which reads the views. The base constructor must
     * therefore already have bound them through initView.
     */
    public LiveFinishDialog(@NonNull Context context, LiveStatusMsgDo msg) {
        super(context);
        statusMsg = msg;
        initLogic();
    }

    public OnLiveClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(OnLiveClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_live_finish;
    }

    /**
     * Clicks on relativeContainer reach onClick but match no branch, so they are consumed with no
     * effect. A message given at construction fills in the tip.
     */
    @Override
    protected void initLogic() {
        relativeContainer.setOnClickListener(this);
        backChannelText.setOnClickListener(this);
        if (statusMsg != null) updateLiveStatus(statusMsg);

    }

    /**
     * Only a non-empty tips string replaces the text. A null message or empty tips leave the text
     * unchanged.
     */
    public void updateLiveStatus(LiveStatusMsgDo statusMsgDo) {
        if (statusMsgDo == null) return;
        if (tipText != null && !TextUtils.isEmpty(statusMsgDo.tips)) {
            tipText.setText(statusMsgDo.tips);
        }
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void initView() {
        relativeContainer = findViewById(R.id.relative_container);
        dialogContainer = findViewById(R.id.dialog_container);
        tipText = findViewById(R.id.tv_live_tip);
        backChannelText = findViewById(R.id.tv_back_channel);
    }

    @Override
    public void onClick(View v) {
        // The listener is notified before the dialog closes.
        if (v.getId() == R.id.tv_back_channel) {
            if (getClickListener() != null)
                getClickListener().onClick(v);
            dismiss();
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
}
