/*
 * Drives the red-packet (coupon) and balance-deduction rows on a goods detail page. The
 * constructor looks up every view once from the root view; bindCoupons then fills both rows from a
 * ShopDetailItemModel.UserPromotionCoupon and attaches click handlers that open the coupon or
 * balance chooser dialogs. Both dialogs write the user's pick back into the shared fields
 * userCouponId, selectedCoupon and balanceAmount, and submitCouponChoice sends all three together
 * to the presenter, so each choice is resubmitted with the other's current value. Rule icons open
 * a one-button text dialog, and analytics events are sent on exposure and on each row click.
 */
package com.oblatia.ecomain.ui.detail_v2.manager;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.entitys.CustomFontTextDo;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.SpannableUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.DetailRedPacketModel;
import com.oblatia.ecomain.model.ShopDetailItemModel;
import com.oblatia.ecomain.presenter.GoodsDetailPresenter;
import com.oblatia.ecomain.ui.detail.dialog.balance.EcoDetailBalanceChooseDialog;
import com.oblatia.ecomain.ui.detail.dialog.balance.OnBalanceChoosedListener;
import com.oblatia.ecomain.ui.detail.dialog.redpacket.EcoDetailRedPacketChooseDialog;
import com.oblatia.ecomain.ui.detail.dialog.redpacket.OnRePacketCheckListener;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds per-page selection state, so one instance should serve one detail page and its fragment.
 */
public class EcoDetailV2RedpacketManger {

    private EcoBaseFragment fragment;
    private View rootView;
    private TextView redPacketTips;
    private LinearLayout rpContent;
    private LinearLayout rpHintContent,balanceHintContent;
    private RelativeLayout rpItem;
    private ImageView rpArrow,balanceArrow,balanceRule,rpRule;
    private RelativeLayout balanceItem;
    private TextView rpTitle,balanceTitle;
    private TextView rpChooseText;
    private TextView balanceChooseText;
    /**
     * 选择优惠券id
     */
    private int userCouponId;
    private String goodsId;
    private Map<String, String> baseParams;
    private GoodsDetailPresenter presenter;
    /**
     * 选择的余额数值
     */
    private String balanceAmount;
    /**
     * 用户选择的优惠券
     */
    private DetailRedPacketModel.AvailableCouponList selectedCoupon;

    /**
     * All views must exist in rootView's layout; bindCoupons dereferences rpItem and balanceItem
     * directly when it sets their click listeners.
     */
    public EcoDetailV2RedpacketManger(EcoBaseFragment fragment, View rootView, String goodsId, Map<String, String> baseParams, GoodsDetailPresenter presenter) {
        this.fragment = fragment;
        this.rootView = rootView;
        this.goodsId = goodsId;
        this.baseParams = baseParams;
        this.presenter = presenter;
        rpChooseText = rootView.findViewById(R.id.tv_choose_redpack);
        balanceChooseText = rootView.findViewById(R.id.tv_choose_redpack_balance);
        rpTitle = rootView.findViewById(R.id.tv_rp_title);
        rpArrow = rootView.findViewById(R.id.img_rp_arrow);
        balanceArrow = rootView.findViewById(R.id.img_blance_arrow);
        balanceRule = rootView.findViewById(R.id.img_blance_rule);
        rpRule = rootView.findViewById(R.id.img_rp_rule);
        balanceTitle = rootView.findViewById(R.id.tv_blance_title);
        redPacketTips = rootView.findViewById(R.id.tv_red_packet_tips);
        rpContent = rootView.findViewById(R.id.ll_rp_content);
        rpHintContent = rootView.findViewById(R.id.ll_rp_hint_content);
        balanceHintContent = rootView.findViewById(R.id.ll_blance_hint_content);
        rpItem = rootView.findViewById(R.id.rl_rp_item);
        balanceItem = rootView.findViewById(R.id.rl_balance_item);
    }

    /**
     * Copies baseParams into a new map so the caller's map is not changed, then adds the current
     * selection; coupon_id falls back to 0 when nothing is selected, while balance_amount is sent
     * as is, null included.
     */
    private void submitCouponChoice() {
        Map<String, Object> params = new HashMap<>(baseParams);
        params.put("user_coupon_id", userCouponId);
        params.put("balance_amount", balanceAmount);
        if (selectedCoupon != null) {
            params.put("coupon_id", selectedCoupon.coupon_id);
        } else {
            params.put("coupon_id", 0);
        }
        presenter.requestPromotionChange(params);
    }

