/*
 * Runs the order-confirmation screen: it parses the order request from the launching intent, then
 * fills in the shipping address, the payment channels, the goods list, the price breakdown and the
 * coupon rows from presenter callbacks. Price is requested again whenever the coupon selection,
 * address or given goods change, and each price reply rewrites both the displayed amounts and the
 * coupon choice stored in the order model. Submitting sends the chosen pay channel and the order
 * model to the presenter. A successful payment opens a payment-success page, while a failed order
 * shows a toast and opens the order-detail web page; both then close the activity.
 */
package com.oblatia.eco_youpin.ui.order.confirm;

import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.NormalAddressModel;
import com.oblatia.eco_youpin.model.OrderConfirmModel;
import com.oblatia.eco_youpin.model.OrderCreateTipsModel;
import com.oblatia.eco_youpin.model.OrderPriceModel;
import com.oblatia.eco_youpin.model.PayConfigModel;
import com.oblatia.eco_youpin.model.PayQueryModel;
import com.oblatia.eco_youpin.ui.detail.adapter.OrderCouponAdapter;
import com.oblatia.eco_youpin.ui.order.confirm.adapter.OrderGoodsAdapter;
import com.oblatia.eco_youpin.ui.order.confirm.adapter.OrderPayChannelAdapter;
import com.oblatia.eco_youpin.ui.order.confirm.mvp.IYouPinOrderConfirm;
import com.oblatia.eco_youpin.ui.order.confirm.mvp.YouPinOrderConfirmPresenter;
import com.oblatia.eco_youpin.view.widget.YouPinOrderCouponDialog;
import com.oblatia.eco_youpin.view.widget.YouPinOrderCreateTipsDialog;
import com.oblatia.eco_youpin_base.base.EcoYouPinBaseFragment;
import com.oblatia.eco_youpin_base.http.EcoYouPinHost;
import com.oblatia.eco_youpin_base.interaction.YpUriHelper;
import com.oblatia.eco_youpin_base.utils.EcoYouPinPriceUtil;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.JSONUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.ui.common.CallBackRN;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the coupon dialog's check-change listener, so a coupon picked in either dialog
 * comes back through onCheckChanage.
 */
public class EcoYouPinOrderConfirmFragment extends EcoYouPinBaseFragment implements IYouPinOrderConfirm.IYouPinOrderConfirmView, View.OnClickListener, OrderCouponAdapter.OnCouponCheckChangeListener {

    public static final String TAG = EcoYouPinOrderConfirmFragment.class.getSimpleName();

    private RelativeLayout mRlShippingAddressDesContent;//收货地址详情
    private TextView mTvShippingAddressDes;//收货地址描述
    private TextView mTvShippingAddressUserName;//用户名
    private TextView mTvShippingAddressPhoneNum;//手机号
    private TextView mTvShippingAddressTips;//添加收货地址
    private ImageView mIvShippingAddressRightArrow;//收货地址右箭头

    //支付方式
    private RecyclerView rvPayWay;
    /**
     * Kept in step with payWayList; every change to that list is followed by setNewData so that
     * the checked row is redrawn.
     */
    private OrderPayChannelAdapter payWayAdapter;
    private List<PayConfigModel.PayChannelModel> payWayList;

    private OrderGoodsAdapter mAdapter;//品商列表

    // 价格
    private TextView mTvSumPrice;//总价
    private TextView mTvFreightPrice;//运费
    private TextView mTvPreferentialPrice;//平台优惠

    // 产品券
    private TextView mTvProductCouponPrice;

    private TextView mTvCouponPrice;//品券价格
    private RelativeLayout mRlCouponContent;//品券 content
    private RelativeLayout mRlExpensesCouponContent;//邮费券 content
    private RelativeLayout mRlCouponRoot;//优惠券 root

    private TextView mTvFreightCouponPrice;//运费券
    private TextView mTvExpensesPrice;//运费券

    private TextView mTvOrderConfirmPrice;//支付价格

    private TextView mTvCreateOrder;//提交订单

    //util
    private Gson mGson;

    //mvp
    private YouPinOrderConfirmPresenter mPresenter;

    //dialog
    private YouPinOrderCouponDialog mMCouponDialog;

    //data
    private OrderConfirmModel mOrderConfirmModel;//订单实体类

    /**
     * Set on the first onResume so that the initial price and address load is queued only once per
     * fragment instance.
     */
    private boolean initData;//页面状态

