/*
 * Runs the bottom action bar of a goods detail screen. It covers the home, customer service and
 * cart shortcuts, the add-to-cart and buy buttons, a stock notice and a SKU picker panel.
 * setDetailData stores the detail model, updateStatus derives status flags from it, and
 * updateButtons turns those flags into button text, visibility and enabled state. Taps go through
 * onClick either to login-gated reminders or to the SKU panel, whose confirm callback adds to the
 * cart or builds an order, each after attaching gifts from a gift activity. The buy button's
 * visibility doubles as shared state that marks out-of-stock handling and is read by both the
 * click and the confirm paths. setPresenter must come before setDetailData, which calls the
 * presenter to load the cart count.
 */
package com.oblatia.eco_youpin.ui.detail.manager;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.oblatia.app.common.model.LoginListener;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.manager.EcoYpCartDataManager;
import com.oblatia.eco_youpin.model.CartHandleModel;
import com.oblatia.eco_youpin.model.CouponModel;
import com.oblatia.eco_youpin.model.GivenItemModel;
import com.oblatia.eco_youpin.model.LimitActivityModel;
import com.oblatia.eco_youpin.model.OrderConfirmModel;
import com.oblatia.eco_youpin.model.OrderPriceModel;
import com.oblatia.eco_youpin.model.PreferentialModel;
import com.oblatia.eco_youpin.model.ProductSkuModel;
import com.oblatia.eco_youpin.model.ReceiverCouponModel;
import com.oblatia.eco_youpin.model.YouPinDetailModel;
import com.oblatia.eco_youpin.ui.detail.mvp.YouPinGoodsDetailPresenter;
import com.oblatia.eco_youpin.view.sku.SkuSpecLayout;
import com.oblatia.eco_youpin_base.base.EcoYouPinBaseFragment;
import com.oblatia.eco_youpin_base.http.EcoYouPinHost;
import com.oblatia.eco_youpin_base.interaction.YpUriHelper;
import com.oblatia.eco_youpin_base.listener.CommonCallBack;
import com.oblatia.eco_youpin_base.utils.EcoYouPinPriceUtil;
import com.oblatia.eco_youpin_base.widget.EcoTipBubble;
import com.oblatia.ecobase.entitys.CustomFontTextDo;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.utils.JSONUtils;
import com.oblatia.ecobase.utils.SpannableUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.summer.Callback;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Acts as the single click listener for the five bottom views registered in bindListeners and
 * dispatches on view id in onClick. Views are looked up once in bindViews and kept for the
 * manager's lifetime.
 */
public class EcoDetailBottomManager implements View.OnClickListener {

    /**
     * Log tag taken from the runtime class's simple name.
     */
    String tag = getClass().getSimpleName();
    public View rootView;

    private final FragmentActivity activity;
    private EcoYouPinBaseFragment fragment;
    private LinearLayout homeLayout;
    private LinearLayout callCenterLayout;
    private LinearLayout cartLayout;
    private EcoTipBubble cartBubble;
    private TextView noticeTip;
    private SkuSpecLayout skuSpecLayout;
    private TextView shopCarText;
    private TextView shopBuyText;
    /**
     * Set by setDetailData. removeExpiredActivities edits its activity list and limit-time
     * activity in place, so later cart and order requests stop referencing pruned activities.
     */
    YouPinDetailModel detailModel;
    /**
     * Set through setPresenter. Every network call and presenter.getDetail() go through it.
     */
    YouPinGoodsDetailPresenter presenter;
    /**
     * Result of the last successful cart submission; gotoPage adds its id to the cart page URL
     * when present.
     */
    CartHandleModel.CartResultModel cartResult;
    /**
     * Bound to the main looper in bindViews; submitOrder uses it for its delayed retry.
     */
    Handler handler;
    private ShowLoadingDelay loadingDelay;
    /**
     * Created lazily by getGson and reused for both the order payload and the pricing parameters.
     */
    private Gson gson;

    boolean onShelf;//下架
    boolean saleStatusOn;//无库存
    boolean specialType;
    boolean limitNotStarted;
    boolean preSale;//预售
    boolean showNotice;

    /**
     * These four are reset to true by updateStatus and then lowered by updateButtons;
     * onSkuSelected later reuses buyVisible and buyEnabled when it redraws the buy button.
     */
    boolean cartEnabled = true;
    boolean buyEnabled = true;
    boolean cartVisible = true;
    boolean buyVisible = true;


    /**
     * Views must be bound before listeners because bindListeners dereferences them. The activity
     * is captured once here from the fragment.
     */
    public EcoDetailBottomManager(View rootView, EcoYouPinBaseFragment fragment) {
        this.rootView = rootView;
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        bindViews(rootView);
        bindListeners();

    }

    /**
     * Seeds the SKU panel with the item-level prices, coupon flag, image and promotion tags from
     * the presenter's detail, with restriction_num fixed at -1, for use before a specific SKU is
     * chosen.
     */
    private ProductSkuModel buildSkuModel() {
        ProductSkuModel skuModel = new ProductSkuModel();
        YouPinDetailModel.PublishItem publishItem = presenter.getDetail().publish_item;
        skuModel.reserve_price = publishItem.reserve_price;
        skuModel.final_price = publishItem.final_price;
        skuModel.final_price_str = publishItem.final_price_str;
        skuModel.has_coupon = publishItem.has_coupon;
        skuModel.image = publishItem.image;
        skuModel.promotion_tag_list = publishItem.promotion_tag_list;
        skuModel.restriction_num = -1;
        return skuModel;
    }

