/*
 * Drives the goods-detail screen, turning view actions into requests on three data managers and
 * the shared cart manager. Detail and try-out report loads push results into the view, which must
 * implement IYouPinGoodsDetailView because it is cast on each such call. The other actions answer
 * through a CommonCallBack as (success, model, status, message). Those actions use status 200 on
 * success and do nothing when the callback is null. The last successfully loaded detail is cached
 * for getDetail.
 */
package com.oblatia.eco_youpin.ui.detail.mvp;

import android.util.Log;

import com.google.gson.Gson;
import com.oblatia.eco_youpin.manager.EcoYpCartDataManager;
import com.oblatia.eco_youpin.model.CartHandleModel;
import com.oblatia.eco_youpin.model.GivenItemModel;
import com.oblatia.eco_youpin.model.OrderPriceModel;
import com.oblatia.eco_youpin.model.ReceiverCouponModel;
import com.oblatia.eco_youpin.model.TryOutReportModel;
import com.oblatia.eco_youpin.model.YouPinDetailModel;
import com.oblatia.eco_youpin.ui.order.confirm.mvp.EcoYouPinOrderConfirmDataManager;
import com.oblatia.eco_youpin_base.http.requesback.OrderPriceCallBack;
import com.oblatia.eco_youpin_base.http.requesback.RequestCallBack;
import com.oblatia.eco_youpin_base.listener.CommonCallBack;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class YouPinGoodsDetailPresenter extends AbsPresenter{

    private final static String TAG = YouPinGoodsDetailPresenter.class.getSimpleName();
    private EcoYounPinDetailDataManager detailManager;
    private EcoYouPinOrderConfirmDataManager orderConfirmManager;
    private EcoYouPinCouponDataManager couponManager;
    /**
     * Last non-null detail from loadDetail. It is set to null when the request fails, but left
     * unchanged when a request succeeds with null data.
     */
    private YouPinDetailModel detailModel;

    public YouPinGoodsDetailPresenter(IBaseView view) {
        super(view);
        // Each manager is created once per presenter and reused for every request it makes.
        detailManager = new EcoYounPinDetailDataManager(getContext());
        orderConfirmManager = new EcoYouPinOrderConfirmDataManager();
        couponManager = new EcoYouPinCouponDataManager();
    }

    /**
     * 订单价格的加载
     * @param ordersJson
     * @param promotionId
     * @param callback
     */
    public void loadOrderPrice(String ordersJson, int promotionId,final CommonCallBack<OrderPriceModel> callback) {

        // Both outcomes are mapped onto the caller's callback. With a null callback, the result is
        // dropped and only the failure is logged.
        orderConfirmManager.fetchPrice(ordersJson, promotionId, new OrderPriceCallBack<OrderPriceModel>() {
            @Override
            public void loadError(int status, String msg, String data) {
                Log.i(TAG, "loadFail: code = "+status+",msg = "+msg);
                if(null != callback){
                    OrderPriceModel orderPriceModel = null;
                    // 状态码 125002 时错误数据里仍带有价格数据
                    if(status == 125002){
                        // Only for status 125002 is the error payload parsed as price data, so the
                        // caller gets false together with a usable model. For any other status the
                        // model is null. Malformed JSON in data would make Gson throw here.
                        orderPriceModel = new Gson().fromJson(data, OrderPriceModel.class);
                    }
                    callback.call(false,orderPriceModel, status, msg);
                }
            }

            @Override
            public void loadSuccess(String code, OrderPriceModel model) {
                if(null != callback){
                    callback.call(true,model, 200, null);
                }
            }

            @Override
            public Class<OrderPriceModel> getDataClass() {
                return OrderPriceModel.class;
            }

        });
    }

    /**
     * 立即购买一共要极少多加商品的添加
     * @param activityId
     * @param num
     * @param callback
     */
    public void loadGivenItems(long activityId,int num,final CommonCallBack<GivenItemModel.GivensModel> callback){
        // The query for 88, 2 is activity_id=88, channel_id=1, item_num=2. channel_id is always
        // sent as 1.
        Map<String,Object> params = new HashMap<>();
        params.put("activity_id",activityId);
        params.put("channel_id",1);
        params.put("item_num",num);
        detailManager.loadGivens(params, new RequestCallBack<GivenItemModel.GivensModel>() {
            @Override
            public void loadSuccess(String code, GivenItemModel.GivensModel model) {
                if(null != callback){
                    callback.call(true,model, 200, null);
                }
            }

            @Override
            public Class<GivenItemModel.GivensModel> getDataClass() {
                return GivenItemModel.GivensModel.class;
            }

            @Override
            public void loadFail(int status, String msg) {
                if(null != callback){
                    // Failure passes the server status and message through with no model.
                    callback.call(false,null, status, msg);
                }
            }
        });
    }

    /**
     * 加载用户选择的商品的个数
     */
    public void loadCartCount(final CommonCallBack<CartHandleModel.CartCountModel> callback) {
        // Delegates to the shared EcoYpCartDataManager instance, so the callback follows that
        // manager's contract.
        EcoYpCartDataManager.getInstance().fetchCartCount(callback);
    }

    /**
     * 商品详情的加载
     * @param isRefresh
     * @param params
     */
    public void loadDetail(boolean isRefresh, final Map<String, Object> params) {
        // The cast throws ClassCastException if the presenter was built with a view that does not
        // implement IYouPinGoodsDetailView.
        final IYouPinGoodsDetailView view = (IYouPinGoodsDetailView) getView();
        // On refresh, the current content stays visible and no loading indicator is shown first.
        if (!isRefresh) {
            view.updateLoading(true, false,"");
        }
        detailManager.loadDetail(params, new RequestCallBack<YouPinDetailModel>() {

            @Override
            public void loadFail(int status, String errorMessage) {
                // Clearing the cache makes getDetail return null after a failed load.
                detailModel = null;
                view.updateDetailDataFail();
                // updateLoading(true, true, msg) is the error state. The view receives the failure
                // callback just before it.
                view.updateLoading(true, true,errorMessage);
            }

            @Override
            public void loadSuccess(String code, com.oblatia.eco_youpin.model.YouPinDetailModel data) {
                if (data == null) {
                    // A null body is shown as an error with an empty message, and detailModel
                    // keeps its previous value.
                    view.updateLoading(true, true,"");
                } else {
                    detailModel = data;
                    // Loading is hidden before the data is handed to the view.
                    view.updateLoading(false, false,"");
                    view.updateDetailData(data);
                }
            }

            @Override
            public Class<YouPinDetailModel> getDataClass() {
                return YouPinDetailModel.class;
            }
        });
    }

    public YouPinDetailModel getDetail(){
        return detailModel;
    }

    /**
     * 购物车商品的增加
     * @param model
     * @param callback
     */
    public void submitCart(CartHandleModel model,final CommonCallBack<CartHandleModel.CartResultModel> callback) {
        Gson gson = new Gson();
        // The whole CartHandleModel becomes the request body, so its serialized field names are
        // what the cart endpoint receives.
        String json = gson.toJson(model);
        detailManager.submitCart(json, new OrderPriceCallBack<CartHandleModel.CartResultModel>() {
            @Override
            public void loadError(int status, String errorMessage, String data) {
                if(null != callback){
                    // The error payload in data is ignored; only status and message reach the
                    // caller.
                    callback.call(false,null, status, errorMessage);
                }
            }

            @Override
            public void loadSuccess(String code, CartHandleModel.CartResultModel model) {
                if(null != callback){
                    callback.call(true,model, 200, null);
                }
            }

            @Override
            public Class<CartHandleModel.CartResultModel> getDataClass() {
                return CartHandleModel.CartResultModel.class;
            }

        });
    }

    public void submitPublishItem(long publish_item_id, int units_id, final CommonCallBack<String> callback){
        // Sent as a map and serialized by submitJson. Ids 5 and 2 give publish_item_id 5 and
        // publish_item_units_id 2 in the JSON body.
        Map<String,Object> params = new HashMap<>();
        params.put("publish_item_id",publish_item_id);
        params.put("publish_item_units_id",units_id);
        detailManager.submitJson(params, new OrderPriceCallBack<String>() {
            @Override
            public void loadError(int status, String errorMessage, String data) {
                if(null != callback){
                    callback.call(false,null, status, errorMessage);
                }
            }

            @Override
            public void loadSuccess(String code, String model) {
                if(null != callback){
                    callback.call(true,model, 200, null);
                }
            }

            @Override
            public Class<String> getDataClass() {
                return String.class;
            }

        });
    }

    public void submitPublishItemId(long publish_item_id, final CommonCallBack<String> callback){
        Map<String,Object> params = new HashMap<>();
        params.put("publish_item_id",publish_item_id);
        // Serialized here because submitRaw takes a ready string. Id 42 gives
        // {"publish_item_id":42}.
        String json = new Gson().toJson(params);
        detailManager.submitRaw(json, new OrderPriceCallBack<String>() {
            @Override
            public void loadError(int status, String errorMessage, String data) {
                if(null != callback){
                    callback.call(false,null, status, errorMessage);
                }
            }

            @Override
            public void loadSuccess(String code, String model) {
                if(null != callback){
                    callback.call(true,model, 200, null);
                }
            }

            @Override
            public Class<String> getDataClass() {
                return String.class;
            }

        });
    }

    /**
     * 试用报告列表
     */
    public void loadTryOutReports(Map<String,Object> params){
        // Uses the same view cast as loadDetail, and leaves the loading state untouched for
        // reports.
        final IYouPinGoodsDetailView view = (IYouPinGoodsDetailView) getView();
        detailManager.loadTryOutReports(params,new RequestCallBack<TryOutReportModel>() {

            @Override
            public void loadSuccess(String code, com.oblatia.eco_youpin.model.TryOutReportModel data) {
                view.updateReportListData(data);
            }

            @Override
            public Class<TryOutReportModel> getDataClass() {
                return TryOutReportModel.class;
            }

            @Override
            public void loadFail(int status, String errorMessage) {
                // Null tells the view the load failed. Status and message are not forwarded.
                view.updateReportListData(null);
            }
        });
    }

    /**
     * 优惠券的领取
     * @param couponId
     * @param callback
     */
    public void receiveCoupon(long couponId,final CommonCallBack<ReceiverCouponModel> callback){
        Map<String,Object> params = new HashMap<>();
        params.put("coupon_id",couponId);
        // couponId goes straight to the coupon manager, which POSTs it as coupon_id in a JSON
        // body.
        couponManager.receiveCoupon(couponId, new OrderPriceCallBack<ReceiverCouponModel>() {
            @Override
            public void loadError(int status, String errorMessage, String data) {
                if(null != callback){
                    String statusStr = EcoStringUtils.getTrimmedStringFromJson(data, "status");
                    int errStatus = 0;
                    if(StringUtils.isNumeric(statusStr)){
                        errStatus = Integer.parseInt(statusStr);
                    }
                    // The callback receives the status reported by the HTTP layer, its message and
                    // no model.
                    callback.call(false,null, status, errorMessage);
                }
            }

            @Override
            public void loadSuccess(String code, ReceiverCouponModel model) {
                if(null != callback){
                    // Success passes an empty message rather than null, unlike the other callbacks
                    // in this presenter.
                    callback.call(true,model, 200, "");
                }
            }

            @Override
            public Class<ReceiverCouponModel> getDataClass() {
                return ReceiverCouponModel.class;
            }
        });
    }
}