    private MessageQueue.IdleHandler mIdleHandler;
    /**
     * Filled from the parsed order model in getIntentData; requests take their channel from
     * getLinkRecordTool instead.
     */
    private int channel = 1;
    /**
     * Starts as 2 to match the entry that initPayWayData marks as checked, and is overwritten by a
     * row tap or by the first shown channel in payConfigSuccess.
     */
    private int payWay = 2;// 默认 支付宝 2  微信 1 银联 5
    /**
     * Holds the type 1 (goods) coupons from the last price reply; every non-1 type goes to
     * mFreightCouponList instead. Both lists are cleared and refilled by updateCoupon.
     */
    private List<OrderPriceModel.CouponUserListDTO> mCouponiList;
    private List<OrderPriceModel.CouponUserListDTO> mFreightCouponList;

    /**
     * Zero means no coupon is chosen; updateCouponId turns zero into is_use_coupon 2 and any
     * positive id into 1.
     */
    private long mSelectedCouponId; // 选中的优惠券ID
    private long mSelectedFreightId; // 运费选中的优惠券ID
    /**
     * Raw amount from the last price reply, before formatting; toPaySuccessPage sends it on as
     * payment_amount.
     */
    private int mPayment_amount; // 付款总价，上一次查询获取值

    private YouPinOrderCreateTipsDialog mTipsDialog;// 订单提交提示

    //region libcore