    /**
     * Requests an arrival reminder for one SKU, or for the whole item when skuModel is null, in
     * which case sku id 0 is sent. If the user is not logged in, it starts login and returns, and
     * the same call is repeated from the login success callback.
     */
    private void notifySkuArrival(final ProductSkuModel skuModel, final long itemId) {
        if (!EcoUserManager.getInstance().isLogin2()) {
            EcoUserManager.getInstance().login(getActivity(), false, new LoginListener() {
                @Override
                public void onSuccess(int source, HashMap callBack) {
                    super.onSuccess(source, callBack);
                    notifySkuArrival(skuModel, itemId);
                }
            });
            return;
        }
        int skuId = skuModel != null ? skuModel.publish_item_units_id : 0;
        presenter.submitPublishItem(itemId, skuId, new CommonCallBack<String>() {
            @Override
            public void call(boolean success, String obj, int errCode, String errMsg) {
                // On success the reminder flag is stored on the SKU, with the button redrawn using
                // its stock, or on the publish item, with the button redrawn using stock 0.
                // onSkuConfirm and onCartClick read these flags before submitting again.
                if (success) {
                    showToast(getString2(R.string.string_detail_have_notify), true);
                    if (skuModel != null) {
                        skuModel.have_set_notify = true;
                        updateNotifyButton(skuModel.available_stock, true);

                    } else {
                        detailModel.publish_item.have_set_notify = true;
                        updateNotifyButton(0, true);

                    }
                } else {
                    // Error code 124508 gets the same flag update as success before the server
                    // message is shown; any other failure only shows the message.
                    if (errCode == 124508) {
                        if (skuModel != null) {
                            skuModel.have_set_notify = true;
                            updateNotifyButton(skuModel.available_stock, true);

                        } else {
                            detailModel.publish_item.have_set_notify = true;
                            updateNotifyButton(0, true);
                        }
                    }
                    showMessage(errMsg);
                }
            }
        });
    }

    /**
     * Follows the same login-then-retry pattern as notifySkuArrival, but for the whole item's
     * sale-start reminder. On success is_set_sale_notify is set, so onCartClick will not submit
     * again, and updateNotifyButton(0, true) redraws the pre-sale text.
     */
    private void notifySaleStart(final YouPinDetailModel.PublishItem item) {
        if (!EcoUserManager.getInstance().isLogin2()) {
            EcoUserManager.getInstance().login(getActivity(), false, new LoginListener() {
                @Override
                public void onSuccess(int source, HashMap callBack) {
                    super.onSuccess(source, callBack);
                    notifySaleStart(item);
                }
            });
            return;
        }
        long id = item.id;
        presenter.submitPublishItemId(id, new CommonCallBack<String>() {
            @Override
            public void call(boolean success, String obj, int errCode, String errMsg) {
                if (success) {
                    showToast(getString2(R.string.string_detail_sale_notify), true);
                    item.is_set_sale_notify = true;
                    updateNotifyButton(0, true);
                } else {
                    showMessage(errMsg);
                }
            }
        });
    }

    /**
     * Resolves the string through the activity captured at construction.
     */
    private String getString2(int resid) {
        return getActivity().getResources().getString(resid);
    }

    /**
     * 预售的时间格式化
     */
    private String formatSaleTime(long itemSaleTime) {
        String result = "";
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日HH:mm");
        // item_sale_time is treated as seconds since the epoch and scaled to milliseconds. The
        // pattern yields month, day, hour and minute in the device's default time zone.
        Date date = new Date(itemSaleTime * 1000);
        result = dateFormat.format(date);
        return result;
    }

    /**
     * Flag 1 opens the home URI, 2 opens the chat route with a fixed group parameter, and 3 opens
     * the cart web page; other values do nothing.
     */
    private void gotoPage(int flag) {
        Log.i(tag, "gotoPage: pageType = " + flag);
        if (flag == 1) {
            YpUriHelper.openUri(getActivity(), "oblatia:///youpin/home");
        } else if (flag == 2) {
            YpUriHelper.openUriWithParams(getActivity(), "/qiyu/chat", "{\"groupId\":\"YOUR_QIYU_GROUP_ID\"}");
        } else if (flag == 3) {
            // Example: with channel 1 and a cart result id of 57, the params become
            // {"url":"<client host>/cart?channel=1&cart_id=57"}; with no cart result the cart_id
            // part is left out. Values are appended as they are, with no URL or JSON escaping.
            StringBuffer buffer = new StringBuffer();
            buffer.append("{\"url\":\"");
            buffer.append(EcoYouPinHost.currentClientUrl);
            buffer.append("/cart?channel=" + channel);
            if (cartResult != null) {
                buffer.append("&cart_id=");
                buffer.append(cartResult.id);
            }
            buffer.append("\"}");
            String params = buffer.toString();
            YpUriHelper.openUriWithParams(getActivity(), "/web", params);
        }

    }


    /**
     * Recomputes the status flags from the detail and redraws the buttons. A null model or publish
     * item leaves the previous state untouched.
     */
    private void updateStatus(YouPinDetailModel model) {
        if (model == null || model.publish_item == null) {
            return;
        }
        final YouPinDetailModel.PublishItem publishItem = model.publish_item;

        // True when show_status is 2 (off shelf), the case updateButtons treats as off shelf.
        onShelf = publishItem.show_status == 2;
        saleStatusOn = publishItem.sale_status == 2;
        specialType = publishItem.type == 2;
        // A missing limit-time activity yields start 0, which counts as no pending activity.
        // Example: start_at 1000 with now 900 sets limitNotStarted; start_at 900 with now 1000
        // does not.
        long startTime = model.limit_time_activity != null ? model.limit_time_activity.getStart_at() : 0;
        limitNotStarted = startTime != 0 && startTime > model.now;
        long itemSaleTime = publishItem.item_sale_time;
        // Counts as pre-sale only while the sale time is still ahead of the server's now value.
        preSale = publishItem.is_pre_sale_item && itemSaleTime > model.now;
        // Reset so that flags lowered for a previous detail do not carry over before updateButtons
        // decides again.
        cartEnabled = true;
        buyEnabled = true;
        cartVisible = true;
        buyVisible = true;
        updateButtons(publishItem, saleStatusOn);

    }

