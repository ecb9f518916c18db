/*
 * Overlay shown when a live stream is paused. It shows a tip text and two buttons whose labels
 * come from a LiveStatusMsgDo passed to updateLiveStatus. The retry button forwards its click to
 * the registered OnLiveClickListener, and the stroll button opens the message's right-button
 * redirect URL; after either click, nodeEvent reports a node event and a GA action. show reports
 * an exposure for both buttons and makes the view visible, and dismiss hides it with GONE.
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
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;

public class LivePauseView extends RelativeLayout implements View.OnClickListener {
    RelativeLayout relative_container;
    private RelativeLayout dialogContainer;
    private TextView tipText;
    private TextView replyButton; //重试
    private TextView strollButton;//跳转
    private OnLiveClickListener liveClickListener;
    private LiveStatusMsgDo statusMsg;


    /**
     * Sends a "pause" exposure event. Type 1 tags it with the retry label and type 2 with the
     * stroll label; any other value sends an empty parameter map.
     */
    private void trackPauseClick(int type) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        if (type == 1) {
            paramsMap.put("type", "重试");
        } else if (type == 2) {
            paramsMap.put("type", "去逛逛");
        }

        EcoGaManager.getInstance().sendExposureEvent("pause", paramsMap);
    }

    /**
     * Maps the button type to the GA operation type: 1 (retry) gives 3 and 2 (stroll) gives 2. Any
     * other type sends 0 with no "type" entry.
     */
    private void trackPauseEvent(int type) {
        int opType = 0;
        HashMap<String, Object> paramsMap = new HashMap<>();
        if (type == 1) {
            paramsMap.put("type", "重试");
            opType = 3;
        } else if (type == 2) {
            paramsMap.put("type", "去逛逛");
            opType = 2;
        }

        EcoGaManager.getInstance().sendActionEvent(opType, "pause", paramsMap);
    }



    public void dismiss(){
        setVisibility(GONE);
    }


    public OnLiveClickListener getOnLiveClickListener() {
        return liveClickListener;
    }

    /**
     * Both buttons share this view's onClick, which tells them apart by id. A status message that
     * is already held is applied again so the texts match it.
     */
    protected void initLogic() {
        replyButton.setOnClickListener(this);
        strollButton.setOnClickListener(this);

        if(null != statusMsg){
            updateLiveStatus(statusMsg);
        }
    }
    protected void initView() {
        relative_container = (RelativeLayout) findViewById(R.id.relative_container);
        dialogContainer = (RelativeLayout) findViewById(R.id.dialog_container);
        tipText = (TextView) findViewById(R.id.tv_live_tip);
        replyButton = (TextView) findViewById(R.id.tv_repty);
        strollButton = (TextView) findViewById(R.id.tv_stroll);
    }

    /**
     * Exceptions from the reporting calls are only logged, so a failing tracker does not break the
     * click that called it.
     */
    public void nodeEvent(int operate) {
        try {
            NodeEvent.getInstance().addParam("operate", operate);
            NodeEvent.sendAction("pause");
            trackPauseEvent(operate);
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two buttons are ignored.
        int i = v.getId();
        if (i == R.id.tv_repty) {
            if(null != getOnLiveClickListener()){
                getOnLiveClickListener().onClick(v);
            }
            nodeEvent(1);
        } else if (i == R.id.tv_stroll) {
            // Without a status message there is no URL, so a stroll click only reports.
            if (null != statusMsg) {
                EcoUriHelper.openUri(QuavolixFramework.getContext(),statusMsg.right_btn_redirect_url);
            }
            nodeEvent(2);
        }
    }

    public LivePauseView(Context context) {
        this(context, null);
    }


    public LivePauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come before initView, because the fields are looked up among the inflated
        // children.
        ViewUtil.chooseInflater(context).inflate(R.layout.layout_live_pause, this);
        initView();
        initLogic();
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setOnLiveClickListener(OnLiveClickListener liveClickListener) {
        this.liveClickListener = liveClickListener;
    }

    /**
     * 展示暂停提示
     */
    public void show() {
        // Both buttons are reported as exposed each time the overlay is shown.
        trackPauseClick(1);
        trackPauseClick(2);
        setVisibility(VISIBLE);
    }

    public void updateLiveStatus(LiveStatusMsgDo msgDo){
        if(null == msgDo){
            return;
        }
        // Stored before the view checks so that initLogic can apply it again. Empty fields leave
        // the current text unchanged.
        statusMsg = msgDo;
        if (null != tipText && !TextUtils.isEmpty(msgDo.tips)) {
            tipText.setText(msgDo.tips);
        }
        if (null != replyButton && !TextUtils.isEmpty(msgDo.left_btn_str)) {
            replyButton.setText(msgDo.left_btn_str);
        }
        if (null != strollButton && !TextUtils.isEmpty(msgDo.right_btn_str)) {
            strollButton.setText(msgDo.right_btn_str);
        }
    }
}
