/*
 * A bottom dialog in which the user picks one balance-deduction coupon for a goods item. initData
 * creates the adapter and presenter, and initView attaches the adapter, so both must run before
 * show. show stores the request params, the goods id and the preselected amount, then calls
 * loadData. The presenter answers through showEmptyCoupon and showBalance, which choose between
 * the list, a not-exchangeable hint, an empty area and a retryable error state. Selections made in
 * the adapter arrive in onCouponChecked and are kept in selectedAmount, which the confirm button
 * hands to the OnBalanceChoosedListener.
 */
package com.oblatia.ecomain.ui.detail.dialog.balance;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.DetailBalanceDeductionModel;
import com.oblatia.ecomain.model.EmptyCoupon;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.wheel.BaseBottomDialog;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述 详情余额抵扣弹窗
 */
public class EcoDetailBalanceChooseDialog extends BaseBottomDialog implements IDetailBalanceView, View.OnClickListener, OnBalanceCheckedListener {
    private RelativeLayout contentLayout;
    private RecyclerView recyclerView;
    private ImageView closeImage;
    private TextView balanceLabelView;
    private TextView balanceValueView;
    private TextView balanceHintView;
    private RelativeLayout rootLayout;
    private LoadingView loadingView;
    private TextView confirmView;
    private TextView titleView;
    private DetailBalanceChooseAdapter adapter;
    private OnBalanceChoosedListener chooseListener;

    /**
     * The amount string of the current selection; an empty string means that nothing is selected.
     */
    private String selectedAmount="";
    List<DetailBalanceDeductionModel.AvailableCouponList> couponList;
    private DetailBalancePresenter presenter;
    private EcoBaseFragment fragment;
    private String goodsId;

    private ConstraintLayout emptyView;
    private TextView emptyTextView;
    private TextView emptyButtonView;
    private Map<String, Object> params;

    public EcoDetailBalanceChooseDialog(Context context) {
        super(context);
        // Back presses do not close the dialog, but a tap on the root layout or the close image
        // still does.
        setCancelable(false);
    }

    /**
     * The local map named params is separate from the request params field; it carries only the
     * event type and the goods id.
     */
    private void sendGaEvent(int actionId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", "余额抵扣弹窗");
        params.put("goods_id", goodsId);
        EcoGaManager.getInstance().sendActionEvent(actionId, "popup", params);
    }

    /**
     * 默认预选的优惠券Amount
     */
    private void selectDefaultCoupon(List<DetailBalanceDeductionModel.AvailableCouponList> availableCouponList) {
        if (StringUtils.isNotEmpty(selectedAmount) && availableCouponList != null) {
            for (DetailBalanceDeductionModel.AvailableCouponList couponList : availableCouponList) {
                if (selectedAmount.equals(couponList.amount)) {
                    couponList.isChecked = true;
                    break;
                }
            }

        } else {
            if (availableCouponList != null && availableCouponList.size() > 0) {
                availableCouponList.get(0).isChecked = true;
                selectedAmount = availableCouponList.get(0).amount;
            }
        }
    }

    private void loadData() {
        // Each load gets a fresh copy of the stored params. Because the HashMap copy constructor
        // throws on null, show must have set params before any load or retry.
        final HashMap<String, Object> params = new HashMap<>(this.params);
        presenter.loadBalance(params);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_detail_balance_dedution;
    }

    @Override
    public void initData(Object... objects) {
        couponList = new ArrayList<>();
        adapter = new DetailBalanceChooseAdapter(fragment);
        presenter = new DetailBalancePresenter(this);
    }

    @Override
    public void initView(Object... objects) {
        emptyView = findViewById(R.id.dialog_empty_view);
        emptyTextView = findViewById(R.id.tv_empty_str);
        emptyButtonView = findViewById(R.id.tv_empty_btnstr);
        titleView = findViewById(R.id.tv_dialog_title);
        balanceLabelView = findViewById(R.id.tv_dialog_blance_str);
        balanceValueView = findViewById(R.id.tv_dialog_blance_number);
        balanceHintView = findViewById(R.id.tv_blance_hint);
        confirmView = findViewById(R.id.tv_blance_confirm);
        closeImage = findViewById(R.id.img_close);
        loadingView = (LoadingView) findViewById(R.id.ladingView);
        // Starts the loading view in the same status that the retry handler sets again.
        loadingView.setStatus(111101);
        recyclerView = findViewById(R.id.rv_blance);
        contentLayout = findViewById(R.id.rl_rv_content);
        rootLayout = findViewById(R.id.dialog_root);
        // An empty listener makes the content area consume its own clicks, so taps inside it do
        // not reach dialog_root, whose click dismisses the dialog.
        findViewById(R.id.cons_balance_content).setOnClickListener(v -> {

        });
        closeImage.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // Retrying shows the loading view again and repeats the request with the same stored
        // params.
        loadingView.setOnClickLoadingViewListener(new LoadingView.OnClickLoadingViewListener() {
            @Override
            public void onClick(View view) {
                ViewUtil.setVisible(loadingView, true);
                loadingView.setStatus(111101);
                loadData();
            }
        });

    }