    private void bindListeners() {

        // Picker callbacks: a selection redraws the bottom buttons for that SKU's stock, confirm
        // routes to buy or cart, and a visibility change hides the panel view.
        skuSpecLayout.setSkuSpecListener(new SkuSpecLayout.SkuSpecListener() {
            @Override
            public void onSkuSelected(ProductSkuModel skuModel) {
                if (skuModel == null) {
                    return;
                }

                int available_stock = skuModel.available_stock;
                boolean isSetNotify = skuModel.have_set_notify;

                // In stock: if an earlier out-of-stock selection hid the buy button, the cart
                // button text is restored and the buy button shown again. The buy label is then
                // rebuilt, with a coupon price when the SKU has a coupon. Because updateBuyButton
                // applies buyVisible, an item whose status hid buying keeps the button hidden.
                if (available_stock > 0) {
                    if (shopBuyText.getVisibility() != View.VISIBLE) {
                        updateNotifyButton(available_stock, isSetNotify);
                        ViewUtil.setVisible(shopBuyText, true);
                    }
                    boolean hasCoupon = skuModel.has_coupon;
                    String couponInfo = null;
                    if (hasCoupon) {
                        String formatPrice = EcoYouPinPriceUtil.formatPrice(skuModel.final_price);
                        couponInfo = String.format(getString2(R.string.string_coupin_price), skuModel.final_price_str, formatPrice);
                    }
                    updateBuyButton(buyVisible, buyEnabled, couponInfo);
                } else {
                    if (shopBuyText.getVisibility() == View.VISIBLE) {
                        ViewUtil.setVisible(shopBuyText, false);
                    }
                    updateNotifyButton(available_stock, isSetNotify);
                }
            }

            @Override
            public void onConfirm(ProductSkuModel skuModel, int skuCount, boolean isBuy) {
                // isBuy comes from the panel and selects the order flow or the cart/reminder flow.
                if (isBuy) {
                    onSkuBuyConfirm(skuModel, skuCount);
                } else {
                    onSkuConfirm(skuModel, skuCount);
                }
            }


            @Override
            public void onPanelVisibilityChange(boolean isShow) {
                ViewUtil.setVisible(skuSpecLayout, false);
            }
        });
        homeLayout.setOnClickListener(this);
        callCenterLayout.setOnClickListener(this);
        cartLayout.setOnClickListener(this);
        shopCarText.setOnClickListener(this);
        shopBuyText.setOnClickListener(this);

        // The cart badge starts at zero until refreshCartCount reports a count.
        cartBubble.setUnread(0);

    }