    /**
     * With a fragment the dialogs attach to its activity; with none they use the framework's
     * global context.
     */
    private Context getContext(){
        if (fragment != null){
            return fragment.getActivity();
        }else{
            return QuavolixFramework.getContext();
        }
    }


    /**
     * Yields an empty title when the promotion block is absent, so the chooser dialogs always get
     * a string.
     */
    private String getPopTitle(ShopDetailItemModel.UserPromotionCoupon.PromotionCoupon promotionCoupon) {
        if (promotionCoupon != null) {
            return promotionCoupon.pop_title;
        } else {
            return "";
        }
    }

    private void onTitleRuleClick(ShopDetailItemModel.UserPromotionCoupon.PromotionCoupon promotionCoupon,View v) {
        showRuleDialog(promotionCoupon.rule_content);
    }

    private void onRuleIconClick(ShopDetailItemModel.UserPromotionCoupon.PromotionCoupon promotionCoupon,View v) {
        showRuleDialog(promotionCoupon.rule_content);
    }

    /**
     * Reports the visibility of the tips bubble as the yes or no label used by the analytics
     * "type" field.
     */
    private String getTipsShownText() {
        return redPacketTips != null && ViewUtil.isVisible(redPacketTips) ? "是" : "否";
    }

    /**
     * return show
     */
    private boolean showRedPacketTips(ShopDetailItemModel.UserPromotionCoupon.RedPacketTipsBean redPacketTips) {
        // Hides the bubble and reports false when there is no tip text, before the presenter is
        // asked.
        if (redPacketTips == null || TextUtils.isEmpty(redPacketTips.content)) {
            ViewUtil.setVisible(this.redPacketTips, false);
            return false;
        }
        // The presenter decides from the display type and interval in days whether the tip may
        // appear now.
        boolean show = presenter.canShowRedpackTip(redPacketTips.display_type, redPacketTips.display_interval_days);
        if (show) {
            this.redPacketTips.clearAnimation();
            // The text and animation are applied in a posted runnable, so they run after the
            // view's pending layout pass.
            this.redPacketTips.post(new Runnable() {
                @Override
                public void run() {
                    ViewUtil.setVisible(EcoDetailV2RedpacketManger.this.redPacketTips, true);
                    EcoDetailV2RedpacketManger.this.redPacketTips.setText(redPacketTips.content);
                    int margin = (int) QuavolixFramework.getContext().getResources().getDimension(R.dimen.dp_value_3);
                    // Moves the bubble from margin pixels above its place down to it; with REVERSE
                    // and INFINITE repeats it bobs up and down every 700 ms until clearAnimation
                    // is called.
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -margin, 0);
                    translateAnimation.setDuration(700);
                    translateAnimation.setRepeatCount(Animation.INFINITE);
                    translateAnimation.setRepeatMode(Animation.REVERSE);
                    EcoDetailV2RedpacketManger.this.redPacketTips.startAnimation(translateAnimation);
                }
            });
        } else if (this.redPacketTips.isShown()) {
            this.redPacketTips.setText(redPacketTips.content);
        }

