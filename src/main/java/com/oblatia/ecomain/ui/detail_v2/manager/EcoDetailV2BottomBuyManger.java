/*
 * Drives the bottom bar of a goods detail screen: the buy button, its VIP price subtitle, and a
 * price-drop reminder toggle with a one-time tip bubble. The constructor looks up the views and
 * wires the buy click, then the host calls setItemModel, bindBottomBar and bindPriceReduction with
 * loaded data. A buy tap passes network, throttle and sold-out checks, then either asks the
 * presenter to check stock or reaches onBuyButtonClicked, which toggles a calendar reservation or
 * opens the redirect URL. The reminder toggle shares the completed and reminded flags with
 * presenter callbacks that repaint its icon and text colour. Analytics events are sent along each
 * path.
 */
package com.oblatia.ecomain.ui.detail_v2.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.app.common.model.LoginListener;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.GlobalHandlerUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.dialog.EcoNotifyOpenDialog;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.ShopDetailItemModel;
import com.oblatia.ecomain.presenter.GoodsDetailPresenter;
import com.oblatia.ecomain.ui.detail_v2.helper.SubPriceHintView;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.notifications_permission.NotificationsUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 底部购买模块
 */

public class EcoDetailV2BottomBuyManger {

    /**
     * Supplies resources, strings and the hosting activity used for dialogs and context.
     */
    private EcoBaseFragment fragment;
    private View rootView;
    /**
     * Passed to the presenter's remind and cancel calls and reported in payment events.
     */
    String goodsId;
    GoodsDetailPresenter presenter;
    /**
     * Read by every click path; it is set only through setItemModel, not by bindBottomBar.
     */
    ShopDetailItemModel itemModel;
    private String shopId;
    private String pid;
    private String mallId;
    /**
     * Whether the price-drop reminder is on: loaded from the server in bindPriceReduction, set
     * true after addPriceRemind succeeds and false after cancelRemind succeeds.
     */
    boolean completed = false;
    /**
     * True while the one-time tip bubble is showing; analytics report it as the "type" value 是 or
     * 否.
     */
    boolean reminded;

    /**
     * 底部按钮
     */
    private TextView actionText;
    private TextView vipTipText;
    private LinearLayout saleHintLayout;
    private ImageView saleHintImage;
    private TextView saleHintText;
    /**
     * 降价提示
     */
    ConstraintLayout priceReductionLayout;
    private TextView priceReductionText;
    /**
     * Posted with a 5 second delay when the tip bubble appears, and removed early if the user taps
     * the reminder toggle first.
     */
    final Runnable hideTipsTask = new Runnable() {
        @Override
        public void run() {
            reminded = false;
            ViewUtil.setVisible(priceReductionLayout, false);
        }
    };


    /**
     * Every id must exist under rootView, because buyLayout is dereferenced straight away. The
     * clickListener field is built by an instance initializer, which runs before this body, so it
     * is already non-null when attached here.
     */
    public EcoDetailV2BottomBuyManger(EcoBaseFragment fragment, View rootView, String goodsId, GoodsDetailPresenter presenter, String shopId, String pid, String mallId) {
        this.fragment = fragment;
        this.rootView = rootView;
        this.goodsId = goodsId;
        this.presenter = presenter;
        this.shopId = shopId;
        this.pid = pid;
        this.mallId = mallId;
        actionText = rootView.findViewById(R.id.tv_bug);
        vipTipText = rootView.findViewById(R.id.tv_vip_tips);
        saleHintLayout = rootView.findViewById(R.id.ll_bottom_sale_hint);
        saleHintImage = rootView.findViewById(R.id.img_sale_hint);
        saleHintText = rootView.findViewById(R.id.tv_sale_hint);
        priceReductionLayout = rootView.findViewById(R.id.cons_price_reduction_tips);
        priceReductionText = rootView.findViewById(R.id.tv_price_reduction_tips);
        buyLayout = rootView.findViewById(R.id.ll_bottom_right);
        subPriceHint = rootView.findViewById(R.id.sub_hint_view);
        buyLayout.setOnClickListener(clickListener);
    }

