/*
 * Bottom dialog where the shopper picks one coupon on a goods detail page. show() stores the
 * request params, goods id and default coupon id, then asks DetailRedPacketPresenter to load. The
 * presenter calls back showEmptyCoupon and then onRedPacketsLoaded, which flattens the reply into
 * available items, one divider row and unavailable items, and hands them to
 * RedPacketChooseAdapter. The adapter reports taps through onRpChecked, which keeps selectedCoupon
 * and selectedCouponId in step, and the confirm button passes the choice to
 * OnRePacketCheckListener, going through DetailExchangeRedPacketDialog when the chosen coupon has
 * status 2. Close, confirm and exchange actions send popup tracking events.
 */
package com.oblatia.ecomain.ui.detail.dialog.redpacket;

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
import com.oblatia.ecobase.view.dialog.EcoBaseDialog;
import com.oblatia.ecobase.view.dialog.OnDialogOperateListener;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.DetailRedPacketModel;
import com.oblatia.ecomain.model.EmptyCoupon;
import com.oblatia.ecomain.ui.detail.dialog.DetailExchangeRedPacketDialog;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.wheel.BaseBottomDialog;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情红包选择的dialog
 *
 */
public class EcoDetailRedPacketChooseDialog extends BaseBottomDialog implements
        IRedPacketView, View.OnClickListener, OnRpCheckedListener {

    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private TextView titleView;
    private TextView confirmView;
    private ImageView closeView;
    private RelativeLayout rootLayout;
    private RedPacketChooseAdapter adapter;
    private EcoBaseFragment fragment;
    private RelativeLayout contentLayout;
    private ConstraintLayout emptyView;

    private TextView emptyStrView;
    private TextView emptyBtnView;
    /**
     * Rows shown by the adapter: available coupons, one divider row, then unavailable coupons. It
     * is replaced with a new list on each successful load.
     */
    List<DetailRedPacketModel.AvailableCouponList> couponList;

    /**
     * Receives the final choice, or null when confirm is pressed with nothing selected.
     */
    private OnRePacketCheckListener checkListener;
    /**
     * 接口请求参数
     */
    private Map<String, Object> params;
    /**
     * 已经选中优惠券id
     */
    private int selectedCouponId;
    /**
     * Sent with every tracking event, and passed to the adapter for its own divider-click event.
     */
    private String goodsId;
    /**
     * 选中的优惠券 null表示未选中
     */
    private DetailRedPacketModel.AvailableCouponList selectedCoupon;
    private DetailRedPacketPresenter presenter;

    public EcoDetailRedPacketChooseDialog(Context context) {
        super(context);
        // Cancelling is off, so the close button, the background and confirm in onClick are the
        // ways to dismiss.
        setCancelable(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_detail_red_packet;
    }

    /**
     * Creates the list, adapter and presenter. initViews attaches this adapter to the
     * RecyclerView, so these objects must exist first. The dialog registers itself as the
     * adapter's selection listener.
     */
    @Override
    public void initData(Object... params) {
        couponList = new ArrayList<>();
        adapter = new RedPacketChooseAdapter(fragment);
        adapter.setOnRpCheckedListener(this);
        presenter = new DetailRedPacketPresenter(this);
    }

    @Override
    public void initViews(Object... params) {
        recyclerView = (RecyclerView) findViewById(R.id.rv_red_packet);
        emptyView = (ConstraintLayout) findViewById(R.id.dialog_empty_view);
        emptyStrView = (TextView) findViewById(R.id.tv_empty_str);
        emptyBtnView = (TextView) findViewById(R.id.tv_empty_btnstr);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setStatus(111101);
        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        confirmView = (TextView) findViewById(R.id.tv_red_packet_confirm);
        closeView = (ImageView) findViewById(R.id.img_close);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_rv_content);
        rootLayout = (RelativeLayout) findViewById(R.id.dialog_root);
        // An empty listener makes the card consume its own taps, so a tap inside it does not fall
        // through to rootLayout, whose click closes the dialog.
        findViewById(R.id.cons_rp_content).setOnClickListener(v -> {
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        closeView.setOnClickListener(this);
        // Tapping the background outside the card dismisses the dialog, like the close button.
        rootLayout.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        loadingView.setOnClickLoadingViewListener(new LoadingView.OnClickLoadingViewListener() {
            @Override
            public void onClick(View view) {//点击重试时 重新请求 优惠券
                ViewUtil.setVisible(loadingView, true);
                loadingView.setStatus(111101);
                // Repeats the request with the params saved by show().
                reloadData();
            }
        });
    }

    /**
     * 曝光和点击事件
     *
     * @param type  type
     * @param event action
     */
    private void trackPopupEvent(String type, int event) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("goods_id", goodsId);
        // resources_id is added only when a coupon is selected, so events sent after a choice
        // carry its coupon_id and earlier ones do not.
        if (selectedCoupon != null) {
            map.put("resources_id", selectedCoupon.coupon_id);
        }
        EcoGaManager.getInstance().sendActionEvent(event, "popup", map);
    }

    /**
     * Must be called after initViews, since it writes to titleView and the adapter. A null or
     * empty title shows as blank. Each call replaces the params and default id and starts a new
     * load.
     */
    public void show(EcoBaseFragment fragment, Map<String, Object> params, String goodsId, int defaultId, String title) {
        this.fragment = fragment;
        this.params = params;
        this.goodsId = goodsId;
        selectedCouponId = defaultId;
        adapter.setGoodsId(goodsId);
        titleView.setText(!StringUtils.isNotEmpty(title) ? "" : title);
        reloadData();
    }

    /**
     * Runs only when the list holds more than the divider row, so get(0) exists. A non-zero id
     * checks the row with the matching user_coupon_id and stops there; if no row matches, nothing
     * is checked. With id 0 the first row is picked only when it is an enabled item. With two
     * available coupons, row 0 is the first of them; with none available, row 0 is the divider and
     * nothing is selected.
     */
    private void selectDefaultCoupon() {
        if (selectedCouponId != 0) {//传入了默认选中的优惠券
            for (DetailRedPacketModel.AvailableCouponList item : couponList) {
                if (selectedCouponId == item.user_coupon_id) {
                    item.isChecked = true;
                    selectedCoupon = item;
                    break;
                }
            }
        } else {
            if (couponList.get(0).getItemType() == RedPacketChooseAdapter.TYPE_ITEM) {//第一个子项
                if (couponList.get(0).isEnableUse) {//可用，选择第一个
                    couponList.get(0).isChecked = true;
                    selectedCouponId = couponList.get(0).user_coupon_id;
                    selectedCoupon = couponList.get(0);
                }
            }
        }
    }

    /**
     * 重新加载数据
     */
    private void reloadData() {
        // Copies the stored params into a new map for each request, so the map given to show() is
        // not itself passed on.
        Map<String, Object> queryMap = new HashMap<>(params);
        presenter.loadRedPackets(queryMap);
    }

    /**
     * Called by the adapter on each tap of an enabled row, with the row or with null when the tap
     * unchecks it. A selectedCouponId of 0 then means no choice, the same value that
     * selectDefaultCoupon reads as no default.
     */
    @Override
    public void onRpChecked(DetailRedPacketModel.AvailableCouponList item) {
        selectedCoupon = item;
        selectedCouponId = selectedCoupon == null ? 0 : selectedCoupon.user_coupon_id;
        LogUtils.log("红包勾选了-->" + selectedCouponId);
    }

    public void setOnRePacketCheckListener(OnRePacketCheckListener listener) {
        this.checkListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_close) {
            trackPopupEvent("红包/抵用券弹窗", 3);
            dismiss();
        } else if (v.getId() == R.id.dialog_root) {
            trackPopupEvent("红包/抵用券弹窗", 3);
            dismiss();
        } else if (v.getId() == R.id.tv_red_packet_confirm) {//点击确认
            // Confirming with nothing selected reports null and closes, but only when a listener
            // is set. Without one, the dialog stays open and no event is sent.
            if (selectedCoupon == null) {//没有选择优惠券
                if (checkListener != null) {
                    checkListener.onRedPacketChecked(selectedCoupon);
                    dismiss();
                }
            } else {
                //status为2时弹起兑换弹窗
                if (selectedCoupon.status == 2) {
                    // The dialog stays open here; it is closed from the exchange dialog's
                    // callback.
                    showExchangeDialog(selectedCoupon);
                    trackPopupEvent("红包/抵用券弹窗", 3);
                } else {
                    // The choice is tracked and the dialog closed even when no listener is set.
                    if (checkListener != null)
                        checkListener.onRedPacketChecked(selectedCoupon);
                    trackPopupEvent("红包/抵用券弹窗", 3);
                    dismiss();
                }
            }
        }
    }

    /**
     * 弹起兑换弹窗
     */
    private void showExchangeDialog(DetailRedPacketModel.AvailableCouponList couponList) {
        // The exchange dialog reports through its own listener. The coupon it passes back is
        // forwarded to checkListener, and then this dialog closes too. It uses the fragment stored
        // by show(), so show() must have run.
        EcoBaseDialog dialog = new DetailExchangeRedPacketDialog(fragment.getActivity(), couponList,
                new OnRePacketCheckListener() {
                    @Override
                    public void onRedPacketChecked(DetailRedPacketModel.AvailableCouponList couponList) {
                        if (EcoDetailRedPacketChooseDialog.this.checkListener != null) {
                            EcoDetailRedPacketChooseDialog.this.checkListener.onRedPacketChecked(couponList);
                        }
                        // 确认兑换弹窗
                        trackPopupEvent("确认兑换弹窗", 3);
                        EcoDetailRedPacketChooseDialog.this.dismiss();
                    }
                });
        // Sends event code 1 when the exchange dialog appears and code 3 on its toggle. Dismiss
        // and operate do nothing.
        dialog.setOnDialogOperateListener(new OnDialogOperateListener() {
            @Override
            public void onShow() {
                // 确认兑换弹窗
                trackPopupEvent("确认兑换弹窗", 1);
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onToggle(boolean isFullScreen) {
                trackPopupEvent("确认兑换弹窗", 3);
            }

            @Override
            public void onOperate(int position, Object data) {
            }
        });
        dialog.show();
    }

    @Override
    public void showEmptyCoupon(EmptyCoupon coupon) {
        // Null leaves the empty view's earlier text and button as they were. The presenter calls
        // this before onRedPacketsLoaded, so the text is in place by the time showEmptyView may
        // reveal it.
        if (coupon == null) return;
        if (StringUtils.isNotEmpty(coupon.button_str)) {
            ViewUtil.setVisible(emptyBtnView, true);
            emptyBtnView.setText(coupon.button_str);
        } else {
            ViewUtil.setVisible(emptyBtnView, false);
        }

        emptyStrView.setText(coupon.desc);
        // The button sends event code 2, opens the prompt's redirect link and closes the dialog.
        emptyBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackPopupEvent("红包/抵用券弹窗", 2);
                EcoUriHelper.openUri(getContext(), coupon.redirect_url);
                dismiss();
            }
        });
    }

    /**
     * Swaps the list area for the empty view; the caller has already hidden the loading view.
     */
    private void showEmptyView() {
        ViewUtil.setVisible(contentLayout, false);
        ViewUtil.setVisible(emptyView, true);
    }

    @Override
    public void onRedPacketsLoaded(DetailRedPacketModel model) {
        // The loading view is hidden first and shown again only in the null branch, as the retry
        // state that the listener set in initViews reloads from.
        ViewUtil.setVisible(loadingView, false);
        loadingView.setStatus(0);
        if (model != null) {
            // Rows are rebuilt from scratch: available coupons marked enabled, one divider
            // carrying the unavailable-section text and link, then unavailable coupons marked
            // disabled. For 2 available and 1 unavailable coupon the list is item, item, divider,
            // item, which is four rows.
            couponList = new ArrayList<>();
            if (model.available_coupon_list != null && model.available_coupon_list.size() > 0) {
                for (DetailRedPacketModel.AvailableCouponList item : model.available_coupon_list) {
                    item.setItemType(RedPacketChooseAdapter.TYPE_ITEM);
                    item.isEnableUse = true;//可用优惠券
                    couponList.add(item);
                }
            }
            //分割项标题和分割项跳转连接
            DetailRedPacketModel.AvailableCouponList hint = new DetailRedPacketModel.AvailableCouponList();
            hint.unavailable_coupon_desc = model.unavailable_coupon_desc;
            hint.unavailable_coupon_redirect_url = model.unavailable_coupon_redirect_url;
            hint.setItemType(RedPacketChooseAdapter.TYPE_DIVIDER);
            couponList.add(hint);
            if (model.unavailable_coupon_list != null && model.unavailable_coupon_list.size() > 0) {
                for (DetailRedPacketModel.AvailableCouponList item : model.unavailable_coupon_list) {
                    item.setItemType(RedPacketChooseAdapter.TYPE_ITEM);
                    item.isEnableUse = false;//不可用优惠券
                    couponList.add(item);
                }
            }
            //没有优惠券
            if (couponList.size() == 1) {
                showEmptyView();
            } else {
                // Default selection runs before setNewData, so the checked flag is already on the
                // rows when they are bound.
                selectDefaultCoupon();
                ViewUtil.setVisible(contentLayout, true);
                ViewUtil.setVisible(emptyView, false);
                adapter.setNewData(couponList);
            }
        } else {
            //没有获取到优惠券数据 显示重试
            ViewUtil.setVisible(loadingView, true);
            loadingView.setStatus(50500001);
        }
    }
}