    public static EcoYouPinOrderConfirmFragment newInstance(Bundle bundle) {
        EcoYouPinOrderConfirmFragment fragment = new EcoYouPinOrderConfirmFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 标题栏 back 事件
     *
     * @param view
     */
    private void onLeftButtonClick(View view) {
        finish();
    }

    /**
     * 刷新页面信息
     *
     * @return
     */
    private boolean refreshOrderData() {
        // Returns false so that, when run as the idle handler queued in onResume, the looper drops
        // it after this single run.
        requestOrderPrice();
        fetchShippingAddress();
        return false;
    }

    /**
     * 优惠券异常重新拉取时， 将之前选中的优惠券和运费券清除，以防对应的券已经被删除
     *
     * @param errorCode 错误码
     */
    private void handleTipsResult(int errorCode) {
        // Only this code keeps the page open: coupon_obj_list is reset to a single entry with
        // is_use_coupon 3, id 0 and no type, and the price is requested again. Any other code
        // closes the activity. Nothing happens for this code if the order model is null.
        if (errorCode == 125003) {
            if (mOrderConfirmModel != null) {
                if (mOrderConfirmModel.coupon_obj_list == null) {
                    mOrderConfirmModel.coupon_obj_list = new ArrayList<>();
                }
                List<OrderConfirmModel.OrderPublishItemCouponModel> list = mOrderConfirmModel.coupon_obj_list;
                list.clear();
                OrderConfirmModel.OrderPublishItemCouponModel couponModel = new OrderConfirmModel.OrderPublishItemCouponModel();
                couponModel.setIs_use_coupon(3);
                couponModel.setCoupon_user_id(0L);
                couponModel.setType(null);
                list.add(couponModel);
                requestOrderPrice();
            }
        } else { // 其他:关闭页面
            finish();
        }
    }

    /**
     * 创建订单
     */
    private void createOrder() {
        if (mOrderConfirmModel == null) {
            return;
        }

        // An address_id of 0 means neither the address list nor the address picker has set one
        // yet.
        if (mOrderConfirmModel.address_id == 0) { // 没填地址
            ToastUtils.showToast(getContext(), getString(R.string.string_shipping_address_tips));
            return ;
        }
        mOrderConfirmModel.channel = getLinkRecordTool().getChannel();
        if (mOrderConfirmModel != null && payWay > 0) {
            // The progress dialog shown here is dismissed by updateLoading, updatePriceFaild or
            // createOrderFaild.
            PhoneProgressDialog.showDialog(getActivity(), "", null);
            mPresenter.changePayChannel(payWay, mOrderConfirmModel);
        }
    }

    private void fetchShippingAddress() {
        if(mPresenter != null){
            mPresenter.loadAddresses();
        }
    }


    private void finish() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    /**
     * 解析 intent
     */
    private void getIntentData() {
        Bundle bundle = null;
        if (getActivity() != null) {
            bundle = getActivity().getIntent().getExtras();
        }
        try {
            if (bundle != null) {
                // The extra holds a JSON string whose "params" member is the serialized
                // OrderConfirmModel. When that member is empty, an empty model is used and no
                // price refresh is made. If there is no bundle at all, the model stays null.
                String params = bundle.getString("uri-call-param");
                if (!StringUtils.isNull(params)) {
                    params = EcoStringUtils.getJsonValue(params, "params");
                }
                if (!TextUtils.isEmpty(params)) {
                    mOrderConfirmModel = mGson.fromJson(params, OrderConfirmModel.class);
                    channel = mOrderConfirmModel.channel;
                    // Price is requested as soon as the model is parsed, before the views are
                    // built.
                    mPresenter.refreshPrice(mOrderConfirmModel);
                } else {
                    mOrderConfirmModel = new OrderConfirmModel();
                }
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, e);
        }

    }

    /**
     * 跳转订单详情
     *
     * @param orderId
     */
    private void gotoOrderDetail(long orderId) {
        // The JSON is built by plain concatenation, giving
        // {"url":"<host>/orders/detail?order_id=<id>&project_type=1"}, so the host string must not
        // contain quotes.
        String url = "{\"url\":\"" + EcoYouPinHost.currentClientUrl + "/orders/detail?order_id="+ orderId + "&project_type=1\"}";
        YpUriHelper.openUriWithParams(getActivity(), "/web", url);
    }

    //endregion

    //region init
    private void initCoupon(View view) {
        mTvProductCouponPrice = view.findViewById(R.id.tv_product_coupon_price);
        mTvExpensesPrice = view.findViewById(R.id.tv_product_coupon_expenses_price);
        mRlCouponRoot = view.findViewById(R.id.rl_product_coupon_root);
        mRlCouponContent = view.findViewById(R.id.rl_coupon_content);
        mRlExpensesCouponContent = view.findViewById(R.id.rl_expenses_coupon_content);

        mRlExpensesCouponContent.setOnClickListener(this);
        mRlCouponContent.setOnClickListener(this);
    }

    private void initGoodsList(View view) {
        RecyclerView rcyGoodsList = view.findViewById(R.id.rcy_publish_item_list);
        // Scrolling is turned off so that the list takes its full height inside the page and does
        // not scroll on its own.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcyGoodsList.setLayoutManager(layoutManager);
        // Reads mOrderConfirmModel.item_list, so getIntentData must already have set the model.
        mAdapter = new OrderGoodsAdapter(mOrderConfirmModel.item_list);
        rcyGoodsList.setAdapter(mAdapter);
    }

    private void initPayButton(View view) {
        mTvOrderConfirmPrice = view.findViewById(R.id.tv_order_confirm_price);
        mTvCreateOrder = view.findViewById(R.id.btn_order_confirm_create_order);
        mTvCreateOrder.setOnClickListener(this);
    }

    private void initPayWay(View view){
        rvPayWay = view.findViewById(R.id.rv_pay_way);
        payWayList = initPayWayData();
        payWayAdapter = new OrderPayChannelAdapter(payWayList);
        rvPayWay.setLayoutManager(new LinearLayoutManager(getContext()));
        rvPayWay.setAdapter(payWayAdapter);
        payWayAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Makes the choice exclusive: all rows are unchecked and then only the tapped row
                // is checked. Its pay_channel becomes the value sent by createOrder.
                payWay = payWayList.get(position).pay_channel;
                for (PayConfigModel.PayChannelModel payChannelModel : payWayList) {
                    payChannelModel.is_check = false;
                }
                payWayList.get(position).is_check = true;
                payWayAdapter.setNewData(payWayList);
            }
        });
        // Requested after payWayList is built, because payConfigSuccess clears and refills that
        // list.
        mPresenter.loadPayConfig();
    }

    /**
     * Local defaults shown until the server config arrives: channel 2 checked and channel 1
     * unchecked, both visible.
     */
    private List<PayConfigModel.PayChannelModel> initPayWayData(){
        List<PayConfigModel.PayChannelModel> payWayModelList = new ArrayList<>();
        PayConfigModel.PayChannelModel payWay_zfb = new PayConfigModel.PayChannelModel();
        payWay_zfb.is_check = true;
        payWay_zfb.is_show = true;
        payWay_zfb.pay_channel = 2;

        PayConfigModel.PayChannelModel payWay_wechat = new PayConfigModel.PayChannelModel();
        payWay_wechat.is_check = false;
        payWay_wechat.is_show = true;
        payWay_wechat.pay_channel = 1;
        payWayModelList.add(payWay_zfb);
        payWayModelList.add(payWay_wechat);

        return payWayModelList;
    }

    private void initPrice(View view) {
        mTvSumPrice = view.findViewById(R.id.tv_product_price_sum_price);
        mTvFreightPrice = view.findViewById(R.id.tv_product_price_transportation_expenses);
        mTvPreferentialPrice = view.findViewById(R.id.tv_product_price_preferential);
        mTvCouponPrice = view.findViewById(R.id.tv_product_price_coupon);
        mTvFreightCouponPrice = view.findViewById(R.id.tv_product_price_expenses_coupon);
    }

    private void initShippingAddress(View view) {
        mTvShippingAddressTips = view.findViewById(R.id.tv_shipping_address_tips);
        mIvShippingAddressRightArrow = view.findViewById(R.id.iv_shipping_address_right_arrow);
        RelativeLayout rlAddressContent = view.findViewById(R.id.rl_shipping_address_content);

        //地址
        mRlShippingAddressDesContent = view.findViewById(R.id.rl_shipping_address_des_content);
        mTvShippingAddressDes = view.findViewById(R.id.tv_shipping_address_des);
        mTvShippingAddressUserName = view.findViewById(R.id.tv_shipping_address_user_name);
        mTvShippingAddressPhoneNum = view.findViewById(R.id.tv_shipping_address_phone_num);

        rlAddressContent.setOnClickListener(this);
        // The address picker opened from onClick returns through this bridge callback. It only
        // acts when the type is "user/address", the payload is a String and its isSelected check
        // passes.
        OblaTiaJSBridgeUtil.getInstance().registerRNCallBack("user/address/selected", new CallBackRN() {
            @Override
            public void onCallBack(String type, Object jsonData) {
                if ("user/address".equals(type) && jsonData instanceof String) {
                    if (EcoStringUtils.getJsonBoolean((String) jsonData, "isSelected", true)) {
                        updateShippingAddress((String) jsonData);
                    }
                }
            }
        });
    }

    private void initTitle() {
        if (titleBarCommon != null) {
            titleBarCommon.setTitle(R.string.string_title_activity_order_confirm);// 设置标题头内容
            titleBarCommon.setLeftButtonListener(view -> onLeftButtonClick(view));
        }
    }

    //endregion

    //region call back

    /**
     * 重新拉取价格信息
     */
    private void requestOrderPrice() {
        if (mPresenter != null) {
            // The channel is refreshed from the link record before every price request, just as
            // createOrder does before submitting.
            mOrderConfirmModel.channel = getLinkRecordTool().getChannel();
            mPresenter.submitOrder(mOrderConfirmModel);
        }
    }

    /**
     * 优惠券选中回调
     *
     * @param id   优惠券 ID
     * @param type 优惠券类型 1：商品代金券 2：运费代金券
     */
    @Override
    public void onCheckChanage(long id, int type) {
        // Type 1 sets the goods coupon; any other value is treated as the freight coupon.
        if (type == 1) {
            this.mSelectedCouponId = id;
        } else {
            this.mSelectedFreightId = id;
        }

        if (mMCouponDialog != null) {
            mMCouponDialog.dismiss();
        }
        // The coupon list in the model is rebuilt before the price request so that the request
        // carries the new choice. The reply then resets both ids through updateCoupon.
        updateCouponId();
        requestOrderPrice();
        // Checks the goods coupon id even when the freight coupon changed, so the selection event
        // is sent whenever a goods coupon is held.
        if (mSelectedCouponId > 0) {
            sendCouponClickEvent(2, mSelectedCouponId);
        }
    }

    //endregion

    //region override
    @Override
    public int getPathId() {
        return 5;
    }

    @Override
    public String getPageName() {
        return super.getPageName();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_shipping_address_content) { // 更改地址
            YpUriHelper.openUri(getActivity(), "oblatia:///user/address");
            sendAddressClickEvent();
        } else if (id == R.id.btn_order_confirm_create_order) { //创建订单

            if (EcoNetWorkStatusUtils.isNetworkAvailable()) {
                // createOrder only runs when the throttle check on the button, with a 2000 window,
                // returns false. The submit event is still sent when offline or throttled.
                if (!ViewUtil.isTagThrottled(mTvCreateOrder, R.id.btn_click_tag, 2000)) {
                    createOrder();
                }
            } else {
                ToastUtils.showToast(getContext(), EcoStringUtils.getString(R.string.not_network));
            }

            sendSubmitClickEvent();
        }  else if (id == R.id.rl_coupon_content) { //产品优惠券
            // Passes the current selection so that the dialog can mark it; the list may still be
            // null if no price reply has arrived.
            showCouponDialog(mCouponiList, mSelectedCouponId, EcoStringUtils.getString(R.string.string_order_coupon_dialog_title));
            sendCouponClickEvent(1, mSelectedCouponId);
        } else if (id == R.id.rl_expenses_coupon_content) { //运费优惠券
            showCouponDialog(mFreightCouponList, mSelectedFreightId, EcoStringUtils.getString(R.string.string_order_freight_dialog_title));
        }
    }

    protected void onPageQuit() {
        super.onPageQuit();
        if (mTipsDialog != null && mTipsDialog.isShowing()) {
            mTipsDialog.dismiss();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Asks the presenter to resume its payment query each time the host restarts.
        mPresenter.resumePayQuery();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh is posted as a main-looper idle handler, so it runs once the queue is idle
        // rather than inside onResume.
        if (!initData) {
            initData = true;
            if (mIdleHandler == null) {
                mIdleHandler = () -> refreshOrderData();
                Looper.myQueue().addIdleHandler(mIdleHandler);
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_eco_youpin_order_confirm;
    }

    /**
     * 初始化数据
     */
    @Override
    protected void beforeInitView(View view) {
        super.beforeInitView(view);
        mGson = new Gson();
        mPresenter = new YouPinOrderConfirmPresenter(this);
        // 解析 intent
        getIntentData();
    }

    @Override
    protected void initLogic(Bundle bundle) {
        super.initLogic(bundle);
        mPresenter.setActivity(getActivity());
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        initTitle();
        // 地址
        initShippingAddress(view);

        // 支付方式选择
        initPayWay(view);

        // 商品列表
        initGoodsList(view);

        // 各种价格
        initPrice(view);

        // 品券券
        initCoupon(view);

        //支付
        initPayButton(view);


    }
    //endregion

    //region mvp callback
    @Override
    public void back() {
        finish();
    }

    @Override
    public void updateLoading(boolean refresh, boolean flag, String message) {


        // Any pending progress dialog is dismissed first. The no-network toast takes priority;
        // otherwise an error toast appears only when both refresh and flag are true, and shows the
        // generic request error if the message is empty.
        PhoneProgressDialog.dismissDialog(getActivity());

        if (!EcoNetWorkStatusUtils.isNetworkAvailable()) { // 无网络

            ToastUtils.showToast(getContext(), getString(R.string.network_error_no_network));

        } else if (refresh && flag) { // 有网络

            showErrorToast(message);
        }

    }

    @Override
    public void payConfigSuccess(List<PayConfigModel.PayChannelModel> list) {
        // An empty or null list leaves the local defaults and the current payWay untouched.
        if (null==list || list.size()<=0) {
            return;
        }
        payWayList.clear();
        for (PayConfigModel.PayChannelModel payChannelModel : list) {
            if (payChannelModel.is_show){
                payWayList.add(payChannelModel);
            }
        }
        if (payWayList.size()>0){
            // The first visible channel becomes both checked and the value of payWay. Rows without
            // is_show are dropped from the list.
            payWayList.get(0).is_check = true;
            payWay = payWayList.get(0).pay_channel;
        }
        payWayAdapter.setNewData(payWayList);
    }

    @Override
    public void updatePrice(OrderPriceModel model) {
        if (model != null) {

            OrderPriceModel.AmountObjDTO amountModel = model.getAmount_obj();
            if (null!=amountModel) {
                String sumPrice = EcoYouPinPriceUtil.formatPrice(amountModel.getTotal_amount());
                String freightPrice = EcoYouPinPriceUtil.formatPrice(amountModel.getFreight_policy_amount());
                String activityPrice = EcoYouPinPriceUtil.formatPrice(amountModel.getActivity_amount());
                int tempCouponPrice = amountModel.getPromo_amount();
                int freightCouponPrice = amountModel.getFreight_promo_amount();
                // The goods coupon amount is promo minus freight promo only when promo is at least
                // as large. For example, 1500 and 500 show 1000, but 300 and 500 show 300
                // unchanged.
                int couponPrice = tempCouponPrice >= freightCouponPrice ? (tempCouponPrice - freightCouponPrice) : tempCouponPrice;

                String mTempCouponPrice = EcoYouPinPriceUtil.formatPrice(couponPrice);
                String mFreightCouponPrice = EcoYouPinPriceUtil.formatPrice(freightCouponPrice);

                int index = amountModel.getPayment_amount();
                // Stored unformatted for the payment-success page; the formatted copy is only
                // shown on screen.
                mPayment_amount = index;
                String paymentAmount = EcoYouPinPriceUtil.formatPrice(index);
                mTvSumPrice.setText(String.format(getString(R.string.string_price), sumPrice));
                mTvFreightPrice.setText(String.format(getString(R.string.string_price), freightPrice));
                mTvPreferentialPrice.setText(String.format(getString(R.string.string_preferential_price), activityPrice));
                mTvCouponPrice.setText(String.format(getString(R.string.string_preferential_price), mTempCouponPrice));
                mTvFreightCouponPrice.setText(String.format(getString(R.string.string_preferential_price), mFreightCouponPrice));
                mTvOrderConfirmPrice.setText(String.format(getString(R.string.string_price), paymentAmount));

            }

            // 款式赠送
            if (model.getPlan_activity_tips_list() != null && model.getPlan_activity_tips_list().size() > 0) {
                // Merging given goods calls refreshPrice, so a reply carrying activity tips leads
                // to another price round.
                updateGivenGoods(model.getPlan_activity_tips_list());
            }

            updateCoupon(model);

        }

    }

    /**
     * 更新可使用的优惠券
     *
     * @param model
     */
    private void updateCoupon(OrderPriceModel model) {
        if (model == null) {
            return;
        }
        if (mCouponiList == null) {
            mCouponiList = new ArrayList<>();
        }

        if (mFreightCouponList == null) {
            mFreightCouponList = new ArrayList<>();
        }

        mCouponiList.clear();
        mFreightCouponList.clear();

        // The ids in the reply replace whatever the user last picked, so the server's coupon
        // choice is what the next request sends.
        mSelectedCouponId = model.getCoupon_user_id();
        mSelectedFreightId = model.getFreight_coupon_user_id();
        updateCouponId();

        int tempCouponPrice = model.getAmount_obj() == null ? 0 : model.getAmount_obj().getPromo_amount();
        int freightCouponPrice = model.getAmount_obj() == null ? 0 : model.getAmount_obj().getFreight_promo_amount();
        // Same goods/freight split as in updatePrice; a missing amount object gives 0 for both
        // values.
        int couponPrice = tempCouponPrice >= freightCouponPrice ? (tempCouponPrice - freightCouponPrice) : tempCouponPrice;

        String tempCouponPriceStr = EcoYouPinPriceUtil.formatPrice(couponPrice);
        String freightCouponPriceStr = EcoYouPinPriceUtil.formatPrice(freightCouponPrice);
        mTvProductCouponPrice.setText(String.format(getString(R.string.string_preferential_price), tempCouponPriceStr));
        mTvExpensesPrice.setText(String.format(getString(R.string.string_preferential_price), freightCouponPriceStr));

        List<OrderPriceModel.CouponUserListDTO> list = model.getCoupon_user_list();

        // The whole coupon block is hidden when the reply has no coupons. Each row is shown only
        // if its own list is non-empty.
        ViewUtil.setVisible(mRlCouponRoot, list != null && list.size() > 0);

        if (list != null && list.size() > 0) {
            for (OrderPriceModel.CouponUserListDTO dto : list) {
                if (dto.getType() == 1) { // 商品券
                    mCouponiList.add(dto);
                } else { // 运费券
                    mFreightCouponList.add(dto);
                }
            }
        }

        ViewUtil.setVisible(mRlCouponContent, mCouponiList.size() > 0);
        ViewUtil.setVisible(mRlExpensesCouponContent, mFreightCouponList.size() > 0);


        // With no coupon chosen but some available, the amount text is replaced by the "can use"
        // string with the list size.
        if (mSelectedCouponId == 0 && mCouponiList.size() > 0) { // 有券
            mTvProductCouponPrice.setText(String.format(getString(R.string.string_coupon_can_user), mCouponiList.size()));
        }
        if (mSelectedFreightId == 0 && mFreightCouponList.size() > 0) { // 有券
            mTvExpensesPrice.setText(String.format(getString(R.string.string_coupon_can_user), mFreightCouponList.size()));
        }
    }

    /**
     * 更新选中的优惠券ID，免得退出的时候重新选择优惠券
     */
    private void updateCouponId() {
        if (mOrderConfirmModel != null) {
            if (mOrderConfirmModel.coupon_obj_list == null) {
                mOrderConfirmModel.coupon_obj_list = new ArrayList<>();
            }
            List<OrderConfirmModel.OrderPublishItemCouponModel> list = mOrderConfirmModel.coupon_obj_list;
            list.clear();
            // Always writes exactly two entries: index 0 is type 1 with the goods coupon id, and
            // index 1 is type 2 with the freight coupon id. Each entry gets is_use_coupon 1 if its
            // id is positive, else 2.
            for (int i = 0; i < 2; i++) {
                OrderConfirmModel.OrderPublishItemCouponModel couponModel = new OrderConfirmModel.OrderPublishItemCouponModel();
                int type = 1;
                if (i == 0) {
                    couponModel.setCoupon_user_id(mSelectedCouponId);
                    couponModel.setIs_use_coupon(mSelectedCouponId > 0 ? 1 : 2);
                } else {
                    couponModel.setCoupon_user_id(mSelectedFreightId);
                    couponModel.setIs_use_coupon(mSelectedFreightId > 0 ? 1 : 2);
                    type = 2;
                }
                couponModel.setType(type);
                list.add(couponModel);
            }
        }
    }

    @Override
    public void updatePriceFaild(OrderCreateTipsModel model) {
        PhoneProgressDialog.dismissDialog(getActivity());
        // One tips dialog is built and reused; later failures only swap its model. Its close
        // listener hands the error code to handleTipsResult.
        if (mTipsDialog == null) {
            mTipsDialog = new YouPinOrderCreateTipsDialog(getActivity(), model);
            mTipsDialog.setOnClosedListener(errorCode -> {
                handleTipsResult(errorCode);
            });
        } else {
            mTipsDialog.setTipsModel(model);
        }

        // The lose event is sent only when the dialog goes from hidden to shown, not when a
        // showing dialog gets a new model.
        if (!mTipsDialog.isShowing()) {
            mTipsDialog.show();
            sendLoseClickEvent();
        }
    }

    /**
     * 更新赠品信息
     *
     * @param models 更新的价格信息
     */
    private void updateGivenGoods(List<OrderPriceModel.PlanActivityTipsListDTO> models) {
        if (mOrderConfirmModel == null) {
            return;
        }

        List<OrderConfirmModel.OrderPublishItemModel> itemList = mOrderConfirmModel.item_list;
        if (itemList == null) {
            return;
        }
        // 更新
        for (OrderPriceModel.PlanActivityTipsListDTO dto : models) {
            if (dto == null) {
                continue;
            }

            List<OrderPriceModel.PublishItemModel> list = dto.getPublish_item_list();

            if (list == null || list.size() == 0) {
                continue;
            }

            // Each given item is matched against item_list through OrderPublishItemModel's equals.
            // A match is updated in place and any other item is appended.
            for (OrderPriceModel.PublishItemModel itemModel : list) {
                OrderConfirmModel.OrderPublishItemModel activityGivenModel = OrderConfirmModel.OrderPublishItemModel.createActivityGivenModel(itemModel);
                if (itemList.contains(activityGivenModel)) {
                    int num = itemList.indexOf(activityGivenModel);
                    if (num != -1) {
                        itemList.get(num).update(activityGivenModel);
                    }
                } else {
                    itemList.add(activityGivenModel);
                }
            }
        }

        // 更新
        mPresenter.refreshPrice(mOrderConfirmModel);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 展示优惠券 dialog
     *
     * @param list
     * @param couponId
     * @param title
     */
    private void showCouponDialog(List<OrderPriceModel.CouponUserListDTO> list, long couponId, String title) {
        // A new dialog is built on each click and kept in mMCouponDialog so that onCheckChanage
        // can dismiss it.
        mMCouponDialog = new YouPinOrderCouponDialog();
        mMCouponDialog.updateData(list, title);
        mMCouponDialog.setListener(this); // 回调
        mMCouponDialog.setSelectedPosition(couponId);

        if (getActivity() != null) {
            mMCouponDialog.show(getActivity().getSupportFragmentManager());
        }
    }

    @Override
    public void paySuccess(PayQueryModel.ActInfoModel actInfoModel, long orderId) {

        // A "from" value of "order" reports page source 2; anything else, including null, reports
        // 1.
        int pageSource = "order".equals(mOrderConfirmModel.from) ? 2 : 1;
        sendPayEvent(1, payWay, pageSource, orderId);

        // The success page reads the address views and mPayment_amount, so it is opened before
        // finish.
        toPaySuccessPage(orderId);
        finish();
    }

    @Override
    public void createOrderFaild(String desPrice, long orderId) {

        PhoneProgressDialog.dismissDialog(getActivity());

        // 订单统计
        int pageSource = "order".equals(mOrderConfirmModel.from) ? 2 : 1;
        sendPayEvent(2, payWay, pageSource, orderId);


        showErrorToast(desPrice);
        // Both the error toast and the order-detail page are shown for the failed order id before
        // the activity closes.
        gotoOrderDetail(orderId);
        finish();
    }

    @Override
    public void updateShippingAddress(List<NormalAddressModel> mAddressModelList) {
        NormalAddressModel mShippingAddressModel = null;

        // Picks the first address with is_primary 1, falling back to the first entry. A null or
        // empty list gives null, which shows the add-address prompt.
        if (mAddressModelList != null && mAddressModelList.size() > 0) {
            for (NormalAddressModel model : mAddressModelList) {
                if (model.getIs_primary() == 1) {
                    mShippingAddressModel = model;
                    break;
                }
            }

            if (mShippingAddressModel == null) {
                mShippingAddressModel = mAddressModelList.get(0);
            }
        }

        updateAddressView(mShippingAddressModel);
    }

    @Override
    public void updateShippingAddressFaild() {
        updateAddressView(null);
    }


    private void updateShippingAddress(String json) {
        if (!StringUtils.isNull(json)) {

            // All fields are read from the picker's JSON. The views update even if the id fails to
            // parse, in which case address_id keeps its previous value.
            String address = EcoStringUtils.getJsonValue(json, "detail");
            String name = EcoStringUtils.getJsonValue(json, "recipient");
            String phone = EcoStringUtils.getJsonValue(json, "phone_number");

            String id = EcoStringUtils.getJsonValue(json, "id");

            ViewUtil.setVisible(mRlShippingAddressDesContent, true);
            ViewUtil.setVisible(mTvShippingAddressTips, false);
            // Unlike updateAddressView, the arrow is hidden together with the prompt here.
            ViewUtil.setVisible(mIvShippingAddressRightArrow, false);

            mTvShippingAddressDes.setText(address);
            mTvShippingAddressUserName.setText(name);
            mTvShippingAddressPhoneNum.setText(phone);

            try {
                long addressId = Long.parseLong(id); // 收货地址id

                mOrderConfirmModel.address_id = addressId;
                mPresenter.setAddressId(addressId);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 更新收货地址
     *
     * @param model
     */
    private void updateAddressView(NormalAddressModel model) {
        // Covers both a missing address and a failed load. The prompt and arrow show only in the
        // empty case, and only a real address sets address_id in the model and the presenter.
        boolean shippingAddressEmpty = model == null; // 数据异常视为没有收货地址，添加收货地址进入地址选择页面
        ViewUtil.setVisible(mRlShippingAddressDesContent, !shippingAddressEmpty);
        ViewUtil.setVisible(mTvShippingAddressTips, shippingAddressEmpty);
        ViewUtil.setVisible(mIvShippingAddressRightArrow, shippingAddressEmpty);

        if (!shippingAddressEmpty) {
            mTvShippingAddressDes.setText(model.getDetail());
            mTvShippingAddressUserName.setText(model.getRecipient());
            mTvShippingAddressPhoneNum.setText(model.getPhone_number());

            mOrderConfirmModel.address_id = model.getId();
            mPresenter.setAddressId(model.getId());
        }

    }





    //endregion

    //region Event

    /**
     * @param status            1:成功 2:失败
     * @param payMethod         支付类型 1:微信 2:支付宝 5/6/7:银联
     * @param payPageSource     支付页面来源 1:预下单页面 2:订单详情页面
     * @param orderId           订单 ID
     */
    private void sendPayEvent(int status, int payMethod, int payPageSource, long orderId) {
        HashMap<String, Object> eventParams = new HashMap<>();
        eventParams.put("is_pay", status);
        String payWayString = "";
        // Values 5, 6 and 7 all map to the same label; any other value sends an empty pay_type.
        if (payMethod == 1) {
            payWayString = "wechatpay";
        } else if (payMethod == 2) {
            payWayString = "alipay";
        } else if (payMethod == 5) {
            payWayString = "yinlian";
        } else if (payMethod == 6) {
            payWayString = "yinlian";
        } else if (payMethod == 7) {
            payWayString = "yinlian";
        }
        eventParams.put("pay_type", payWayString);
        eventParams.put("pay_source", payPageSource);
        eventParams.put("order_id", orderId);
        mPresenter.saveParams("pay", eventParams);
    }

    /**
     * 优惠券点击事件统计
     *
     * @param type     1:点击页面切到优惠券选择 2:选择
     * @param couponId 优惠券 ID
     */
    private void sendCouponClickEvent(int type, long couponId) {
        HashMap<String, Object> eventParams = new HashMap<>();
        eventParams.put("is_coupon", type);
        // coupon_id is added only for type 2, the selection event; the type 1 open event carries
        // only is_coupon.
        if (type == 2) {
            eventParams.put("coupon_id", couponId);
        }
        mPresenter.saveParams("coupon", eventParams);
    }

    /**
     * 丢失商品事件统计，提示弹窗出现
     */
    private void sendLoseClickEvent() {
        mPresenter.saveParams("lose", null);
    }

    /**
     * 提交订单事件
     */
    private void sendSubmitClickEvent() {
        mPresenter.saveParams("submit", null);
    }

    /**
     * 收货地址切换事件
     */
    private void sendAddressClickEvent() {
        mPresenter.saveParams("address", null);
    }

    //endregion

    //region 私有方法
    private void showErrorToast(String error){
        // An empty message falls back to the generic request-error string.
        if (StringUtils.isNull(error)){
            ToastUtils.showToast(getContext(), getString(R.string.string_request_error));
        }else{
            ToastUtils.showToast(getContext(), error);
        }
    }

    private void toPaySuccessPage(long orderId) {
        // Recipient, phone and detail are read back from the address views, so they reflect
        // whatever address was last shown on screen.
        String recipient = mTvShippingAddressUserName.getText().toString().trim();
        String phoneNumber = mTvShippingAddressPhoneNum.getText().toString().trim();
        String detail = mTvShippingAddressDes.getText().toString().trim();

        JSONObject addressJson = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            json.put("order_id",orderId);
            json.put("payment_amount",mPayment_amount);
            addressJson.put("recipient",recipient);
            addressJson.put("phone_number",phoneNumber);
            addressJson.put("detail",detail);
            json.put("address",addressJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String paramJson = json.toString();
        // The JSON text goes through JSONUtils.encode before being appended as the params value of
        // the payment-success URI.
        paramJson = JSONUtils.encode(paramJson);

        String paramJsonFinal = "oblatia:///youpin/paymentSuccess?params=" + paramJson;
        YpUriHelper.openUri(getActivity(),paramJsonFinal);
    }
    //endregion
}