    /**
     * Each call replaces the previous listener, so the latest vipPrice is what gets sent as the
     * reminder price.
     */
    private void bindSaleHintClick(final String vipPrice) {
        saleHintLayout.setOnClickListener(new View.OnClickListener() {

            private void resetCompleted() {
                completed = false;
                refreshSaleHint();
            }

            @Override
            public void onClick(View v) {
                // A logged-in tap toggles the reminder: cancel when it is on, request when it is
                // off.
                if (EcoUserManager.getInstance().isLogin2()) {
                    if (completed) {
                        Map<String, Object> params = new HashMap<>();
                        if (itemModel != null && itemModel.bi_item_data != null) {
                            params.put("goods_info", itemModel.bi_item_data);
                        }
                        EcoGaManager.getInstance().sendDismissEvent("reminder_qx", params);
                        // The UI flips back only in the presenter's success callback, so a failed
                        // cancel leaves the icon selected.
                        presenter.cancelRemind(goodsId, () -> resetCompleted());
                    } else {
                        requestReminder(vipPrice);
                    }
                } else {
                    // A logged-out tap first triggers login and, only on success, requests a
                    // reminder; a failed login does nothing further.
                    EcoUserManager.getInstance().login(QuavolixFramework.getContext(), false, new LoginListener() {

                        @Override
                        public void onLoginFailed(Activity activity) {
                            super.onLoginFailed(activity);
                        }

                        @Override
                        public void onSuccess(int from, HashMap result) {
                            super.onSuccess(from, result);
                            requestReminder(vipPrice);
                        }
                    });

                }

                // Any tap, logged in or not, dismisses the tip bubble and cancels the pending hide
                // task so it cannot fire later.
                if (ViewUtil.isVisible(priceReductionLayout)) {
                    GlobalHandlerUtils.removeCallbacks(hideTipsTask);
                    ViewUtil.setVisible(priceReductionLayout, false);
                    reminded = false;
                }
            }
        });
    }

    /**
     * progressShowing prevents stacking a second dialog; a null activity makes this a no-op.
     */
    private void showProgress(Activity act) {
        try {
            if (act != null && !progressShowing) {
                PhoneProgressDialog.showMessageNoCancel(act, "");
                progressShowing = true;
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }

    }

    private SubPriceHintView subPriceHint;
    private LinearLayout buyLayout;

    private void showSubPriceHint() {
        subPriceHint.show();
    }

    private View.OnClickListener clickListener = v -> onBuyClick(v);

    /**
     * Logs the tap first, then adds the reminder only when notifications are enabled; otherwise it
     * shows a dialog that leads to system settings, and no reminder is requested on that path, so
     * the user must tap again afterwards.
     */
    final void requestReminder(String priceTxt) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", reminded ? "是" : "否");
        ShopDetailItemModel bottomBtn = this.itemModel;
        if (bottomBtn != null) {
            Map<String, Object> goodsInfo = bottomBtn.bi_item_data;
            if (goodsInfo != null) {
                params.put("goods_info", goodsInfo);
            }
        }
        EcoGaManager.getInstance().sendDismissEvent("reminder", params);
        if (NotificationsUtil.isNotificationsEnabled(getContext())) {
            presenter.addPriceRemind(goodsId, priceTxt, () -> onReminderAccepted());
        } else {
            EcoNotifyOpenDialog dialog = new EcoNotifyOpenDialog(fragment.getActivity(), "", "");
            dialog.setDialogClickListener(new XiuAlertDialog.onDialogClickListener() {
                @Override
                public void onCancle() {
                    dialog.dismiss();
                }

                @Override
                public void onOk() {
                    // Opens the app's own notification settings using this package name.
                    NotificationsUtil.openNotificationSettings(getContext(), getContext().
                            getPackageName());
                }
            });
            dialog.show();
        }

    }

    /**
     * Runs after the presenter confirms the reminder: marks it on, repaints the toggle and shows
     * the sub-price hint view.
     */
    private void onReminderAccepted() {
        completed = true;
        refreshSaleHint();
        showSubPriceHint();
    }

    /**
     * Selected drawable and red text when completed, unselected drawable and grey text otherwise.
     */
    final void refreshSaleHint() {
        if (completed) {
            saleHintImage.setBackgroundResource(R.drawable.eco_detail_sale_bottom_sel);
            saleHintText.setTextColor(fragment.getResources().getColor(R.color.red_b));
        } else {
            saleHintImage.setBackgroundResource(R.drawable.eco_detail_sale_bottom_unsel);
            saleHintText.setTextColor(fragment.getResources().getColor(R.color.black_66));
        }
    }