        return show;
    }

    /**
     * The parameter carries the rule text shown as the dialog body, with an empty title and
     * start-aligned content; both buttons just dismiss.
     */
    private void showRuleDialog(String context) {
        final XiuAlertDialog dialog = new XiuAlertDialog(getContext(), "", context);
        dialog.setSingleButtonMode();
        dialog.setContentGravity(Gravity.START);
        dialog.setTopLayoutVisible(false);
        dialog.setDialogClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onCancle() {
                dialog.dismiss();
            }

            @Override
            public void onOk() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shared by both rows, so the views to fill are passed in rather than read from fields.
     */
    private void bindCouponView(ShopDetailItemModel.UserPromotionCoupon.PromotionCoupon promotionCoupon, TextView titleText, LinearLayout hintContent, ImageView img_rp_arrow, TextView tv_choose_redpack, ImageView ruleIcon) {
        titleText.setText(promotionCoupon.title);
        // Status picks the styling: 1 gives the red rounded background and tag text color, 2
        // clears the background but keeps red text, and any other value, 0 included, shows a gray
        // arrow and gray text.
        if (promotionCoupon.status == 1) {
            hintContent.setBackgroundResource(R.drawable.bg_shop_detail_red_conner_10);
            img_rp_arrow.setImageResource(R.drawable.eco_detail_rule_arrow);
            tv_choose_redpack.setTextColor(fragment.getResources().getColor(R.color.color_goods_detail_tag_text));
        } else if (promotionCoupon.status == 2) {
            hintContent.setBackground(null);
            img_rp_arrow.setImageResource(R.drawable.eco_detail_rule_arrow);
            tv_choose_redpack.setTextColor(fragment.getResources().getColor(R.color.red_b));
        }else{
            hintContent.setBackground(null);
            img_rp_arrow.setImageResource(R.drawable.eco_detail_rule_arrow_gray);
            tv_choose_redpack.setTextColor(fragment.getResources().getColor(R.color.black_c));
        }
        // Status 0 or 1 builds two-part styled text: exchange_content_v2 at size 12, then
        // exchange_price_v2 at size 12 in the red_b color. Status 2 and above show plain
        // exchange_content instead.
        if (promotionCoupon.status < 2) {
            List<CustomFontTextDo> list = new ArrayList<>();
            String content = EcoStringUtils.orEmptyString(promotionCoupon.exchange_content_v2);
            list.add(new CustomFontTextDo(content, 12));
            // Turns the packed color int into a hex string for CustomFontTextDo; an opaque color
            // gives "#" followed by eight ARGB digits, starting with ff.
            String jiuPrice = "#"+Integer.toHexString(fragment.getResources().getColor(com.oblatia.ecobase.R.color.red_b));
            content = EcoStringUtils.orEmptyString(promotionCoupon.exchange_price_v2);
            list.add(new CustomFontTextDo(content, 12, jiuPrice, 0, false));

            Spanned spannable = list.size() > 0 ? SpannableUtil.buildCustomFontText(list) : null;
            tv_choose_redpack.setText(spannable);
        } else {
            tv_choose_redpack.setText(promotionCoupon.exchange_content);
        }


        // Only a non-empty rule_content shows the rule icon and makes the title clickable; the
        // icon's listener is attached either way.
        boolean showRule = StringUtils.isNotEmpty(promotionCoupon.rule_content);
        ViewUtil.setVisible(ruleIcon, showRule);
        if (showRule) {
            titleText.setOnClickListener(v -> {
                onTitleRuleClick(promotionCoupon,v);
            });
        }
        ruleIcon.setOnClickListener(v -> {
            onRuleIconClick(promotionCoupon,v);
        });
    }

    /**
     * Passing null hides the whole section and the tips bubble. Otherwise each row is shown only
     * when its block is present, and canSendGa controls whether exposure events are sent.
     */
    public void bindCoupons(ShopDetailItemModel.UserPromotionCoupon userPromotionCoupon, boolean canSendGa) {
        if (userPromotionCoupon != null) {
            ViewUtil.setVisible(rpContent, true);
            //无红包/余额情况，不显示红包提示
            if (userPromotionCoupon.balance == null && userPromotionCoupon.rp == null) {
                ViewUtil.setVisible(redPacketTips, false);
            }
            if (userPromotionCoupon.balance != null) {
                ViewUtil.setVisible(balanceItem, true);
                // Resets the stored balance from the server model on every bind, overwriting any
                // earlier choice made in the dialog.
                balanceAmount = userPromotionCoupon.balance.amount;
                bindCouponView(userPromotionCoupon.balance, balanceTitle, balanceHintContent, balanceArrow, balanceChooseText, balanceRule);
                if (canSendGa) {
                    HashMap<String, Object> prams = new HashMap<>();
                    prams.put("type", "否");
                    EcoGaManager.getInstance().sendExposureEvent("pick_redpacket", prams);
                }
            } else {
                ViewUtil.setVisible(balanceItem, false);
            }
            if (userPromotionCoupon.rp != null) {
                ViewUtil.setVisible(rpItem, true);
                // Likewise resets the coupon id from the server model, so a rebind after
                // submitCouponChoice shows what the server applied.
                userCouponId = userPromotionCoupon.rp.user_coupon_id;
                bindCouponView(userPromotionCoupon.rp, rpTitle, rpHintContent, rpArrow, rpChooseText, rpRule);
                if (canSendGa) {
                    HashMap<String, Object> prams = new HashMap<>();
                    prams.put("type", "否");
                    EcoGaManager.getInstance().sendExposureEvent("pick_money", prams);
                }
            } else {
                ViewUtil.setVisible(rpItem, false);
            }

            // The listeners are replaced on each bind and capture this call's userPromotionCoupon,
            // so dialog titles come from the latest model.
            rpItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EcoDetailRedPacketChooseDialog redPacketChooseDialog = new EcoDetailRedPacketChooseDialog(getContext());
                    redPacketChooseDialog.setOnRePacketCheckListener(new OnRePacketCheckListener() {
                        @Override
                        public void onRedPacketChecked(DetailRedPacketModel.AvailableCouponList userCoupon) {
                            // A null pick clears the coupon: userCouponId drops to 0 and
                            // submitCouponChoice then sends coupon_id 0.
                            selectedCoupon = userCoupon;
                            if (selectedCoupon != null) {
                                userCouponId = userCoupon.user_coupon_id;
                                // Choosing a coupon stops the bobbing animation and hides the tips
                                // bubble, since the tip is no longer needed.
                                if (redPacketTips != null) {
                                    redPacketTips.clearAnimation();
                                    ViewUtil.setVisible(redPacketTips, false);
                                }
                            } else {
                                userCouponId = 0;
                            }

                            LogUtils.i("EcoDetailBalanceChooseDialog","user_coupon_id-->" + userCouponId + "--userChoosesCoupon-->" + String.valueOf(selectedCoupon));
                            submitCouponChoice();
                        }
                    });

                    // baseParams is added last, so any balance_amount or user_coupon_id key
                    // already in it overrides the values put here; a null balance is sent as an
                    // empty string.
                    Map<String, Object> prams = new HashMap<>();
                    prams.put("balance_amount", balanceAmount == null ? "" : balanceAmount);
                    prams.put("user_coupon_id", userCouponId);
                    prams.putAll(baseParams);
                    redPacketChooseDialog.show(fragment, prams, goodsId, userCouponId, getPopTitle(userPromotionCoupon.rp));
                    redPacketChooseDialog.show();

                    HashMap<String, Object> gaParam = new HashMap<>();
                    // The "type" value records whether the tips bubble was visible when the row
                    // was tapped.
                    gaParam.put("type", getTipsShownText());
                    EcoGaManager.getInstance().sendDismissEvent("pick_redpacket", gaParam);

                    HashMap<String, Object> gaParam2 = new HashMap<>();
                    gaParam2.put("type","红包/抵用券弹窗");
                    gaParam2.put("goods_id", goodsId);
                    EcoGaManager.getInstance().sendExposureEvent("popup", gaParam2);
                }
            });
            balanceItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EcoDetailBalanceChooseDialog detailBalanceChooseDialog = new EcoDetailBalanceChooseDialog(getContext());
                    Map<String, Object> param = new HashMap<>();
                    param.put("balance_amount", balanceAmount == null ? "" : balanceAmount);
                    param.put("user_coupon_id", userCouponId);
                    param.putAll(baseParams);
                    // The dialog gets the current balanceAmount so it can show the existing
                    // choice; the listener is set before the dialog is shown.
                    detailBalanceChooseDialog.show(fragment, param, goodsId, balanceAmount, getPopTitle(userPromotionCoupon.balance));
                    detailBalanceChooseDialog.setChooseListener(new OnBalanceChoosedListener() {
                        @Override
                        public void onChoosed(String amount) {
                            LogUtils.i("EcoDetailBalanceChooseDialog", "amount-->" + amount);

                            // Stores the new amount before submitting, so the request carries it
                            // together with the current coupon selection.
                            balanceAmount = amount;
                            submitCouponChoice();
                        }
                    });
                    detailBalanceChooseDialog.show();

                    HashMap<String, Object> gaParam = new HashMap<>();
                    // Reports the tips bubble's visibility for this tap in the same way as the
                    // coupon row.
                    gaParam.put("type", getTipsShownText());
                    EcoGaManager.getInstance().sendDismissEvent("pick_money", gaParam);

                    HashMap<String, Object> gaParam2 = new HashMap<>();
                    gaParam2.put("type","余额抵扣弹窗");
                    gaParam2.put("goods_id", goodsId);
                    EcoGaManager.getInstance().sendExposureEvent("popup", gaParam2);
                }
            });

        } else {
            // Without promotion data neither row nor the tips bubble is shown.
            ViewUtil.setVisible(rpContent, false);
            ViewUtil.setVisible(redPacketTips, false);
        }
    }
}
