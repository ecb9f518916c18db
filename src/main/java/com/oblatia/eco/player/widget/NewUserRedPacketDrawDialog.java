/*
 * Shows the withdrawal popup for the new-user cash red packet from a RedPacketDrawModel. bindData
 * fills in the amount, the unit, the title, the highlighted description, the footer and the button
 * text. The red packet id is passed in separately and is the id on every report, so reporting
 * works even without a model. onClick opens the model's redirect URL for the confirm area, reports
 * operate 2 or 3 and always dismisses; show reports operate 1. Node events carry type 2, while the
 * two grab popups report type 1 under the same event name.
 */
package com.oblatia.eco.player.widget;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.eco.player.R;
import com.oblatia.eco.player.entity.RedPacketDrawModel;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.view.dialog.EcoBaseDialog;
import com.oblatia.sdk.core.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 新用户现金红包提现弹窗
 */
public class NewUserRedPacketDrawDialog extends EcoBaseDialog implements View.OnClickListener {
    /**
     * May be null. In that case no text is bound and a confirm tap opens nothing, but it still
     * reports and dismisses.
     */
    private RedPacketDrawModel drawModel;

    private TextView moneyUnitText;
    private TextView confirmButton;
    private LinearLayout confirmLayout;
    private TextView descText;
    private TextView footerText;
    private TextView titleText;
    private ImageView closeButton;
    private TextView moneyText;

    private WeakReference<Activity> activityRef;
    /**
     * The id sent with every report, supplied by the caller rather than read from drawModel.
     */
    private int redPacketId;

    public NewUserRedPacketDrawDialog(@NonNull Activity context, RedPacketDrawModel model, int redPacketId) {
        super(context);
        this.drawModel = model;
        activityRef = new WeakReference<>(context);
        this.redPacketId = redPacketId;
        // bindData writes into views that initView looks up, so those must already be set when the
        // constructor gets here.
        bindData();
    }

    /**
     * GA report with a fixed withdrawal-popup type label. Exceptions are logged and swallowed.
     */
    private void reportGaEvent(int operate, int id) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("resources_id", id);
            params.put("type", "新用户现金红包提现弹窗");
            EcoGaManager.getInstance().sendActionEvent(operate, "popup", params);
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    /**
     * Colours the first occurrence of keyWord in subtitle and puts the result into descText.
     * Example: subtitle "Withdraw within 24h" with keyword "24h" colours the range from 16 to 19.
     * If either string is empty or the keyword is absent, start stays -1 and the text is shown
     * without colour.
     */
    private void highlightDesc(String subtitle, String keyWord) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(subtitle);
        int fontColor = getContext().getResources().getColor(R.color.text_color_new_user_red_packet_draw_des_time);
        int start = -1;
        int end = -1;
        if (!TextUtils.isEmpty(subtitle) && !TextUtils.isEmpty(keyWord) && subtitle.contains(keyWord)) {
            start = subtitle.indexOf(keyWord);
            end = start + keyWord.length();
        }
        if (start >= 0) {
            spannableStringBuilder.setSpan(new ForegroundColorSpan(fontColor),
                    start,
                    end,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        descText.setText(spannableStringBuilder);
    }

    /**
     * Type 2 separates withdrawal reports from the grab-popup reports, which are sent under the
     * same event name.
     */
    private void reportNodeEvent(int operate, int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("operate", operate);
        params.put("ID", id);
        params.put("type", 2);
        params.put("page", "live_room");
        NodeEvent.sendActionWithParams("new_user_cash_popup",params);
    }

    //绑定数据
    private void bindData() {
        // Without a model the views keep whatever the layout gives them.
        if (drawModel != null) {
            moneyText.setText(drawModel.amount_str);
            moneyUnitText.setText(drawModel.suffix_str);
            highlightDesc(drawModel.subtitle, drawModel.subtitle_focus);
            footerText.setText(drawModel.foot_title);
            titleText.setText(drawModel.prefix_str);
            confirmButton.setText(drawModel.btn_str);
        }
    }

    private void initListener() {
        closeButton.setOnClickListener(this);
        // The whole confirm layout, not only the button text, takes the tap.
        confirmLayout.setOnClickListener(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_new_user_red_packet_draw;
    }

    @Override
    protected void initView() {
        moneyText = (TextView) findViewById(R.id.tv_new_user_red_packet_draw_money);
        titleText = (TextView) findViewById(R.id.tv_new_user_red_packet_draw_title);
        moneyUnitText = (TextView) findViewById(R.id.tv_new_user_red_packet_draw_money_unit);
        descText = (TextView) findViewById(R.id.tv_new_user_red_packet_draw_des);
        confirmButton = (TextView) findViewById(R.id.btn_new_user_red_packet_draw_confrim);
        confirmLayout = (LinearLayout) findViewById(R.id.ll_new_user_red_packet_draw_confrim);
        footerText = (TextView) findViewById(R.id.tv_new_user_red_packet_draw_footer_str);
        closeButton = (ImageView) findViewById(R.id.iv_new_user_red_packet_draw_close);

        initListener();
    }

    @Override
    public void onClick(View v) {
        // Confirm opens the redirect URL only when the model has a non-empty one, then reports
        // operate 2 with redPacketId either way.
        if (v.getId() == R.id.ll_new_user_red_packet_draw_confrim) {
            if (drawModel != null && !TextUtils.isEmpty(drawModel.btn_redirect_url)) {
                EcoUriHelper.handleUri(mContext, drawModel.btn_redirect_url);
            }
            reportGaEvent(2, redPacketId);
            reportNodeEvent(2, redPacketId);
        } else if (v.getId() == R.id.iv_new_user_red_packet_draw_close) {
            reportGaEvent(3, redPacketId);
            reportNodeEvent(3, redPacketId);
        }
        // A tap on either registered view closes the dialog.
        dismiss();
    }

    @Override
    public void show() {
        // The impression is reported only when the dialog is actually about to appear. Repeated
        // calls while it is visible, or while the activity is finishing, do nothing.
        if (!isShowing() && activityRef != null && !activityRef.get().isFinishing()) {
            reportGaEvent(1, redPacketId);
            reportNodeEvent(1, redPacketId);
            super.show();
        }
    }

    @Override
    protected void initLogic() {

    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected float bgAlpha() {
        return 0.7f;
    }
}