    private boolean progressShowing = false;

    /**
     * Builds label, a space string, the price symbol and the formatted price in that order; an
     * empty label or price just drops that part, so two empty inputs yield only the space and the
     * symbol.
     */
    private String formatPriceText(String price, String priceStr) {
        StringBuilder sbFormatPrice = new StringBuilder();
        if (!TextUtils.isEmpty(priceStr)) {
            sbFormatPrice.append(priceStr);
        }
        sbFormatPrice.append(fragment.getString(R.string.str_space));
        sbFormatPrice.append(fragment.getString(R.string.clipboard_price_symbol));
        if (!TextUtils.isEmpty(price)) {
            sbFormatPrice.append(EcoUtil.subZeroAndDot(StringUtil.formatPrice("" + price)));
        }
        return sbFormatPrice.toString();
    }

    /**
     * Sends the payment event with type 2 before navigating; with no model nothing happens.
     */
    private void openRedirectUrl() {
        if (itemModel != null) {
            trackPayment(2);
            String url = itemModel.redirect_url;
            EcoUriHelper.handleUri(QuavolixFramework.getContext(), url);
        }
    }

    /**
     * Mirrors showProgress: dismisses only when this class showed the dialog, then clears the
     * flag.
     */
    private void hideProgress(Activity act) {
        try {
            if (act != null && progressShowing) {
                PhoneProgressDialog.dismissDialog(act);
                progressShowing = false;
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    /**
     * Prefers the fragment's activity so dialogs and notification checks use it; falls back to the
     * framework context when there is no fragment.
     */
    private Context getContext() {
        if (fragment != null) {
            return fragment.getActivity();
        }
        return QuavolixFramework.getContext();
    }

    /**
     * Only applies when bottom_btn is present: status 1 uses the pre-order background, while 0, 2,
     * 3 and unknown values keep the standard one.
     */
    private void updateBuyBackground(ShopDetailItemModel model) {
        try {
            if (model.bottom_btn != null) {
                int color = R.drawable.shape_bottom_detail_buy_btn;
                switch (model.status) {
                    case 0:
                        color = R.drawable.shape_bottom_detail_buy_btn;
                        break;
                    case 1:
                        color = R.drawable.shape_bottom_detail_buy_btn_yugou;
                        break;
                    case 2:
                        color = R.drawable.shape_bottom_detail_buy_btn;
                        break;
                    case 3:
                        color = R.drawable.shape_bottom_detail_buy_btn;
                        break;
                    default:
                        break;
                }

                if (buyLayout != null) {
                    // 售罄时按钮背景半透明
                    if (model.status == 3) {
                        // mutate() gives this view its own drawable state, so the alpha of 112 out
                        // of 255 does not fade other views sharing the same resource.
                        Drawable originalDrawable = SkinManager.getInstance().getDrawable(color);
                        if (originalDrawable != null) {
                            Drawable drawable = originalDrawable.mutate();
                            drawable.setAlpha(112);
                            buyLayout.setBackground(drawable);
                        } else {
                            buyLayout.setBackgroundResource(color);
                        }

                    } else {
                        buyLayout.setBackgroundResource(color);
                    }
                }

            }

        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }


    /**
     * Returns true when it set a label on actionText. Example: status 1 with a stored reservation
     * for calendar_id gives "取消预约"; otherwise a non-empty button_str is used; if neither applies
     * it returns false and leaves the old label.
     */
    private boolean updateBottomButtonText(ShopDetailItemModel model) {
        boolean hideVipPrice = false;
        try {
            if (model.bottom_btn != null) {
                String showText;
                if (model.status == 1 && isCalendarReserved(model)) {
                    showText = "取消预约";
                    actionText.setText(showText);
                    hideVipPrice = true;
                }
                if (!hideVipPrice) {
                    showText = model.bottom_btn.button_str;
                    if (StringUtils.isNotEmpty(showText)) {
                        hideVipPrice = true;
                        actionText.setText(showText);
                    }
                }

            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        return hideVipPrice;

    }

    private void showOutOfStockTip(ShopDetailItemModel model) {
        if (StringUtils.isNotEmpty(model.out_stock_tip)) {
            ToastUtils.showToastDefault(QuavolixFramework.getContext(), model.out_stock_tip);
        }
    }

    /**
     * A reservation counts only when a positive timestamp is stored under the calendar_id key; the
     * default 0 means none.
     */
    private boolean isCalendarReserved(ShopDetailItemModel bottomBtn) {
        if (bottomBtn != null && StringUtils.isNotEmpty(bottomBtn.calendar_id)) {
            long pushTs = EcoSPHepler.getShareInstance().getLong3(bottomBtn.calendar_id, 0);
            return pushTs > 0;
        }
        return false;
    }

    /**
     * Status 3 is the sold-out state, matching the faded background and the 售罄 label.
     */
    private boolean isSoldOut() {
        return itemModel != null && itemModel.status == 3;
    }

    /**
     * Checks run in order: no network shows a toast, a throttled repeat tap is dropped, sold out
     * is ignored. Status 1 or 2 with a stock_id hands off to presenter.checkStock and returns;
     * every other case proceeds straight to onBuyButtonClicked.
     */
    private void onBuyClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_bottom_right) {
            try {
                if (!NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext())) {
                    ToastUtils.showToastByResIdAsync(getContext().getApplicationContext(), R.string.network_error_no_network);
                    return;
                }
                if (ViewUtil.isThrottledLong(buyLayout, R.id.recommend_foot_vip_click_tags)) {
                    return;
                }

                if (isSoldOut()) {
                    return;
                }
                if (itemModel != null) {
                    if (itemModel.status == 1
                            || itemModel.status == 2) {
                        if (itemModel.stock != null && StringUtils.isNotEmpty(itemModel.stock.stock_id)) {
                            presenter.checkStock(itemModel.stock.stock_id, shopId, itemModel.status);
                            return;
                        }
                    }
                }
                onBuyButtonClicked();
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
        }
    }

    /**
     * Casts the context to Activity; any failure, such as a cast error, is caught and logged.
     */
    public void setProgressVisible(boolean toVisible) {
        try {
            if (toVisible) {
                showProgress((Activity) getContext());
            } else {
                hideProgress((Activity) getContext());
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    /**
     * Must be called before clicks are handled, because onBuyClick, requestReminder and
     * trackPayment all read this field.
     */
    public void setItemModel(ShopDetailItemModel itemModel) {
        this.itemModel = itemModel;
    }

    /**
     * A null model leaves the bar untouched.
     */
    public void bindBottomBar(ShopDetailItemModel model) {
        if (model != null) {

            showOutOfStockTip(model);


            // 初始化按钮背景
            updateBuyBackground(model);

            // 初始化购买按钮
            boolean hideVipPrice = updateBottomButtonText(model);

            // When actionText has a label, the VIP line shrinks to 11sp and moves up by
            // dp_value_2; otherwise the VIP line becomes the main text at 14sp with no offset.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vipTipText.getLayoutParams();
            if (hideVipPrice) {
                actionText.setVisibility(View.VISIBLE);
                vipTipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                layoutParams.topMargin = fragment.getResources().getDimensionPixelOffset(R.dimen.dp_value_2) * -1;
            } else {
                actionText.setVisibility(View.GONE);
                vipTipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                layoutParams.topMargin = 0;
            }
            vipTipText.setLayoutParams(layoutParams);

            boolean hasAllowanceInfo = false;
            try {
                // Needs a non-empty bottom_btn.vip_price and a model.vip_price parsing above zero;
                // an unparsable value is logged and treated as false, and "0" also gives false.
                hasAllowanceInfo = (model.bottom_btn != null && !TextUtils.isEmpty(model.bottom_btn.vip_price) && Float.parseFloat(model.vip_price) > 0);
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }

            LinearLayout.LayoutParams bugLayoutParams1 = (LinearLayout.LayoutParams) actionText.getLayoutParams();
            if (hasAllowanceInfo) {
                vipTipText.setVisibility(View.VISIBLE);
                vipTipText.setText(formatPriceText(model.bottom_btn.vip_price, model.bottom_btn.vip_price_str));
                // Pulls the button label up to sit closer to the VIP line when both show.
                bugLayoutParams1.topMargin = fragment.getResources().getDimensionPixelOffset(R.dimen.dp_value_2) * -1;
            } else {
                vipTipText.setVisibility(View.GONE);
                bugLayoutParams1.topMargin = 0;
            }
            actionText.setLayoutParams(bugLayoutParams1);

         // Re-enables clicks and resets both texts to white on every bind.
         buyLayout.setClickable(true);
            actionText.setTextColor(fragment.getResources().getColor(R.color.white_a));
           vipTipText.setTextColor(fragment.getResources().getColor(R.color.white_a));

        }
    }

    /**
     * Without price_reduction data it only binds the toggle click, using an empty price when the
     * model is null, and leaves completed unchanged.
     */
    public void bindPriceReduction(ShopDetailItemModel model) {
        if (model != null) {

            ShopDetailItemModel.ButtonListModel button_list = model.button_list;
            if (button_list != null) {
                ShopDetailItemModel.PriceReductionModel price_reduction = button_list.price_reduction;
                if (price_reduction != null) {
                    // The server state decides the toggle's initial look on each bind.
                    completed = price_reduction.is_completed;
                    refreshSaleHint();


                    // The flag is stored per user, so user id 123 gives key
                    // price_reduction_tips123 and the bubble shows once for that user.
                    String key = "price_reduction_tips" + EcoUserManager.getInstance().getRealUserId2();
                    boolean shown = EcoSPHepler.getShareInstance().getBoolean(key, false);
                    if (price_reduction.is_show_tips && !TextUtils.isEmpty(price_reduction.tip_str) && !shown) {
                        priceReductionText.setText(price_reduction.tip_str);
                        ViewUtil.setVisible(priceReductionLayout, true);
                        // Stored before the bubble hides, so it never reappears even if the screen
                        // closes within the 5 seconds.
                        EcoSPHepler.getShareInstance().putBoolean(key, true);
                        GlobalHandlerUtils.postDelayed(hideTipsTask, 5 * 1000L);
                        reminded = true;
                    } else {
                        reminded = false;
                        ViewUtil.setVisible(priceReductionLayout, false);
                    }

                    bindSaleHintClick(model.vip_price);

                    Map<String, Object> params = new HashMap<>();
                    params.put("type", reminded ? "是" : "否");
                    // Exposure is sent once per view tag, carrying whether the bubble was shown on
                    // this bind.
                    EcoGaManager.getInstance().sendExposureOnceByViewTag(saleHintLayout, "reminder", params);

                    return;
                }
            }
        }
        bindSaleHintClick(model == null ? "" : model.vip_price);
    }


    /**
     * 直接点立即抢购
     */
    public void onBuyButtonClicked() {
        // Pre-order items (status 1 with bottom_btn and calendar_id) toggle the calendar reminder,
        // passing false to cancel an existing reservation and true to add one, then log type 3;
        // everything else hides progress and opens the redirect URL.
        try {
            if (itemModel != null && itemModel.bottom_btn != null && itemModel.status == 1 && StringUtils.isNotEmpty(itemModel.calendar_id)) {
                if (isCalendarReserved(itemModel)) {
                    presenter.requestCalendarRemind(itemModel.calendar_id, false);
                } else {
                    presenter.requestCalendarRemind(itemModel.calendar_id, true);
                }
                trackPayment(3);
            } else {
                setProgressVisible(false);
                openRedirectUrl();
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    /**
     * Type 2 sends a pending event tied to the redirect URL, used just before navigation; any
     * other type sends a plain event. Nothing is sent without a model.
     */
    public void trackPayment(int type) {
        if (itemModel != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("goods_id", goodsId);
            params.put("goods_title", itemModel.name);
            params.put("pid", pid);
            params.put("mall_id", mallId);
            params.put("type", getStatusText(itemModel.status));
            params.put("goods_info", itemModel.bi_item_data);
            params.put("extra_allowance", itemModel.extra_allowance);
            if (type == 2) {
                EcoGaManager.getInstance().sendEventWithPending("payment", params, itemModel.redirect_url);
            } else {
                EcoGaManager.getInstance().sendDismissEvent("payment", params);
            }
        }
    }

    /**
     * Maps status 0 to 3 to their labels for analytics; unknown values fall back to 普通.
     */
    private String getStatusText(int status) {
        switch (status) {
            case 0:
                return "普通";
            case 1:
                return "预约";
            case 2:
                return "抢购中";
            case 3:
                return "售罄";
            default:
                break;
        }
        return "普通";
    }
}