    /**
     * Needs initData and initView to have run, because it uses the adapter and titleView. The
     * title falls back to an empty string when desc is empty.
     */
    public void show(EcoBaseFragment fragment, Map<String, Object> params, String goodsId, String amount, String desc) {
        this.fragment = fragment;
        this.params = params;
        this.goodsId = goodsId;
        this.selectedAmount = amount;
        adapter.setGoodsId(goodsId);
        adapter.setCheckedListener(this);
        titleView.setText(!StringUtils.isNotEmpty(desc) ? "" : desc);
        loadData();
    }


    @Override
    public void showEmptyCoupon(final EmptyCoupon empty_coupon) {
        // A null block leaves the empty area's texts and button as they were.
        if (empty_coupon == null) {
            return;
        }
        if (StringUtils.isNotEmpty(empty_coupon.button_str)) {
            ViewUtil.setVisible(emptyButtonView, true);
            emptyButtonView.setText(empty_coupon.button_str);
        } else {
            ViewUtil.setVisible(emptyButtonView, false);
        }
        emptyTextView.setText(empty_coupon.desc);
        // The listener is attached even when the button is hidden; a tap on it opens redirect_url
        // and closes the dialog.
        emptyButtonView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendGaEvent(2);
                        EcoUriHelper.openUri(getContext(), empty_coupon.redirect_url);
                        EcoDetailBalanceChooseDialog.this.dismiss();
                    }
                }
        );
    }

    @Override
    public void showBalance(DetailBalanceDeductionModel data) {
        ViewUtil.setVisible(loadingView, false);
        loadingView.setStatus(0);
        if (data == null) {
            // 请求异常,展示LoadingView
            ViewUtil.setVisible(loadingView, true);
            loadingView.setStatus(50500001);
        } else {
            if (data.status == 1) {
                // 状态一: 显示余额抵扣列表
                ViewUtil.setVisible(balanceLabelView, true);
                ViewUtil.setVisible(balanceValueView, true);
                ViewUtil.setVisible(contentLayout, true);
                ViewUtil.setVisible(balanceHintView, false);
                ViewUtil.setVisible(emptyView, false);
                balanceLabelView.setText(data.my_cash_title);
                balanceValueView.setText(data.my_cash_value);
                // Preselection runs before setNewData, so the first bind already draws the checked
                // row.
                selectDefaultCoupon(data.available_coupon_list);
                adapter.setNewData(data.available_coupon_list);
            } else if (data.status == 2) {
                // 状态二: 显示不可兑换提示
                ViewUtil.setVisible(balanceLabelView, true);
                ViewUtil.setVisible(balanceValueView, true);
                ViewUtil.setVisible(contentLayout, false);
                ViewUtil.setVisible(balanceHintView, true);
                ViewUtil.setVisible(emptyView, true);
                balanceLabelView.setText(data.my_cash_title);
                balanceValueView.setText(data.my_cash_value);
                balanceHintView.setText(data.not_exchange_tip);
            } else {
                showEmptyState();
            }
        }
    }

    private void showEmptyState() {
        ViewUtil.setVisible(contentLayout, false);
        ViewUtil.setVisible(balanceHintView, false);
        ViewUtil.setVisible(balanceLabelView, false);
        ViewUtil.setVisible(balanceValueView, false);
        ViewUtil.setVisible(emptyView, true);
    }

    @Override
    public void onCouponChecked(DetailBalanceDeductionModel.AvailableCouponList couponList) {
        // A cleared selection stores an empty string, so confirming then passes "" to the choose
        // listener.
        selectedAmount = couponList == null ? "" : couponList.amount;
        LogUtils.print("红包勾选了-->" + selectedAmount);
    }

    public void setChooseListener(OnBalanceChoosedListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_close) {
            sendGaEvent(3);
            dismiss();
        } else if (v.getId() == R.id.dialog_root) {
            sendGaEvent(3);
            dismiss();
        } else if (v.getId() == R.id.tv_blance_confirm) {
            if (chooseListener != null) {
                chooseListener.onChoosed(selectedAmount);
            }
            sendGaEvent(2);
            dismiss();
        }
    }
}
