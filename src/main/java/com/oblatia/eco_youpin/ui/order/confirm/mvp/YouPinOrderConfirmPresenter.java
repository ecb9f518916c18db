/*
 * Runs the order-confirmation flow: refreshPrice expands gift items and builds orderRequestBody,
 * submitOrder fetches the price and copies amount and coupon ids into that body, and
 * changePayChannel stores the channel and fetches the price again in submit mode, which creates
 * the order. Order creation leads to fetching pay params, launching the payment, and querying the
 * payment status on the server. The fields orderRequestBody, payChannel, paying, createOrderModel
 * and gson are shared state across these asynchronous callbacks. refreshPrice must run before
 * changePayChannel, which dereferences the body, and setActivity before payment starts. Request
 * errors go through handleOrderError, which maps server codes to view updates.
 */
package com.oblatia.eco_youpin.ui.order.confirm.mvp;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.CreateOrderModel;
import com.oblatia.eco_youpin.model.CreateOrderRequestBody;
import com.oblatia.eco_youpin.model.NormalAddressModel;
import com.oblatia.eco_youpin.model.OrderConfirmModel;
import com.oblatia.eco_youpin.model.OrderCreateTipsModel;
import com.oblatia.eco_youpin.model.OrderPriceModel;
import com.oblatia.eco_youpin.model.PayConfigModel;
import com.oblatia.eco_youpin.model.PayQueryModel;
import com.oblatia.eco_youpin_base.http.requesback.OrderPriceCallBack;
import com.oblatia.eco_youpin_base.http.requesback.RequestCallBack;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.pay.OnPayResultCallback;
import com.oblatia.framework.ui.pay.PayController;
import com.oblatia.framework.ui.pay.PayResult;
import com.oblatia.framework.ui.pay.PayResultManager;
import com.oblatia.framework.ui.pay.SubmitOrderModel;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public class YouPinOrderConfirmPresenter extends AbsPresenter<IYouPinOrderConfirm.IYouPinOrderConfirmView>
        implements IYouPinOrderConfirm.IYouPinOrderConfirmPresenter {
    /**
     * Every network request goes through this manager; each reply comes back through a callback
     * whose getDataClass names the type the data is parsed into.
     */
    private final EcoYouPinOrderConfirmDataManager dataManager = new EcoYouPinOrderConfirmDataManager();
    /**
     * Created lazily on the first requestOrderPrice call and then reused by buildOrderJson and
     * handleOrderError; it stays null until that call.
     */
    private Gson gson;
    /**
     * Built by refreshPrice from the confirm model, then patched by setAddressId, non-submit price
     * results and changePayChannel; serialized with gson as the create-order payload.
     */
    private CreateOrderRequestBody orderRequestBody;
    Activity activity;
    /**
     * Set by changePayChannel; sent with the pay-params and pay-query requests and mapped to a pay
     * type in loadNext.
     */
    int payChannel;
    /**
     * Set true when queryPayStatus starts, so later payment callbacks return early and
     * resumePayQuery does not start a second query.
     */
    boolean paying;
    /**
     * Last created order, kept so resumePayQuery can query its status.
     */
    private CreateOrderModel createOrderModel;

    public YouPinOrderConfirmPresenter(IYouPinOrderConfirm.IYouPinOrderConfirmView iPresenterView) {
        super(iPresenterView);
    }

    /**
     * Writes the JSON by hand; values are appended unquoted in their toString form, and amount_obj
     * alone is serialized with gson. Returns an empty string when either model is null, and a null
     * item list yields "item_list":[].
     */
    private String buildOrderJson(OrderConfirmModel orderConfirmModel, OrderPriceModel orderPriceModel) {
        if (orderConfirmModel == null || orderPriceModel == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"pay_channel\":").append(payChannel);
        builder.append(",");

        builder.append("\"address_id\":").append(orderConfirmModel.address_id);
        builder.append(",");

        builder.append("\"coupon_user_id\":").append(orderPriceModel.getCoupon_user_id());
        builder.append(",");

        builder.append("\"freight_coupon_user_id\":").append(orderPriceModel.getFreight_coupon_user_id());
        builder.append(",");

        builder.append("\"amount_obj\":").append(gson.toJson(orderPriceModel.getAmount_obj()));
        builder.append(",");

        builder.append("\"item_list\":");
        builder.append("[");

        List<OrderConfirmModel.OrderPublishItemModel> item_list = orderConfirmModel.item_list;

        if (item_list != null) {
            for (int i = 0; i < item_list.size(); i++) {
                OrderConfirmModel.OrderPublishItemModel model = item_list.get(i);
                builder.append("{");

                builder.append("\"publish_item_id\":").append(model.publish_item_id);
                builder.append(",");
                builder.append("\"publish_item_units_id\":").append(model.publish_item_units_id);
                builder.append(",");
                builder.append("\"sku_count\":").append(model.sku_count);
                builder.append(",");
                builder.append("\"sku_id\":").append(model.sku_id);
                builder.append(",");
                builder.append("\"sku_price\":").append(model.sku_price);
                builder.append(",");
                builder.append("\"user_prize_id\":").append(model.user_prize_id);
                builder.append(",");
                builder.append("\"activity_id\":").append(model.activity_id);
                builder.append(",");
                builder.append("\"given_activity_id\":").append(model.given_activity_id);
                builder.append(",");
                builder.append("\"parent_publish_item_id\":").append(model.parent_publish_item_id);
                builder.append(",");
                builder.append("\"parent_publish_item_units_id\":").append(model.parent_publish_item_units_id);
                builder.append(",");
                builder.append("\"limit_time_activity_id\":").append(model.limit_time_activity_id);
                builder.append(",");

                builder.append("\"prize_activity_id\":").append(model.prize_activity_id);
                builder.append(",");
                builder.append("\"cart_id\":").append(model.cart_id);

                builder.append("}");
                // A comma goes only between objects: with three items it follows i = 0 and i = 1
                // but not i = 2, giving [{…},{…},{…}].
                if (i != item_list.size() - 1) {
                    builder.append(",");
                }
            }
        }


        builder.append("]");
        builder.append("}");
        return builder.toString();
    }

    /**
     * 封装支付参数
     */
    @Nullable
    final SubmitOrderModel createSubmitOrderModel(String params, int payType) {
        SubmitOrderModel submitOrderModel = null;
        if (payType == 1) {
            submitOrderModel = new SubmitOrderModel();
            submitOrderModel.order_info = params;
            submitOrderModel.html = params;
        } else {
            try {
                submitOrderModel = new SubmitOrderModel(new JSONObject(params));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return submitOrderModel;
    }


    private void startPay(CreateOrderModel model) {
        if (model == null) {
            return;
        }
        // Fetches the signed pay params for the created order; on error the view gets the server
        // message together with the order id.
        dataManager.fetchPayParams(model.order_id, payChannel, new OrderPriceCallBack<String>() {
            @Override
            public void loadError(int code, String msg, String data) {
                getView().createOrderFaild(msg, model.order_id);
            }


            /**
             * 1.0封装支付信息
             * 2.0 准备注册 支付结果回调
             * 3.0 请求支付
             */
            private void loadNext(String params, CreateOrderModel model) {
                // 渠道 1 与 2 的支付类型互换，其余渠道直接作为支付类型
                int payType = 2;
                // Channels 1 and 2 swap: channel 2 gives type 1, channel 1 keeps the default 2,
                // and any other channel, e.g. 3, is used as type 3.
                if (payChannel == 2) {
                    payType = 1;
                } else if (payChannel != 1) {
                    payType = payChannel;
                }

                // 封装请求参数
                final SubmitOrderModel submitOrderModel = createSubmitOrderModel(params, payType);
                // Copied into a final local so the anonymous callback can remove itself under the
                // same key it was added with.
                final int type = payType;
                // 注册支付结果回调
                PayResultManager.getInstance().addCallback(payType, new OnPayResultCallback() {
                    @Override
                    public void onPayResult(PayResult result) {
                        if (paying) {
                            PayResultManager.getInstance().removeCallback(type, this);
                            return;
                        }

                        // A result code of 0 starts the server status query; any other value shows
                        // the pay-failure text.
                        int resultCode = Integer.parseInt(result.getResultCode());
                        if (resultCode == 0) {
                            queryPayStatus(model.order_id);
                        } else {
                            getView().createOrderFaild(EcoStringUtils.getStringFromContext(R.string.pay_faild), model.order_id);
                        }
                        PayResultManager.getInstance().removeCallback(type, this);
                    }
                });
                //调用支付
                PayController.getInstance().pay(activity, payType, submitOrderModel, submitOrderModel1 -> {
                    if (paying) {
                        return;
                    }
                    if (submitOrderModel1.out_trade_no == 0) {
                        queryPayStatus(model.order_id);
                    } else {
                        getView().createOrderFaild(EcoStringUtils.getStringFromContext(R.string.pay_faild), model.order_id);
                    }
                });
            }

            @Override
            public void loadSuccess(String obj, String data) {
                // Only non-empty data proceeds; the "sign" value from the JSON becomes the pay
                // params, and empty data does nothing.
                if (!StringUtils.isEmpty(data)) {
                    String params = EcoStringUtils.getJsonValue(data, "sign");
                    loadNext(params, model);

                }
            }

            @Override
            public Class<String> getDataClass() {
                return String.class;
            }
        });
    }


    /**
     * 查询支付结果
     */
    void queryPayStatus(long orderId) {
        // Set before the request so that any payment callback or resumePayQuery arriving meanwhile
        // does not query again.
        paying = true;
        dataManager.queryPayResult(orderId, payChannel, new OrderPriceCallBack<PayQueryModel>() {
            @Override
            public void loadError(int code, String msg, String data) {
                handleOrderError(code, msg, data);
            }

            @Override
            public void loadSuccess(String obj, PayQueryModel payQueryModel) {
                if (payQueryModel != null) {
                    // Status 2 reports success with actInfo; any other status reports failure with
                    // an empty message, and a null model leaves the view unchanged.
                    if (payQueryModel.status == 2) {
                        getView().paySuccess(payQueryModel.actInfo, orderId);
                    } else {
                        getView().createOrderFaild("", orderId);
                    }
                }
            }

            @Override
            public Class<PayQueryModel> getDataClass() {
                return PayQueryModel.class;
            }
        });
    }

    private void createOrder(String params, final int payType) {
        dataManager.createOrder(params, payType, new OrderPriceCallBack<CreateOrderModel>() {
            @Override
            public void loadError(int code, String msg, String data) {
                handleOrderError(code, msg, data);
            }

            @Override
            public void loadSuccess(String obj, CreateOrderModel model) {
                // Stored before payment starts so resumePayQuery can use the order id later.
                createOrderModel = model;
                //下单成功
                startPay(model);
            }

            @Override
            public Class<CreateOrderModel> getDataClass() {
                return CreateOrderModel.class;
            }
        });

    }

    /**
     * With isSubmit false the price result updates the view and is copied into orderRequestBody.
     * With isSubmit true the result itself is not applied: the order is created from the body,
     * which needs amount_obj from an earlier non-submit call, or the error path runs with code -1.
     */
    private void requestOrderPrice(OrderConfirmModel confirmModel, final boolean isSubmit) {
        if (confirmModel == null) {
            return;
        }
        if (gson == null) {
            gson = new Gson();
        }
        // The confirm model serializes itself with the shared gson; its channel goes to the price
        // request and later to createOrder.
        String orderJson = confirmModel.getParamsJson(gson);
        dataManager.fetchPrice(orderJson, confirmModel.channel, new OrderPriceCallBack<OrderPriceModel>() {
            @Override
            public void loadError(int code, String msg, String data) {
                handleOrderError(code, msg, data);
            }

            @Override
            public void loadSuccess(String target, OrderPriceModel model) {
                if (model != null) {
                    if (isSubmit) {
                        if (orderRequestBody != null && orderRequestBody.amount_obj != null) {
                            createOrder(gson.toJson(orderRequestBody), confirmModel.channel);
                        } else {
                            // Code -1 matches none of the special cases in handleOrderError, so
                            // the message is shown and the screen goes back.
                            handleOrderError(-1, EcoStringUtils.getStringFromContext(R.string.string_create_order_faild), "");
                        }
                    } else {
                        getView().updatePrice(model);
                        if (model.getAmount_obj() != null) {
                            // A null amount from the server keeps the previous amount_obj, while
                            // both coupon ids are always overwritten, even with whatever value the
                            // model returns.
                            orderRequestBody.amount_obj = model.getAmount_obj();
                        }
                        orderRequestBody.coupon_user_id = model.getCoupon_user_id();
                        orderRequestBody.freight_coupon_user_id = model.getFreight_coupon_user_id();
                    }
                }
            }

            @Override
            public Class<OrderPriceModel> getDataClass() {
                return OrderPriceModel.class;
            }
        });
    }

    /**
     * Routes a failed request by its code; tips models built here are stamped with the code and
     * sent to updatePriceFaild at the end.
     */
    private void handleOrderError(int code, String msg, String data) {
        OrderCreateTipsModel orderCreateTipsModel = null;
        if (code == 125000 || code == 125001 ||
                code == 125002 || code == 125005) {
            // Codes 125000, 125001, 125002 and 125005 parse the whole tips model from data.
            orderCreateTipsModel = gson.fromJson(data, OrderCreateTipsModel.class);
        } else if (code == 125003 || code == 125201) {
            // Codes 125003 and 125201 wrap coupon tips in a fresh tips model, and only 125201
            // marks it as a freight coupon.
            orderCreateTipsModel = new OrderCreateTipsModel();
            OrderCreateTipsModel.CouponTipsModel couponTipsModel = gson.fromJson(data, OrderCreateTipsModel.CouponTipsModel.class);
            orderCreateTipsModel.coupon_model = couponTipsModel;
            if (couponTipsModel != null) {
                couponTipsModel.isFreightCoupon = (code == 125201);
            }
        } else if (code == 10000113) {
            // Code 10000113 opens the "uri" value from data, or shows the message as a toast when
            // that value is empty.
            String url = EcoStringUtils.getJsonValue(data, "uri");
            if (!StringUtils.isEmpty(url)) {
                EcoUriHelper.handleUri(QuavolixFramework.getContext(), url);
            } else {
                ToastUtils.showToast(QuavolixFramework.getContext(), msg);
            }
        } else if (code == 125102) {
            // Code 125102 only shows the message; every other code also closes the screen.
            getView().updateLoading(true, true, msg);
        } else {
            getView().updateLoading(true, true, msg);
            getView().back();
        }

        // A null tips model, as when Gson returns null for empty data, skips the view update.
        if (orderCreateTipsModel != null) {
            orderCreateTipsModel.code = code;
            getView().updatePriceFaild(orderCreateTipsModel);
        }
    }

    public void resumePayQuery() {
        // Queries only when an order exists and no query has started, covering the case where
        // neither payment callback got that far.
        if (createOrderModel != null && !paying) {
            queryPayStatus(createOrderModel.order_id);
        }
    }

    public void loadPayConfig() {
        dataManager.loadPayConfig(new OrderPriceCallBack<PayConfigModel>() {

            @Override
            public void loadError(int code, String msg, String data) {
                handleOrderError(code, msg, data);
            }

            @Override
            public void loadSuccess(String obj, PayConfigModel model) {
                // The view is told only about a non-empty list; a null or empty list leaves it
                // unchanged.
                if (model != null && model.list != null && !model.list.isEmpty()) {
                    getView().payConfigSuccess(model.list);
                }
            }

            @Override
            public Class<PayConfigModel> getDataClass() {
                return PayConfigModel.class;
            }
        });
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAddressId(long addressId) {
        // Ignored until refreshPrice has built the body.
        if (orderRequestBody != null) {
            orderRequestBody.address_id = addressId;
        }
    }

    @Override
    public void submitOrder(OrderConfirmModel model) {
        // Fetches the price in non-submit mode, which fills orderRequestBody but does not create
        // the order; creation happens through changePayChannel.
        requestOrderPrice(model, false);
    }

    @Override
    public void refreshPrice(OrderConfirmModel confirmModel) {
        if (confirmModel == null) {
            return;
        }
        List<OrderConfirmModel.OrderPublishItemModel> orderPublishItemModels = confirmModel.item_list;
        if (orderPublishItemModels == null) {
            return;
        }
        // 将赠品插入到对应商品之后
        for (int i = 0; i < orderPublishItemModels.size(); i++) {
            OrderConfirmModel.OrderPublishItemModel orderPublishItemModel = orderPublishItemModels.get(i);
            if (orderPublishItemModel == null) {
                continue;
            }
            List<OrderConfirmModel.SkuModel> given_item_list = orderPublishItemModel.given_item_list;
            if (given_item_list != null && given_item_list.size() > 0) {
                for (OrderConfirmModel.SkuModel skuModel : given_item_list) {
                    i += 1;
                    orderPublishItemModels.add(i, OrderConfirmModel.OrderPublishItemModel.createActivityGivenModel(skuModel, orderPublishItemModel.given_activity_id, orderPublishItemModel.publish_item_id, orderPublishItemModel.publish_item_units_id));
                }
            }
        }

        // Built from the expanded model, so the body is created only after the gift entries are in
        // the list.
        orderRequestBody = new CreateOrderRequestBody(confirmModel);
    }

    @Override
    public void changePayChannel(int payChannel, OrderConfirmModel confirmModel) {
        this.payChannel = payChannel;
        // orderRequestBody is dereferenced directly, so refreshPrice must have run first.
        orderRequestBody.pay_channel = payChannel;
        // Submit mode: the price is fetched again and, if the body has an amount, the order is
        // created and payment begins.
        requestOrderPrice(confirmModel, true);
    }

    @Override
    public void saveParams(String uri, HashMap<String, Object> params) {
        // Forwards the event to the view's link record manager.
        getView().getEcoLinkRecordManager().sendEventWithParams(uri, params);
    }

    @Override
    public void loadAddresses() {
        dataManager.fetchAddresses(new RequestCallBack<String>() {
            @Override
            public void loadSuccess(String obj, String data) {
                if (!TextUtils.isEmpty(data)) {
                    // The address list arrives as a raw JSON string and is parsed with a new Gson;
                    // empty data and request failure both report the address failure.
                    List<NormalAddressModel> addresses = new Gson().fromJson(data, new TypeToken<List<NormalAddressModel>>() {
                    }.getType());
                    getView().updateShippingAddress(addresses);

                } else {
                    getView().updateShippingAddressFaild();
                }
            }

            @Override
            public void loadFail(int code, String msg) {
                getView().updateShippingAddressFaild();
            }

            @Override
            public Class<String> getDataClass() {
                return String.class;
            }
        });
    }
}
