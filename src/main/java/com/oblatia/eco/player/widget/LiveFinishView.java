/*
 * View version of the live-finished notice. It inflates the same layout into itself, and its back
 * button notifies an optional OnLiveClickListener before hiding the view. updateLiveStatus stores
 * the latest message and fills in the tip and button texts.
 */
package com.oblatia.eco.player.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.eco.player.R;
import com.oblatia.eco.player.listener.OnLiveClickListener;
import com.oblatia.eco.tim.entity.msg.LiveStatusMsgDo;
import com.oblatia.ecobase.utils.ViewUtil;

public class LiveFinishView extends RelativeLayout implements View.OnClickListener {
    private OnLiveClickListener clickListener;
    private RelativeLayout dialogContainer;
    RelativeLayout relative_container;
    private TextView tipText;
    private TextView backChannelText;
    private LiveStatusMsgDo statusMsg;

    public LiveFinishView(Context context) {
        this(context, null);
    }

    /**
     * Inflation must come before initView, which looks up ids in the inflated layout. initView
     * must come before bindEvents, which uses backChannelText.
     */
    public LiveFinishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewUtil.chooseInflater(context).inflate(R.layout.layout_live_finish, this);
        initView();
        bindEvents();
    }

    private void bindEvents() {
        backChannelText.setOnClickListener(this);
        if (statusMsg != null) updateLiveStatus(statusMsg);
    }

    /**
     * Only hides the view. It stays in its parent, and show makes it visible again.
     */
    public void dismiss() {
        setVisibility(GONE);
    }

    public OnLiveClickListener getOnLiveClickListener() {
        return this.clickListener;
    }

    protected void initView() {
        relative_container = findViewById(R.id.relative_container);
        dialogContainer = findViewById(R.id.dialog_container);
        tipText = findViewById(R.id.tv_live_tip);
        backChannelText = findViewById(R.id.tv_back_channel);
    }

    @Override
    public void onClick(View v) {
        // The listener is notified before the view hides.
        if (v.getId() == R.id.tv_back_channel) {
            if (getOnLiveClickListener() != null)
                getOnLiveClickListener().onClick(v);
            dismiss();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setOnLiveClickListener(OnLiveClickListener listener) {
        clickListener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * A null message is ignored. Each text changes only when its field is non-empty, so a message
     * with an empty right_btn_str keeps the button's current label.
     */
    public void updateLiveStatus(LiveStatusMsgDo statusMsgDo) {
        if (statusMsgDo == null) return;
        this.statusMsg = statusMsgDo;
        if (tipText != null && !TextUtils.isEmpty(statusMsgDo.tips)) {
            tipText.setText(statusMsgDo.tips);
        }
        if (backChannelText != null && !TextUtils.isEmpty(statusMsgDo.right_btn_str)) {
            backChannelText.setText(statusMsgDo.right_btn_str);
        }
    }
}