    private void bindViews(View parent) {
        homeLayout = (LinearLayout) parent.findViewById(R.id.linear_to_home);
        callCenterLayout = (LinearLayout) parent.findViewById(R.id.linear_call_center);
        cartLayout = (LinearLayout) parent.findViewById(R.id.linear_to_cart);
        cartBubble = (EcoTipBubble) parent.findViewById(R.id.tb_cart_count);
        noticeTip = (TextView) parent.findViewById(R.id.tv_notice_tip);
        shopCarText = (TextView) parent.findViewById(R.id.tv_shop_car);
        shopBuyText = (TextView) parent.findViewById(R.id.tv_shop_buy);
        skuSpecLayout = (SkuSpecLayout) parent.findViewById(R.id.sku_spec_layout);
        // The null checks keep a single handler and runnable even if bindViews runs again.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        if (loadingDelay == null) {
            loadingDelay = new ShowLoadingDelay();
        }

    }


    /**
     * When run, shows a progress dialog with an empty message, provided an activity is held.
     */
    private class ShowLoadingDelay implements Runnable {
        @Override
        public void run() {
            if (getActivity() != null) {
                PhoneProgressDialog.showMessageDialog(getActivity(), "", null);
            }
        }
    }

    /**
     * Claims one coupon, then updates its status. Error codes 10000113 and 160001 instead open the
     * URI returned with the data, if there is one, and skip the callback, so a buy flow waiting on
     * it goes no further. Otherwise the status comes from the response on success or is set to 3
     * on failure, and the callback receives the response data either way.
     */
    private void receiveCoupon(final CouponModel coupon, final Callback callback) {
        if (coupon == null) {
            return;
        }
        presenter.receiveCoupon(coupon.getId(), new CommonCallBack<ReceiverCouponModel>() {

            @Override
            public void call(boolean success, ReceiverCouponModel data, int errCode, String errMsg) {
                if (errCode == 10000113 || errCode == 160001) {
                    if (data != null) {
                        YpUriHelper.openUri(getActivity(), data.uri);
                    }
                } else {
                    if (success) {
                        showMessage("已自动领取优惠券");
                        coupon.setStatus(data.status);
                    } else {
                        showMessage(errMsg);
                        coupon.setStatus(3);
                        Log.i(tag, "onReceiver: errorMsg = " + errMsg);
                    }
                    if (callback != null) {
                        callback.call(data);
                    }
                }

            }
        });
    }

    /**
     * Lazily creates a single Gson instance on first use.
     */
    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }


    private int channel;

    /**
     * The channel defaults to 1 and is replaced only by a digits-only string. For example, "3"
     * gives 3, null or "abc" keeps 1, and "99999999999" overflows int, throws
     * NumberFormatException and also keeps 1. The cart count is then loaded remotely, clearing the
     * badge on failure, the buttons are redrawn and the SKU panel is cleared.
     */
    public void setDetailData(YouPinDetailModel detailModel, String channelText) {
        this.detailModel = detailModel;
        channel = 1;
        try {
            if (!TextUtils.isEmpty(channelText) && TextUtils.isDigitsOnly(channelText)) {
                channel = Integer.parseInt(channelText);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        refreshCartCount(true, true);
        updateStatus(detailModel);
        if (skuSpecLayout != null) {
            skuSpecLayout.clear();
        }

    }

    /**
     * Prunes the activities a pricing response reports as expired, so a retried submitOrder no
     * longer references them. Ids come from three lists: expire_activity_id, the ids in
     * activity_list, and each publish item's limit_time_activity_id. Each id clears the limit-time
     * activity if it matches and removes the first matching entry from detailModel.activity. A
     * null priceModel does nothing.
     */
    final void removeExpiredActivities(OrderPriceModel priceModel) {
        if (priceModel == null) {
            return;
        }
        List<Integer> expireIds = priceModel.expire_activity_id;
        if (expireIds != null) {
            int size = expireIds.size();
            for (int j = 0; j < size; j++) {
                int id = expireIds.get(j);
                // Read again on each pass because an earlier id may already have cleared it.
                LimitActivityModel limitTimeActivity = detailModel.limit_time_activity;
                if (limitTimeActivity != null && limitTimeActivity.getId() == id) {
                    detailModel.limit_time_activity = null;
                }
                List<PreferentialModel> activity = detailModel.activity;
                if (activity == null) {
                    continue;
                }
                // Breaking right after remove ends the for-each before its iterator moves on over
                // the changed list, which avoids ConcurrentModificationException. Only the first
                // entry with that id is removed.
                for (PreferentialModel model : activity) {
                    if (id == model.getId()) {
                        activity.remove(model);
                        break;
                    }
                }
            }
        }
        List<PreferentialModel> activityList = priceModel.activity_list;
        if (activityList != null) {
            int size = activityList.size();
            for (int j = 0; j < size; j++) {
                PreferentialModel remove = activityList.get(j);
                LimitActivityModel limitTimeActivity = detailModel.limit_time_activity;
                if (limitTimeActivity != null && limitTimeActivity.getId() == remove.getId()) {
                    detailModel.limit_time_activity = null;
                }
                List<PreferentialModel> activity = detailModel.activity;
                if (activity == null) {
                    continue;
                }
                for (PreferentialModel model : activity) {
                    if (remove.getId() == model.getId()) {
                        activity.remove(model);
                        break;
                    }
                }
            }
        }
        List<OrderConfirmModel.OrderPublishItemModel> itemList = priceModel.publish_item_list;
        if (itemList != null) {
            int size = itemList.size();
            for (int j = 0; j < size; j++) {
                OrderConfirmModel.OrderPublishItemModel remove = itemList.get(j);
                LimitActivityModel limitTimeActivity = detailModel.limit_time_activity;
                if (limitTimeActivity != null && limitTimeActivity.getId() == remove.limit_time_activity_id) {
                    detailModel.limit_time_activity = null;
                }
                List<PreferentialModel> activity = detailModel.activity;
                if (activity == null) {
                    continue;
                }
                for (PreferentialModel model : activity) {
                    if (remove.limit_time_activity_id == model.getId()) {
                        activity.remove(model);
                        break;
                    }
                }
            }
        }
    }

    /**
     * When the panel is already showing, the tap is passed to it through chooseCurSku. Otherwise
     * the panel is filled only while it reports no data, then shown. SKU and attribute lists come
     * from the presenter's detail, while busy_stock comes from this manager's detailModel. An
     * add_cart or buy event is logged on every call.
     */
    private void showSkuPanel(boolean buyNow) {

        if (skuSpecLayout.isVisable()) {
            skuSpecLayout.chooseCurSku(buyNow);
        } else {
            YouPinDetailModel detailModel = presenter.getDetail();
            if (skuSpecLayout.isEmptyData()) {
                ProductSkuModel skuModel = buildSkuModel();
                skuSpecLayout.setData(detailModel.sku, detailModel.attr, skuModel, this.detailModel.publish_item.busy_stock);
            }
            ViewUtil.setVisible(skuSpecLayout, true);
        }
        if (!buyNow) {
            fragment.getEcoLinkRecordManager().sendEvent("add_cart");
        } else {
            fragment.getEcoLinkRecordManager().sendEvent("buy");
        }
    }


    private void showMessage(String errMsg) {
        showToast(errMsg, false);
    }

    /**
     * Null or empty text shows nothing; other text goes to a centered toast layout.
     */
    private void showToast(String errMsg, boolean isCartSuccess) {
        if (!TextUtils.isEmpty(errMsg)) {
            ToastUtils.showToast(getActivity(), errMsg, 1, R.layout.layout_toast_center);
        }
    }

    /**
     * Buy flow: a SKU without stock stops here. Otherwise the item's lowest-price coupon is
     * claimed first and the flow continues in the callback. With a gift activity, the gift items
     * for the chosen count are loaded and passed to submitOrder with the activity id; without one,
     * submitOrder gets no gifts and id 0. The gift result is passed on even when loading fails,
     * and distributeGifts ignores a null one.
     */
    private void onSkuBuyConfirm(final ProductSkuModel skuModel, final int skuCount) {
        if (skuModel.available_stock < 1) {
            return;
        }
        //立即购买：下单同时领取商品优惠券(如果有)
        receiveLowestCoupon(new Callback() {
            @Override
            public Object call(Object... args) {
                final PreferentialModel preferModel = findPreferential(true, false);
                if (preferModel != null) {
                    presenter.loadGivenItems(preferModel.getId(), skuCount, new CommonCallBack<GivenItemModel.GivensModel>() {
                        @Override
                        public void call(boolean success, GivenItemModel.GivensModel data, int errCode, String errMsg) {
                            submitOrder(skuModel, data, preferModel.getId(), skuCount);
                        }
                    });
                } else {
                    submitOrder(skuModel, null, 0, skuCount);
                }
                return null;
            }
        });
    }

    /**
     * While the buy button is hidden, the cart button acts as a reminder. A SKU without a reminder
     * gets one, a reminded SKU with no stock only shows a toast, and a reminded SKU that now has
     * stock is added to the cart. When the buy button is showing, the SKU is added directly.
     */
    private void onSkuConfirm(final ProductSkuModel skuModel, final int skuCount) {
        if (shopBuyText.getVisibility() != View.VISIBLE) {
            if (!skuModel.have_set_notify) {
                notifySkuArrival(skuModel, detailModel.publish_item.id);
            } else {
                if (skuModel.available_stock < 1) {
                    ToastUtils.showToastDefault(getActivity(), getString2(R.string.string_have_set_notify));
                } else {
                    fetchGiftsThenAdd(skuModel, skuCount);
                }
            }
        } else {
            fetchGiftsThenAdd(skuModel, skuCount);
        }
    }

    //先获取赠送商品，再添加到购物车
    private void fetchGiftsThenAdd(final ProductSkuModel skuModel, final int skuCount) {
        // findPreferential(true, false) returns the first activity of type 4, used here as the
        // gift activity. Its gift items are loaded for the selected count before adding, and the
        // add goes ahead whether or not loading succeeds.
        PreferentialModel preferSkuModel = findPreferential(true, false);
        if (preferSkuModel != null) {
            presenter.loadGivenItems(preferSkuModel.getId(), skuCount, new CommonCallBack<GivenItemModel.GivensModel>() {
                @Override
                public void call(boolean success, GivenItemModel.GivensModel data, int errCode, String errMsg) {
                    addToCart(skuModel, data, skuCount);
                }
            });

        } else {
            addToCart(skuModel, null, skuCount);
        }
    }

    /**
     * Builds the cart request from the item id, the chosen SKU and the count, adds the
     * gift-activity and limit-time activity ids when present, and attaches gifts through
     * distributeGifts. On success the result is kept for the cart page link, an empty message
     * falls back to a default text, and the badge is refreshed from local data rather than the
     * network.
     */
    private void addToCart(ProductSkuModel skuModel, GivenItemModel.GivensModel data, int skuCount) {
        CartHandleModel handleModel = new CartHandleModel();
        handleModel.publish_item_id = detailModel.publish_item.id;
        handleModel.publish_item_units_id = skuModel.publish_item_units_id;
        handleModel.sku_count = skuCount;
        PreferentialModel prefer = findPreferential(true, false);
        if (prefer != null) {
            handleModel.given_activity_id = prefer.getId();
        }
        LimitActivityModel limitTimeActivity = detailModel.limit_time_activity;
        if (limitTimeActivity != null) {
            handleModel.limit_time_activity_id = limitTimeActivity.getId();
        }

        distributeGifts(handleModel, null, data);
        presenter.submitCart(handleModel, new CommonCallBack<CartHandleModel.CartResultModel>() {
            @Override
            public void call(boolean success, CartHandleModel.CartResultModel data, int errCode, String errMsg) {
                String toastText = errMsg;
                if (success) {
                    cartResult = data;
                    if (TextUtils.isEmpty(data.err_msg)) {
                        data.err_msg = "已加入购物车";
                    }
                    toastText = data.err_msg;
                    refreshCartCount(false, true);
                }
                showMessage(toastText);
            }
        });

    }

    /**
     * 将赠品添加到购物车
     *
     * @param giftList   赠品列表
     * @param givenModel 某个赠品数据
     * @param count      赠品个数
     */
    private void addGiftToCart(List<CartHandleModel.CartGiftModel> giftList, GivenItemModel givenModel, int count) {
        // A null list or gift adds nothing.
        if (giftList == null || givenModel == null) {
            return;
        }
        CartHandleModel.CartGiftModel cartGiftModel = new CartHandleModel.CartGiftModel();
        cartGiftModel.sku_count = count;
        cartGiftModel.publish_item_id = givenModel.publish_item_id;
        cartGiftModel.publish_item_units_id = givenModel.publish_item_units_id;
        giftList.add(cartGiftModel);
    }

    /**
     * 将赠品添加到订单
     *
     * @param skuList    赠品列表
     * @param givenModel 某个赠品数据
     * @param count      赠品个数
     */
    private void addGivenToOrder(List<OrderConfirmModel.SkuModel> skuList, GivenItemModel givenModel, int count) {
        // A null list or gift adds nothing.
        if (skuList == null || givenModel == null) {
            return;
        }
        OrderConfirmModel.SkuModel skuModel = new OrderConfirmModel.SkuModel();
        skuModel.restriction_num = givenModel.restriction_num;
        skuModel.sku_price = givenModel.price;
        skuModel.sku_image = givenModel.image;
        skuModel.publish_item_title = givenModel.title;
        skuModel.sku_count = count;
        skuModel.publish_item_id = givenModel.publish_item_id;
        skuModel.publish_item_units_id = givenModel.publish_item_units_id;
        // available_stock is taken from the gift's remain_count, which submitOrder's sold-out
        // check reads.
        skuModel.available_stock = givenModel.remain_count;
        skuModel.sku_attrs = givenModel.getSkuAttrs();
        // The parent field is set from the main publish item's id.
        skuModel.parent_publish_item_units_id = detailModel.publish_item.id;
        skuList.add(skuModel);
    }


    /**
     * 提交订单
     *
     * @param skuModel        sku已经选择的sku实体
     * @param givenModel      赠品列表
     * @param givenActivityId 无优惠活动时传0，否则传优惠活动的id
     */
    final void submitOrder(final ProductSkuModel skuModel, final GivenItemModel.GivensModel givenModel, final long givenActivityId, final int count) {
        //立即购买
        final OrderConfirmModel confirmModel = new OrderConfirmModel();
        // The order payload holds one main item with the chosen SKU, count, price, image, title
        // and attributes. It also carries the discount activity, gifts, gift-activity and
        // limit-time ids, one fixed coupon entry (user coupon id 0, is_use_coupon 3), from "order"
        // and the current channel.
        confirmModel.item_list = new ArrayList<>();
        OrderConfirmModel.OrderPublishItemModel itemModel = new OrderConfirmModel.OrderPublishItemModel();

        final YouPinDetailModel.PublishItem publishItem = detailModel.publish_item;
        itemModel.publish_item_id = publishItem.id;
        itemModel.publish_item_units_id = skuModel.publish_item_units_id;
        itemModel.sku_count = count;
        itemModel.sku_price = skuModel.price;
        itemModel.sku_image = skuModel.image;
        itemModel.publish_item_title = publishItem.title;
        itemModel.sku_attrs = skuModel.attrsName;

        // findPreferential(false, true) picks the first activity whose type is not 1.
        PreferentialModel concessionModel = findPreferential(false, true);

        if (concessionModel != null) {
            itemModel.activity_id = concessionModel.getId();
            itemModel.activity_tag = concessionModel.getTag();
        }
        distributeGifts(null, itemModel, givenModel);
        itemModel.given_activity_id = givenActivityId;
        LimitActivityModel limitTimeActivity = detailModel.limit_time_activity;
        if (limitTimeActivity != null) {
            itemModel.limit_time_activity_id = limitTimeActivity.getId();
        }
        confirmModel.item_list.add(itemModel);
        confirmModel.coupon_obj_list = new ArrayList<>();
        OrderConfirmModel.OrderPublishItemCouponModel couponModel = new OrderConfirmModel.OrderPublishItemCouponModel();
        couponModel.setCoupon_user_id(0L);
        couponModel.setIs_use_coupon(3);
        confirmModel.coupon_obj_list.add(couponModel);
        confirmModel.from = "order";
        confirmModel.channel = channel;

        // Serialized before the gifts are moved, so the order page payload keeps gifts nested
        // under given_item_list and holds only the main item in item_list.
        final String orderData = getGson().toJson(confirmModel);
        //将赠品添加到订单
        final List<OrderConfirmModel.SkuModel> skuModels = itemModel.given_item_list;
        // Gifts that are not sold out are appended as separate items tied to the gift activity and
        // the main item. Sold out means available stock 0, sku_status 2, or restriction_type 1
        // with restriction_num 0. The nested list is then cleared, so the pricing parameters carry
        // gifts only as items.
        if (skuModels != null && skuModels.size() > 0) {
            for (OrderConfirmModel.SkuModel givenSkuModel : skuModels) {
                boolean isSaleoutSku = givenSkuModel.available_stock == 0 || givenSkuModel.sku_status == 2
                        || (givenSkuModel.restriction_type == 1 && givenSkuModel.restriction_num == 0);
                if (!isSaleoutSku) {//将未售罄的赠品加入订单
                    OrderConfirmModel.OrderPublishItemModel givenItemModel = OrderConfirmModel.OrderPublishItemModel.createActivityGivenModel(givenSkuModel, itemModel.given_activity_id, itemModel.publish_item_id, itemModel.publish_item_units_id);
                    confirmModel.item_list.add(givenItemModel);
                }
            }
        }
        itemModel.given_item_list = null;
        //用于计算价格
        String params = confirmModel.getParamsJson(getGson());
        // The order confirmation page opens only after pricing succeeds, with the earlier payload
        // URL-encoded into its params. On error code 125002 the reported activities are pruned and
        // the whole submission is rebuilt from the updated detail after 1000 ms. Any other error
        // reloads the detail by item id.
        presenter.loadOrderPrice(params, channel, new CommonCallBack<OrderPriceModel>() {
            @Override
            public void call(boolean success, OrderPriceModel priceModel, int errCode, String errMsg) {
                if (success) {
                    String orderEncode = JSONUtils.encodeUrlParam(orderData);
                    YpUriHelper.openUri(getActivity(), "oblatia:///youpin/orderConfirm?params=" + orderEncode);
                } else {
                    ToastUtils.showToastDefault(getActivity(), errMsg);
                    if (errCode == 125002) {//商品参与的活动已经过期，需要重新询价
                        removeExpiredActivities(priceModel);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                submitOrder(skuModel, givenModel, givenActivityId, count);
                            }
                        }, 1000);
                    } else {
                        Map<String, Object> map = new TreeMap<>();
                        map.put("id", detailModel.publish_item.id);
                        presenter.loadDetail(true, map);
                    }
                }
            }
        });
    }


    /**
     * The branch order sets precedence: pre-sale, then special type, then a limit-time activity
     * not yet started, then the !onShelf branch, then everything else. The cart text becomes a
     * sale-time reminder in the pre-sale branch and an arrival reminder when sale_status is 2 in
     * the !onShelf branch.
     */
    private void updateButtons(YouPinDetailModel.PublishItem publishItem, boolean isSaleStatusOn) {
        String cartText = getString2(R.string.string_detail_add_cart);
        String buyText = null;
        String noticeTip = null;
        if (preSale) {//预售
            buyVisible = false;
            String saleTime = formatSaleTime(publishItem.item_sale_time);
            if (publishItem.is_set_sale_notify) {
                cartText = saleTime + "开售 已设置提醒";
                cartEnabled = false;
            } else {
                cartText = saleTime + "开售 设置提醒";
            }
            shopCarText.setTextSize(13);
        } else if (specialType) {
            cartEnabled = false;
            buyEnabled = false;
            // The special type disables both buttons. A notice shows when onShelf is true or
            // sale_status is 2, and otherwise no notice text is set.
            if (!onShelf) {
                noticeTip = "商品暂时缺货了~";
                if (!isSaleStatusOn) {
                    noticeTip = null;
                } else {//无库存
                    showNotice = true;
                }
            } else {
                noticeTip = "商品下架了~";
                showNotice = true;
            }

        } else if (limitNotStarted) {
            buyEnabled = false;
            buyText = null;
            noticeTip = null;
            // Until the limit-time activity starts, buying is disabled and adding to the cart
            // follows is_can_add_cart.
            cartEnabled = publishItem.is_can_add_cart;
        } else if (!onShelf) {
            // With sale_status 2 the buy button is hidden and the cart button becomes an arrival
            // reminder, disabled once the reminder is set.
            if (isSaleStatusOn) {//无库存
                buyVisible = false;
                noticeTip = "商品暂时缺货了~";
                if (publishItem.have_set_notify) {//已设置了到货提醒
                    cartText = "已设置提醒";
                    cartEnabled = false;
                } else {
                    cartText = "到货提醒";
                }
                showNotice = true;
            } else {//有库存
                // Otherwise the cart button follows is_can_add_cart and a coupon price becomes the
                // buy button's second line.
                cartEnabled = publishItem.is_can_add_cart;
                if (publishItem.has_coupon) {
                    buyText = String.format(getString2(R.string.string_coupin_price), publishItem.final_price_str, EcoYouPinPriceUtil.formatPrice(publishItem.final_price));
                }
            }
        } else {//商品下架了（不可购买）
            // The remaining case, onShelf true without special type, disables both buttons and
            // shows the off-shelf notice.
            noticeTip = "商品下架了~";
            cartEnabled = false;
            buyEnabled = false;
            showNotice = true;

        }
        //通知
        updateNoticeTip(showNotice, noticeTip);
        //按钮
        updateCartButton(cartVisible, cartEnabled, cartText);
        updateBuyButton(buyVisible, buyEnabled, buyText);
    }

    /**
     * Text is rebuilt only when the button is visible and enabled; otherwise the previous text
     * stays. The first part is the plain buy label, or the coupon-buy label when buyText is
     * non-empty, at size 14, and buyText follows at size 10.
     */
    private void updateBuyButton(boolean visible, boolean enableBuy, String buyText) {
        ViewUtil.setVisible(shopBuyText, visible);
        shopBuyText.setEnabled(enableBuy);

        if (visible && enableBuy) {
            String firText = TextUtils.isEmpty(buyText) ? "立即购买" : "领券购买";

            List<CustomFontTextDo> list = new ArrayList<>();
            list.add(new CustomFontTextDo(firText, 14, null, 1, false));
            if (!TextUtils.isEmpty(buyText)) {
                list.add(new CustomFontTextDo(buyText, 10, null, 2, true));
            }
            Spanned result = SpannableUtil.buildCustomFontText(list);
            shopBuyText.setText(result);
        }
    }


    /**
     * isRemote chooses between a network count from the presenter and a local query through the
     * cart data manager. On the remote path a failure clears the badge only when needClear is set,
     * so otherwise the old value stays. The local path reads the first callback argument as an
     * int; a missing argument leaves the badge unchanged and a failed cast is caught.
     */
    public void refreshCartCount(final boolean needClear, final boolean isRemote) {
        if (isRemote) {
            //用网络的方式获取购物车计数
            presenter.loadCartCount(new CommonCallBack<CartHandleModel.CartCountModel>() {
                @Override
                public void call(boolean success, CartHandleModel.CartCountModel data, int errCode, String errMsg) {
                    if (success) {
                        cartBubble.setUnread(data.cart_count);
                    } else if (needClear) {
                        cartBubble.setUnread(0);
                    }
                }
            });
        } else {
            EcoYpCartDataManager.getInstance().queryCartCount(new Callback() {
                @Override
                public Object call(Object... args) {
                    if (args.length > 0) {
                        try {
                            int count = (int) args[0];
                            cartBubble.setUnread(count);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    return null;
                }
            });
        }

    }


    /**
     * 更新到货提醒按钮的文字和可点击性
     *
     * @param haveSetNotify 是否设置了到货提醒
     */
    private void updateNotifyButton(int stock, boolean haveSetNotify) {
        String text;
        // Stock above zero only resets the label to add-to-cart and leaves the enabled state
        // unchanged. With no stock, a pre-sale item shows the sale time and reminder state, with a
        // trailing arrow only when no reminder is set, and is disabled once one is set. Other
        // items show the arrival reminder text, disabled only when sale_status is 2 and the
        // reminder is set.
        if (stock > 0) {//有货
            text = "加入购物车";
            shopCarText.setText(text);
        } else {//无库存
            if (preSale) {//预售商品
                String saleTime = formatSaleTime(detailModel.publish_item.item_sale_time);
                if (haveSetNotify) {
                    text = saleTime + "开售 已设置提醒";
                } else {
                    text = saleTime + "开售 设置提醒";
                }
                int res = haveSetNotify ? 0 : R.drawable.ic_arrow_white;
                SpannableUtil.setTextWithTrailingImage(getActivity(), shopCarText, text, res);
                shopCarText.setEnabled(!haveSetNotify);
            } else {//普通商品
                if (haveSetNotify) {
                    text = "已设置提醒";
                } else {
                    text = "到货提醒";
                }
                boolean enable = true;
                if (saleStatusOn) {
                    enable = !haveSetNotify;
                }
                shopCarText.setEnabled(enable);
            }
            shopCarText.setText(text);
        }
    }

    /**
     * An empty text falls back to the default add-to-cart label; for pre-sale items the trailing
     * arrow is drawn only while the button is enabled.
     */
    private void updateCartButton(boolean visible, boolean enabled, String cartText) {
        ViewUtil.setVisible(shopCarText, visible);
        shopCarText.setEnabled(enabled);

        if (visible) {
            if (TextUtils.isEmpty(cartText)) {
                cartText = "加入购物车";
            }
            if (preSale) {
                int res = !enabled ? 0 : R.drawable.ic_arrow_white;
                SpannableUtil.setTextWithTrailingImage(getActivity(), shopCarText, cartText, res);
            } else {
                shopCarText.setText(cartText);
            }
        }
    }

    /**
     * The notice shows only when requested and the text is non-empty; otherwise it is hidden.
     */
    private void updateNoticeTip(boolean showNoticeTip, String noticeTipText) {
        if (showNoticeTip && !TextUtils.isEmpty(noticeTipText)) {
            ViewUtil.setVisible(this.noticeTip, true);
            this.noticeTip.setText(noticeTipText);
        } else {
            ViewUtil.setVisible(this.noticeTip, false);
        }

    }


    /**
     * Finds the coupon whose id equals the item's lowest_price_coupon_id and that still has claims
     * left, and claims it, leaving the callback to receiveCoupon. With no such coupon the callback
     * runs at once with no arguments, so the buy flow goes on without a coupon. Returns the
     * matched coupon or null.
     */
    private CouponModel receiveLowestCoupon(final Callback callback) {
        List<CouponModel> couponList = detailModel.coupon;
        CouponModel realCoupon = null;
        int couponId = detailModel.publish_item.lowest_price_coupon_id;
        if (couponList != null && couponList.size() > 0) {
            for (CouponModel couponModel : couponList) {
                if (couponModel != null && couponId == couponModel.getId() && couponModel.getAble_receive_count() > 0) {
                    receiveCoupon(couponModel, callback);
                    realCoupon = couponModel;
                    break;
                }
            }
        }
        if (realCoupon == null && callback != null) {//没有优惠券，直接执行回调
            callback.call();
        }
        return realCoupon;
    }

    /**
     * 根据活动来分配赠品
     */
    private void distributeGifts(CartHandleModel cartModel, OrderConfirmModel.OrderPublishItemModel orderItemModel, GivenItemModel.GivensModel givenModel) {
        // Needs a gift group and a target, and cartModel wins when both targets are given. The
        // target's gift list is recreated on every call, even when there are no gift items.
        if (givenModel == null || (orderItemModel == null && cartModel == null)) {
            return;
        }
        // The group's restriction_num is the number of gifts still to hand out.
        int mainSkuCount = givenModel.restriction_num;
        List<GivenItemModel> given_items = givenModel.items;
        boolean isCartService = cartModel != null;
        if (isCartService) {
            cartModel.given_publish_item_list = new ArrayList();
        } else {
            orderItemModel.given_item_list = new ArrayList();
        }
        if (given_items != null && given_items.size() > 0) {
            // Gifts are taken in list order, each up to the lesser of its restriction_num and
            // remain_count. Example: with 5 to hand out, A allows min(3,10)=3, so 3 are added and
            // 2 remain. B allows min(4,1)=1, so 1 is added and 1 remains. C allows min(2,6)=2,
            // which covers the last one, so 1 is added and the loop stops. A gift that allows 0 is
            // skipped.
            for (GivenItemModel givenItemModel : given_items) {
                int giftCount = Math.min(givenItemModel.restriction_num, givenItemModel.remain_count);//赠品可领取的数量
                if (giftCount >= mainSkuCount) {//可领取数量大于或等于剩余主品数量
                    // With nothing left to hand out, for example a group restriction_num of 0, the
                    // loop ends without adding anything.
                    if (mainSkuCount == 0) {
                        break;
                    }
                    if (isCartService) {
                        addGiftToCart(cartModel.given_publish_item_list, givenItemModel, mainSkuCount);
                    } else {
                        addGivenToOrder(orderItemModel.given_item_list, givenItemModel, mainSkuCount);
                    }
                    break;
                } else if (giftCount != 0) {//可领取数量小于剩余主品数量，全部领取
                    if (isCartService) {
                        addGiftToCart(cartModel.given_publish_item_list, givenItemModel, giftCount);
                    } else {
                        addGivenToOrder(orderItemModel.given_item_list, givenItemModel, giftCount);
                    }
                }
                mainSkuCount -= giftCount;
                if (mainSkuCount == 0) {
                    break;
                }
            }
        }
    }

    /**
     * Returns the first activity in list order that matches. With isCartService set, that is type
     * 4, whatever isOrderPrice is. Otherwise it is a type other than 1 for order pricing, or a
     * type other than 4. A null or empty list gives null.
     */
    final PreferentialModel findPreferential(boolean isCartService, boolean isOrderPrice) {
        List<PreferentialModel> activity = detailModel.activity;
        if (activity != null && activity.size() > 0) {
            for (PreferentialModel model : activity) {
                if (isCartService) {
                    if (model.getType() == 4) {
                        return model;
                    }
                } else {
                    if (isOrderPrice) {//订单
                        if (model.getType() != 1) {
                            return model;
                        }
                    } else {
                        if (model.getType() != 4) {
                            return model;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Must be called before setDetailData, which uses the presenter to load the cart count;
     * onBottomButtonClick returns early while it is null.
     */
    public void setPresenter(YouPinGoodsDetailPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 底部单击事件(当用户未选择有库的sku时，点击商品到货提醒)
     *
     * @param isCartOrBuy true立即购买 false 加入购物车/到货提醒
     */
    private void onBottomButtonClick(boolean isCartOrBuy) {
        // Ignores taps until the panel, the presenter and its detail are all available.
        if (skuSpecLayout == null || presenter == null || presenter.getDetail() == null) {
            return;
        }
        // The cart button goes to onCartClick only while the buy button is hidden; otherwise
        // either button opens or drives the SKU panel.
        if (!isCartOrBuy && shopBuyText.getVisibility() != View.VISIBLE) {
            onCartClick();
            return;
        }
        showSkuPanel(isCartOrBuy);

    }

    /**
     * 加入购物车点击事件
     */
    private void onCartClick() {
        YouPinDetailModel.PublishItem publishItem = detailModel.publish_item;
        // With sale_status 2 the tap requests an arrival reminder for the whole item, and for
        // pre-sale it requests a sale-start reminder; each runs only if not yet set and otherwise
        // does nothing. Any other item opens the SKU panel for the cart.
        if (saleStatusOn) {
            if (!publishItem.have_set_notify) {
                notifySkuArrival(null, publishItem.id);
            }
        } else if (preSale) {
            if (!publishItem.is_set_sale_notify) {
                notifySaleStart(publishItem);
            }
        } else {
            showSkuPanel(false);
        }
    }


    @Override
    public void onClick(View v) {
        // Navigation taps also log an event named after their target.
        int id = v.getId();
        if (id == R.id.tv_shop_car) {
            onBottomButtonClick(false);

        } else if (id == R.id.tv_shop_buy) {
            onBottomButtonClick(true);

        } else if (id == R.id.linear_to_home) {
            gotoPage(1);
            fragment.getEcoLinkRecordManager().sendEvent("home");
        } else if (id == R.id.linear_call_center) {
            gotoPage(2);
            fragment.getEcoLinkRecordManager().sendEvent("serve");
        } else if (id == R.id.linear_to_cart) {
            gotoPage(3);
            fragment.getEcoLinkRecordManager().sendEvent("cart");
        }
    }

    /**
     * Returns the activity captured at construction.
     */
    public FragmentActivity getActivity() {
        return activity;
    }
}
