/*
 * A full-screen dialog that shows one red packet coupon offered in exchange for coins and lets the
 * user redeem it. The constructor stores the coupon and the listener, then calls bindCoupon.
 * bindCoupon reads the view fields that initView assigns, so those fields must already be set when
 * the constructor reaches that call. A tap on the exchange button disables the button and sends
 * the coupon's rule id through DetailRedPacketManager. On success with data, the callback tells
 * the listener and posts a FlowCouponEvent on EventBus. On both success and failure it re-enables
 * the button and dismisses the dialog.
 */
package com.oblatia.ecomain.ui.detail.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.event.FlowCouponEvent;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.dialog.EcoBaseDialog;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.DetailRedPacketModel;
import com.oblatia.ecomain.ui.detail.dialog.redpacket.OnRePacketCheckListener;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DetailExchangeRedPacketDialog extends EcoBaseDialog implements View.OnClickListener {
    private TextView priceView;
    private TextView useRuleView;
    private TextView rpTitleView;
    private TextView noteView;
    private TextView rpDescView;
    private TextView rpSubTitleView;
    private ImageView closeImage;
    private TextView preTagView;
    private TextView endTagView;
    private TextView exchangeButtonView;
    private TextView titleView;
    private TextView exchangeHintView;
    private RelativeLayout rootLayout;
    private OnRePacketCheckListener checkListener;
    /**
     * The coupon whose texts fill the views and whose coupon_rule_id is sent on exchange; when it
     * is null, bindCoupon leaves every view as the layout defines it.
     */
    private DetailRedPacketModel.AvailableCouponList coupon;

    public DetailExchangeRedPacketDialog(Context context, DetailRedPacketModel.AvailableCouponList data, OnRePacketCheckListener onRePacketCheckListener) {
        super(context);
        this.coupon = data;
        this.checkListener = onRePacketCheckListener;
        // Both back presses and touches outside the window can close the dialog, in addition to
        // the close image and the root tap handled in onClick.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        bindCoupon();
    }

    /**
     * Sends a one-entry parameter map through a new DetailRedPacketManager. Both callback paths
     * re-enable the exchange button, which onClick disabled, and then dismiss, so the dialog never
     * stays open after a reply.
     */
    private void requestExchange() {
        Map<String, Object> map = new HashMap<>();
        map.put("coin_coupon_rule_id", coupon.coupon_rule_id);
        new DetailRedPacketManager(getContext()).loadExchangePromotion(map, new ReLoadCallBack<DetailRedPacketModel.AvailableCouponList>() {
            @Override
            public void loadSuccess(String url, DetailRedPacketModel.AvailableCouponList data) {
                // 兑换成功通知首页拉取优惠券
                if (data != null) {
                    // Only a non-null payload reaches the listener and triggers the event. A null
                    // success still closes the dialog, but nothing is reported.
                    if (checkListener != null) {
                        checkListener.onRedPacketChecked(data);
                    }
                    LogUtils.printWithTag("FlowCouponView", "--红包兑换成功通知首页去拉优惠券贴边--");
                    FlowCouponEvent flowCouponEvent = new FlowCouponEvent(1);
                    EventBus.getDefault().post(flowCouponEvent);
                }
                // Re-enabled before dismiss so that the button is usable again if this dialog is
                // shown a second time.
                exchangeButtonView.setEnabled(true);
                dismiss();
            }

            @Override
            public Class<DetailRedPacketModel.AvailableCouponList> getDataClass() {
                // Tells the loader which model class the success data is delivered as, matching
                // the generic type of this callback.
                return DetailRedPacketModel.AvailableCouponList.class;
            }

            @Override
            public void loadFail(int errcode, String error) {
                // An empty error message produces no toast, but the dialog still closes.
                if (StringUtils.isNotEmpty(error)) {
                    ToastUtils.showToast(getContext(), error);
                }
                exchangeButtonView.setEnabled(true);
                dismiss();
            }
        });
    }

    /**
     * 字体自适应（宽度）
     * 字数<=3，字号30
     * 字数=4，5，字号24
     * 字数 >= 6，字号20
     */
    private void adjustTextSize(TextView priceText, int width) {
        // The width argument is a character count, not pixels. For example, an amount_str of
        // "12.50" has length 5, so the size becomes 24f; "8" gets 30f and "100.00" gets 20f.
        if (width <= 3) {
            priceText.setTextSize(30f);
        } else if (width <= 5) {
            priceText.setTextSize(24f);
        } else {
            priceText.setTextSize(20f);
        }
    }

    private void bindCoupon() {
        // Without a coupon the method returns before touching any view.
        if (coupon == null) {
            return;
        }
        titleView.setText(coupon.exchange_pop_title);
        exchangeButtonView.setText(coupon.exchange_pop_button_str);
        exchangeHintView.setText(coupon.exchange_pop_tips);
        if (StringUtils.isNotEmpty(coupon.exchange_pop_remark)) {
            ViewUtil.setVisible(noteView, true);
            noteView.setText(coupon.exchange_pop_remark);
        } else {
            ViewUtil.setVisible(noteView, false);
        }
        // A sub_type of 102 shows endTagView and hides preTagView; any other value shows
        // preTagView and hides endTagView.
        if (coupon.sub_type == 102) {
            ViewUtil.setVisible(preTagView, false);
            ViewUtil.setVisible(endTagView, true);
        } else {
            ViewUtil.setVisible(preTagView, true);
            ViewUtil.setVisible(endTagView, false);
        }
        priceView.setText(coupon.amount_str);
        // A null amount_str skips the resize, so the price keeps the text size the layout gives
        // it.
        if (coupon.amount_str != null) {
            adjustTextSize(priceView, coupon.amount_str.length());
        }
        useRuleView.setText(coupon.use_rule);
        rpTitleView.setText(coupon.title);
        if (StringUtils.isNotEmpty(coupon.sub_title)) {
            ViewUtil.setVisible(rpSubTitleView, true);
            rpSubTitleView.setText(coupon.sub_title);
        } else {
            ViewUtil.setVisible(rpSubTitleView, false);
        }
        rpDescView.setText(coupon.exchange_pop_desc);
    }

    @Override
    protected int getAnimation() {
        return R.style.alertDialogWindowAnimation;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected float bgAlpha() {
        // Background dim alpha applied behind the full-screen dialog.
        return 0.6f;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_detail_red_exchange;
    }

    /**
     * Looks up every view the bind step needs. The close image, the root layout and the exchange
     * button all route their clicks to onClick in this class.
     */
    @Override
    protected void initView() {
        titleView = findViewById(R.id.tv_title);
        exchangeButtonView = findViewById(R.id.tv_exchange_coin);
        exchangeHintView = findViewById(R.id.tv_exchange_hint);
        closeImage = findViewById(R.id.img_close);
        preTagView = findViewById(R.id.tv_pre_tag);
        priceView = findViewById(R.id.tv_redpacket_price);
        endTagView = findViewById(R.id.tv_end_tag);
        useRuleView = findViewById(R.id.tv_use_rule);
        rpTitleView = findViewById(R.id.tv_rp_title);
        rpSubTitleView = findViewById(R.id.tv_rp_sub_title);
        noteView = findViewById(R.id.tv_note);
        rpDescView = findViewById(R.id.tv_rp_desc);
        rootLayout = findViewById(R.id.dialog_root);


        closeImage.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        exchangeButtonView.setOnClickListener(this);
    }

    @Override
    protected void initLogic() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_close) {
            if (getOnDialogOperateListener() != null) {
                getOnDialogOperateListener().onToggle(true);
            }
            dismiss();
        } else if (v.getId() == R.id.dialog_root) {
            if (getOnDialogOperateListener() != null) {
                getOnDialogOperateListener().onToggle(true);
            }
            dismiss();
        } else if (v.getId() == R.id.tv_exchange_coin) {
            exchangeButtonView.setEnabled(false);
            requestExchange();
        }
    }
}
