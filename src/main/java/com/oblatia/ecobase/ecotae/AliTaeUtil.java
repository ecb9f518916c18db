/*
 * Static helpers that wrap the Alibaba trade and login SDKs for the app. init starts AliTradeSDK
 * asynchronously, sets a static readiness flag, registers a session listener and posts
 * BaichuanInitFinishEvents on EventBus whether it succeeds or fails. Login and logout report their
 * outcome by posting LoginStatusEvent with status 1, -1 or 2, and a successful login stores the
 * user id through BeanManager and the web view listener. The open*Page methods check connectivity
 * (toasting when offline), fill an EcoTaeWebView*VO with url or item data, title, close flag and
 * subscriber, and start the matching web view activity. The payment dialogs report through
 * MobclickAgent and EcoStatisticsManager with maps built by buildPayResultMap, and most methods
 * first offer the call to PatchProxy when changeQuickRedirect is set.
 */
package com.oblatia.ecobase.ecotae;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alibaba.nb.android.trade.AliTradeSDK;
import com.alibaba.nb.android.trade.callback.AliTradeInitCallback;
import com.alibaba.nb.android.trade.model.AliTradeResult;
import com.alibaba.nb.android.trade.model.AliTradeTaokeParams;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.login.ui.LoginWebViewActivity;
import com.alibaba.sdk.android.session.SessionListener;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.ui.UIContext;
import com.velmefen.supportlib.BeanManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.event.BaichuanInitFinishEvents;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.entitys.EcoTaeWebViewBaseVO;
import com.oblatia.ecobase.entitys.EcoTaeWebViewConpouVO;
import com.oblatia.ecobase.entitys.EcoTaeWebViewDetailVO;
import com.oblatia.ecobase.entitys.EcoTaeWebViewOrderVO;
import com.oblatia.ecobase.entitys.EcoTaeWebViewVO;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.ui.TaeBaseWebViewActivity;
import com.oblatia.ecobase.ui.TaeCartsWebViewActivity;
import com.oblatia.ecobase.ui.TaeConpouWebViewActivity;
import com.oblatia.ecobase.ui.TaeDetailWebViewActivity;
import com.oblatia.ecobase.ui.TaeOrdersWebViewActivity;
import com.oblatia.ecobase.ui.TaeWebViewActivity;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * 淘宝百川sdk控制中心
 */
public class AliTaeUtil {
    private static final String TAG = "AliTaeUtil";

    /**
     * 商品类型：淘宝
     */
    public static final int TYPE_TAOBAO = 1;
    /**
     * 商品类型：天猫
     */
    public static final int TYPE_TMALL = 2;
    /**
     * Value for neither product type; getPlatformName maps it, like any other unknown value, to an
     * empty string.
     */
    public static final int TYPE_NONE = -1;

    /**
     * Redirect hook for the static methods: when it is set and PatchProxy.isSupport accepts a
     * method's arguments and index, that method passes them to PatchProxy and returns its result
     * instead of running its own body. Left null, every body runs as written.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String taobaoProductLabel = "淘宝商品";
    private static final String tmallProductLabel = "天猫商品";

    public static final String tradeWebViewActivityClassName = "com.alibaba.nb.android.trade.ui.activity.AliTradeWebViewActivity";

    private static final String orderPaidMessage = "您的订单已支付成功~\n快去“我的订单”看看吧";
    /**
     * Public fallback text; showPayFailedDialog uses it when no stored pay error message exists.
     */
    public static final String orderProcessingMessage = "您的订单正在处理哦~\n快去“我的订单”看看吧";

    /**
     * Set to true only by the init success callback and never reset in this class; isSdkReady
     * reads it together with UIContext.appContext.
     */
    private static boolean isInitialized = false;

    /**
     * 百川sdk初始化
     *
     * @param context
     * @param taokeParam
     */
    public static void init(final Context context, final String taokeParam, final String appKey) {
        // Guard pattern shared by the patched methods: the Object array carries the arguments
        // (primitives boxed), null marks a static call, true marks it static, and the trailing
        // number is this method's own index for the redirect.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, taokeParam, appKey}, null,
                changeQuickRedirect, true, 3504)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, taokeParam, appKey}, null,
                    changeQuickRedirect, true, 3504); return;
        }

        // 设置历史回退时需要忽略的url
        AlibabaSDK.setProperty("ui", "historyGoBackIgnoreUrls", "awp/base/order.htm,a.m.tmall.com");
        // The ignore-list property, a comma-separated list of URL fragments, is set before the
        // try, so it is applied even when asyncInit throws. Such an exception is only printed by
        // the catch below, and the catch posts no event itself.
        try {
            AliTradeSDK.asyncInit(context, appKey, new AliTradeInitCallback() {
                // Each anonymous callback has its own redirect field; its guards pass this and
                // false because the redirected methods are instance methods.
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess() {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this,
                            changeQuickRedirect, false, 3492)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this,
                                changeQuickRedirect, false, 3492); return;
                    }

                    // 设置淘客参数
                    AliTradeSDK.setTaokeParams(new AliTradeTaokeParams(taokeParam, "", ""));
                    // The taoke params and the session listener are in place before isInitialized
                    // flips and the event is posted, so a subscriber reacting to the event finds
                    // the SDK configured.
                    bindSessionListener(context);
                    isInitialized = true;
                    // The event carries true here, because the flag was set on the line above.
                    EventBus.getDefault().post(new BaichuanInitFinishEvents(isInitialized));
                }

                @Override
                public void onFailure(int code, String msg) {
                    // Failure posts the current flag, which is false unless an earlier init call
                    // had already succeeded; code and msg are not passed on.
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(code), msg}, this,
                            changeQuickRedirect, false, 3493)) {
                        PatchProxy.accessDispatchVoid(new Object[]{new Integer(code), msg}, this,
                                changeQuickRedirect, false, 3493); return;
                    }

                    // 初始化失败，同样发出初始化结束事件
                    EventBus.getDefault().post(new BaichuanInitFinishEvents(isInitialized));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Ready only after a successful init and while UIContext.appContext is non-null. This method
     * has no redirect guard, so PatchProxy cannot replace it.
     */
    public static boolean isSdkReady() {
        return isInitialized && UIContext.appContext != null;
    }


    /**
     * 是否阿里Activity
     *
     * @param activity
     * @return
     */
    public static boolean isTaeActivity(Activity activity) {
        // Uses instanceof, so any subclass of TaeBaseWebViewActivity or LoginWebViewActivity
        // counts; a null activity yields false.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity}, null, changeQuickRedirect, true, 3505)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{activity}, null, changeQuickRedirect, true, 3505);}
        return activity instanceof TaeBaseWebViewActivity
                || activity instanceof LoginWebViewActivity;
    }

    /**
     * 绑定Session回调
     *
     * @param context
     */
    private static void bindSessionListener(final Context context) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, null,
                changeQuickRedirect, true, 3506)) {
            PatchProxy.accessDispatchVoid(new Object[]{context}, null,
                    changeQuickRedirect, true, 3506); return;
        }

        // Only logged-in sessions are forwarded to AliTaeActivityLiftcycleListener, together with
        // the context given to init; a null session or a logged-out state is ignored here.
        AlibabaSDK.getService(LoginService.class).setSessionListener(new SessionListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onStateChanged(Session session) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{session}, this,
                        changeQuickRedirect, false, 3494)) {
                    PatchProxy.accessDispatchVoid(new Object[]{session}, this,
                            changeQuickRedirect, false, 3494); return;
                }

                if (session != null && session.isLogin()) {
                    AliTaeActivityLiftcycleListener.getInstance().notifyUserLogin(context, session.getUser());
                }
            }
        });
    }

    /**
     * 淘宝登录
     *
     * @param activity
     */
    public static void login(final Activity activity) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity}, null,
                changeQuickRedirect, true, 3507)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity}, null,
                    changeQuickRedirect, true, 3507); return;
        }

        // On success the status-1 event is posted before bindTaobaoAccount runs. Subscribers that
        // EventBus delivers on the posting thread therefore run before BeanManager holds the new
        // user id.
        AlibabaSDK.getService(LoginService.class).showLogin(activity, new LoginCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(Session session) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{session}, this,
                        changeQuickRedirect, false, 3495)) {
                    PatchProxy.accessDispatchVoid(new Object[]{session}, this,
                            changeQuickRedirect, false, 3495); return;
                }

                EventBus.getDefault().post(new com.oblatia.ecobase.event.LoginStatusEvent(1));
                bindTaobaoAccount(activity, session);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(code), msg}, this,
                        changeQuickRedirect, false, 3496)) {
                    PatchProxy.accessDispatchVoid(new Object[]{new Integer(code), msg}, this,
                            changeQuickRedirect, false, 3496); return;
                }

                // Any login failure posts -1; the code and msg are not passed on.
                EventBus.getDefault().post(new com.oblatia.ecobase.event.LoginStatusEvent(-1));
            }
        });
    }

    /**
     * 退出登录
     *
     * @param activity
     */
    public static void logout2(final Activity activity) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity}, null,
                changeQuickRedirect, true, 3508)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity}, null,
                    changeQuickRedirect, true, 3508); return;
        }

        // Failure posts -1. Success posts 2 and clears the stored Taobao user id by saving an
        // empty string through the activity.
        AlibabaSDK.getService(LoginService.class).logout(activity, new LogoutCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onFailure(int code, String msg) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(code), msg}, this,
                        changeQuickRedirect, false, 3497)) {
                    PatchProxy.accessDispatchVoid(new Object[]{new Integer(code), msg}, this,
                            changeQuickRedirect, false, 3497); return;
                }

                EventBus.getDefault().post(new com.oblatia.ecobase.event.LoginStatusEvent(-1));
            }

            @Override
            public void onSuccess() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this,
                        changeQuickRedirect, false, 3498)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this,
                            changeQuickRedirect, false, 3498); return;
                }

                EventBus.getDefault().post(new com.oblatia.ecobase.event.LoginStatusEvent(2));
                BeanManager.getInstance().setTaobaoUserId(activity, "");
            }
        });
    }

    /**
     * 是否淘宝登录
     *
     * @return
     */
    public static boolean isLoggedIn() {
        // False when there is no LoginService or no session; otherwise the session's own isLogin
        // decides.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 3509)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 3509);}
        Session session = getSession();
        if (session != null) {
            return session.isLogin();
        }
        return false;
    }

    /**
     * 获取淘宝登录userId
     *
     * @return
     */
    public static String getUserId() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 3510)) {
            return (String) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 3510);}
        // Returns "" rather than null when there is no session or when StringUtils.isNull rejects
        // the id.
        Session session = getSession();
        String string = "";
        if (session != null && !StringUtils.isNull(session.getUserId())) {
            string = session.getUserId();
        }
        return string;
    }

    /**
     * 获取淘宝登录Session
     *
     * @return
     */
    public static Session getSession() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 3511)) {
            return (Session) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 3511);}
        // If AlibabaSDK.getService returns null, null is returned here, and isLoggedIn and
        // getUserId treat that as logged out.
        LoginService service = AlibabaSDK.getService(LoginService.class);
        if (service != null) {
            return service.getSession();
        }
        return null;
    }

    /**
     * 绑定淘宝账号
     *
     * @param activity
     * @param session
     */
    public static void bindTaobaoAccount(Activity activity, Session session) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity, session}, null,
                changeQuickRedirect, true, 3512)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, session}, null,
                    changeQuickRedirect, true, 3512); return;
        }

        // Stores the id through the application context, then hands it to the web view listener if
        // one is registered. A null activity, or an exception from either step, is caught and
        // printed, so callers never see a failure.
        try {
            if (session != null && !StringUtils.isNull(session.getUserId())) {
                BeanManager.getInstance().setTaobaoUserId(activity.getApplicationContext(), session.getUserId());

                if (WebViewController.getInstance().getWebViewListener() != null) {
                    WebViewController.getInstance().getWebViewListener().handleBindTaobao(session.getUserId() + "");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 打开券详情页
     *
     * @param context
     * @param detailUrl
     * @param item_id   商品ID
     * @param coupon_id 优惠券id
     * @param isTaoQuan 是否是优惠券
     */
    public static void openCouponPage(Context context, String detailUrl, String item_id, long coupon_id, boolean isTaoQuan) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, detailUrl, item_id, new Long(coupon_id), new Boolean(isTaoQuan)},
                null, changeQuickRedirect, true, 3513)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, detailUrl, item_id, new Long(coupon_id), new Boolean(isTaoQuan)},
                    null, changeQuickRedirect, true, 3513); return;
        }

        // Returns quietly when offline (after the toast from checkNetworkAndToast) or when
        // detailUrl is null or empty.
        if (!checkNetworkAndToast(context, R.string.network_broken) || TextUtils.isEmpty(detailUrl)
                || context == null) {
            return;
        }
        // title starts as null, so whenever resources are available the coupon title resource is
        // used.
        String title = null;
        if (TextUtils.isEmpty(title) && context.getResources() != null)
            title = context.getResources().getString(R.string.eco_tae_coupon);

        EcoTaeWebViewConpouVO vo = new EcoTaeWebViewConpouVO();
        vo.setCustomTitle(title);
        vo.setShowClose(true);
        vo.setUrl(detailUrl);
        vo.setTaoQuan(isTaoQuan);
        vo.setItem_id(item_id);
        vo.setCoupon_id(coupon_id);
        // The subscriber is the caller's runtime class name; for example, a call from an Activity
        // subclass stores that subclass's fully qualified name.
        vo.setSubscriber(context.getClass().getName());
        TaeConpouWebViewActivity.start(context, vo);
    }

    /**
     * 打开淘宝订单列表页
     *
     * @param context
     * @param flag    订单状态
     */
    public static void openOrderPage(Context context, int flag, boolean isNewFlag, String customTitle) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, new Integer(flag), new Boolean(isNewFlag), customTitle}, null,
                changeQuickRedirect, true, 3514)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, new Integer(flag), new Boolean(isNewFlag), customTitle}, null,
                    changeQuickRedirect, true, 3514); return;
        }

        // The click is reported before the network check, so it is counted even when the order
        // page does not open.
        if (WebViewController.getInstance().getWebViewListener() != null) {
            WebViewController.getInstance().getWebViewListener().reportClickMyOrderEvent();
        }

        if (!checkNetworkAndToast(context, R.string.network_broken) || context == null) {
            return;
        }
        // A null or empty customTitle falls back to the order title resource. flag goes to
        // setOrderStatus and isNewFlag to setAllOrder; the dialogs below call this with 0, true
        // and null.
        String title = customTitle;
        if (TextUtils.isEmpty(title) && context.getResources() != null)
            title = context.getResources().getString(R.string.eco_order_title);

        EcoTaeWebViewOrderVO vo = new EcoTaeWebViewOrderVO();
        vo.setOrderStatus(flag);
        vo.setAllOrder(isNewFlag);
        vo.setCustomTitle(title);
        vo.setShowClose(true);
        vo.setSubscriber(context.getClass().getName());
        TaeOrdersWebViewActivity.start(context, vo);

    }

    /**
     * 打开购物车
     *
     * @param context
     * @return 是否有网络
     */
    public static boolean openCartPage(Context context, String title) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, title}, null,
                changeQuickRedirect, true, 3515)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{context, title}, null,
                    changeQuickRedirect, true, 3515);}

        // Returns false when offline. true means the cart activity was started.
        if (!checkNetworkAndToast(context, R.string.network_broken) || context == null) {
            return false;
        }
        // An empty title is replaced by the cart string resource; a non-empty title passes through
        // unchanged.
        if (TextUtils.isEmpty(title) && context.getResources() != null) {
            title = context.getResources().getString(R.string.pomelostreet_cart);
        }

        EcoTaeWebViewBaseVO vo = new EcoTaeWebViewBaseVO();
        vo.setCustomTitle(title);
        vo.setShowClose(true);
        vo.setSubscriber(context.getClass().getName());
        TaeCartsWebViewActivity.start(context, vo);
        return true;
    }

    /**
     * 跳转商品详情
     *
     * @param activity
     * @param detailUrl
     */
    public static void openDetailPage(Context activity, String detailUrl, String title) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity, detailUrl, title}, null,
                changeQuickRedirect, true, 3516)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, detailUrl, title}, null,
                    changeQuickRedirect, true, 3516); return;
        }

        // Same as openDetailPageWithFlag with the close button shown.
        openDetailPageWithFlag(activity, detailUrl, title, true);
    }


    /**
     * 跳转商品详情
     *
     * @param activity
     * @param detailUrl
     * @param showClose true显示关闭按钮 false不显示
     */
    public static void openDetailPageWithFlag(Context activity, String detailUrl, String title, boolean showClose) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity, detailUrl, title, new Boolean(showClose)}, null,
                changeQuickRedirect, true, 3517)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, detailUrl, title, new Boolean(showClose)}, null,
                    changeQuickRedirect, true, 3517); return;
        }

        // Same exits as openCouponPage: offline, or a null or empty detailUrl. Unlike the coupon
        // page, title is used as given, even when null.
        if (!checkNetworkAndToast(activity, R.string.network_broken) || TextUtils.isEmpty(detailUrl)
                || activity == null) {
            return;
        }

        EcoTaeWebViewDetailVO vo = new EcoTaeWebViewDetailVO();
        vo.setUrl(detailUrl);
        vo.setCustomTitle(title);
        vo.setShowClose(showClose);
        vo.setSubscriber(activity.getClass().getName());
        TaeDetailWebViewActivity.start(activity, vo);
    }

    /**
     * 跳转商品详情
     *
     * @param activity
     * @param itemId
     * @param itemTpye
     * @param commissionType
     */
    public static void openItemPage(Activity activity, String itemId, int itemTpye, int commissionType, String title,
                                    String subscriber) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity, itemId, new Integer(itemTpye), new Integer(commissionType), title, subscriber},
                null, changeQuickRedirect, true, 3518)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, itemId, new Integer(itemTpye), new Integer(commissionType), title, subscriber},
                    null, changeQuickRedirect, true, 3518); return;
        }

        // Delegates with an empty orderId and showClose false, so the VO's subscriber becomes the
        // activity's class name.
        openItemPageFull(activity, itemId, itemTpye, commissionType, title, subscriber, "", false);
    }


    /**
     * 跳转商品详情
     *
     * @param activity
     * @param itemId
     * @param itemTpye
     * @param commissionType
     * @param showClose      是否显示关闭按钮
     */
    public static void openItemPageWithFlag(Context activity, String itemId, int itemTpye, int commissionType,
                                            String title, String subscriber, boolean showClose) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity, itemId, new Integer(itemTpye), new Integer(commissionType), title,
                subscriber, new Boolean(showClose)}, null, changeQuickRedirect, true, 3519)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, itemId, new Integer(itemTpye), new Integer(commissionType), title,
                    subscriber, new Boolean(showClose)}, null, changeQuickRedirect, true, 3519); return;
        }

        // Same as openItemPage, but the caller chooses showClose and any Context can be passed.
        openItemPageFull(activity, itemId, itemTpye, commissionType, title, subscriber, "", showClose);
    }


    /**
     * 跳转商品详情
     *
     * @param activity
     * @param itemId
     * @param itemTpye
     * @param commissionType
     * @param showClose      是否显示关闭按钮
     * @param orderId        不为空时作为subscriber
     */
    public static void openItemPageFull(Context activity, String itemId, int itemTpye, int commissionType, String title,
                                        String subscriber, String orderId, boolean showClose) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity, itemId, new Integer(itemTpye), new Integer(commissionType), title,
                subscriber, orderId, new Boolean(showClose)}, null, changeQuickRedirect, true, 3520)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, itemId, new Integer(itemTpye), new Integer(commissionType), title,
                    subscriber, orderId, new Boolean(showClose)}, null, changeQuickRedirect, true, 3520); return;
        }

        // Being offline or having an empty itemId stops the call before anything is reported. The
        // click report after these checks sends itemId and the caller's subscriber argument.
        if (!checkNetworkAndToast(activity, R.string.network_broken) || TextUtils.isEmpty(itemId)) {
            return;
        }

        if (WebViewController.getInstance().getWebViewListener() != null) {
            WebViewController.getInstance().getWebViewListener().reportClickBaichuanDetailPage(itemId + "",subscriber);
        }

        if (activity != null) {
            EcoTaeWebViewDetailVO vo = new EcoTaeWebViewDetailVO();
            vo.setItemId(itemId);
            vo.setItemTpye(itemTpye);
            vo.setCommissionType(commissionType);
            vo.setCustomTitle(title);
            vo.setShowClose(showClose);
            // The subscriber argument reaches only the report above. The VO gets orderId when it
            // is non-empty, else the context's class name. Example: orderId "" from an Activity
            // stores its class name; orderId "123" stores "123".
            if (!TextUtils.isEmpty(orderId)) {
                vo.setSubscriber(orderId);
            } else {
                vo.setSubscriber(activity.getClass().getName());
            }

            TaeDetailWebViewActivity.start(activity, vo);
        }
    }

    /**
     * 打开淘宝WebView页面
     *
     * @param context
     * @param url
     */
    public static void openWebView(Context context, String url) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, url}, null,
                changeQuickRedirect, true, 3521)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, url}, null,
                    changeQuickRedirect, true, 3521); return;
        }

        // No network check is made here. The VO is marked with setNoCustomTitle(true) instead of
        // getting a title, and no subscriber or close flag is set.
        EcoTaeWebViewVO vo = new EcoTaeWebViewVO();
        vo.setNoCustomTitle(true);
        vo.setUrl(url);
        TaeWebViewActivity.start(context, vo);
    }


    /**
     * Passes isReloadIfCancelPay as false.
     */
    private static void configureLifecycleWithTitle(final Activity activity, final String detailUrl, final int productType) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity, detailUrl, new Integer(productType)}, null,
                changeQuickRedirect, true, 3522)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, detailUrl, new Integer(productType)}, null,
                    changeQuickRedirect, true, 3522); return;
        }
        configureLifecycle(activity, detailUrl, productType, false);
    }

    private static void configureLifecycle(final Activity activity,
                                           final String detailUrl, final int productType, boolean isReloadIfCancelPay) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity, detailUrl, new Integer(productType), new Boolean(isReloadIfCancelPay)},
                null, changeQuickRedirect, true, 3523)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, detailUrl, new Integer(productType), new Boolean(isReloadIfCancelPay)},
                    null, changeQuickRedirect, true, 3523); return;
        }
        // The remaining two flags default to false and both strings to null.
        configureLifecycleFull(activity, detailUrl, productType, isReloadIfCancelPay, false, false, null, null);
    }

    private static void configureLifecycleFull(final Activity activity,
                                               final String detailUrl, final int productType,
                                               boolean isReloadIfCancelPay, boolean isPendingOrder, boolean isSyncing,
                                               String orderId, String appSubscriber) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity, detailUrl, new Integer(productType), new Boolean(isReloadIfCancelPay),
                new Boolean(isPendingOrder), new Boolean(isSyncing), orderId, appSubscriber}, null,
                changeQuickRedirect, true, 3524)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, detailUrl, new Integer(productType), new Boolean(isReloadIfCancelPay),
                    new Boolean(isPendingOrder), new Boolean(isSyncing), orderId, appSubscriber}, null,
                    changeQuickRedirect, true, 3524); return;
        }

        // Writes the arguments into the shared AliTaeActivityLiftcycleListener singleton one
        // setter at a time, null values included, so each call overwrites the state left by the
        // previous one.
        AliTaeActivityLiftcycleListener.getInstance().setLastUrl(detailUrl);
        AliTaeActivityLiftcycleListener.getInstance().setPendingOrder(isReloadIfCancelPay);
        AliTaeActivityLiftcycleListener.getInstance().setStatusCode(productType);
        AliTaeActivityLiftcycleListener.getInstance().setBound(isPendingOrder);
        AliTaeActivityLiftcycleListener.getInstance().setSyncing(isSyncing);
        AliTaeActivityLiftcycleListener.getInstance().setOrderId(orderId);
        AliTaeActivityLiftcycleListener.getInstance().setDetailUrl(appSubscriber);
    }


    /**
     * 显示提示对话框，确定后打开订单列表
     *
     * @param activity
     */
    private static void showOrderDialog(final Activity activity, String title) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity, title}, null,
                changeQuickRedirect, true, 3525)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, title}, null,
                    changeQuickRedirect, true, 3525); return;
        }

        // The passed title is the dialog's body text under a fixed heading. Only OK acts; cancel
        // has an empty handler.
        final XiuAlertDialog dialog = new XiuAlertDialog(activity, "提示", title);
        dialog.setButtonCancelText("知道了").setButtonOkText("我的订单").setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onOk() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this,
                        changeQuickRedirect, false, 3499)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this,
                            changeQuickRedirect, false, 3499); return;
                }
                // Flag 0, all orders and a null title, so openOrderPage falls back to its default
                // order title.
                openOrderPage(activity, 0, true, null);
            }

            @Override
            public void onCancle() {
            }
        });
        dialog.show();
    }


    public static void showContinueShoppingDialog(final Activity activity, final AliTradeResult tradeResult, String title) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity, tradeResult, title}, null,
                changeQuickRedirect, true, 3526)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, tradeResult, title}, null,
                    changeQuickRedirect, true, 3526); return;
        }

        // The passed title is the dialog's only visible text, since hideContent is called.
        final XiuAlertDialog dialog = new XiuAlertDialog(activity, title, null);
        dialog.setButtonOkText("继续购物").hideContent().setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onOk() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this,
                        changeQuickRedirect, false, 3500)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this,
                            changeQuickRedirect, false, 3500); return;
                }
                // Each button brackets its report with enterPage and exitPage of the same page
                // code. OK and cancel differ only in the MobclickAgent event name and the reported
                // event code, and both build the map with isPaySuccess true.
                MobclickAgent.onEvent(activity, "fkcg-jx");
                EcoStatisticsManager.getInstance().enterPage("034");
                EcoStatisticsManager.getInstance().reportEvent("001000",
                        "", "", 0, buildPayResultMap(tradeResult, true));
                EcoStatisticsManager.getInstance().exitPage("034");
            }

            @Override
            public void onCancle() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this,
                        changeQuickRedirect, false, 3501)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this,
                            changeQuickRedirect, false, 3501); return;
                }
                MobclickAgent.onEvent(activity, "fkcg-wddd");
                EcoStatisticsManager.getInstance().enterPage("034");
                EcoStatisticsManager.getInstance().reportEvent("003000",
                        "", "", 0, buildPayResultMap(tradeResult, true));
                EcoStatisticsManager.getInstance().exitPage("034");
            }
        });
        dialog.show();
    }

    /**
     * 淘宝支付失败
     *
     * @param activity
     */
    public static void showPayFailedDialog(final Activity activity) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity}, null,
                changeQuickRedirect, true, 3527)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity}, null,
                    changeQuickRedirect, true, 3527); return;
        }

        // A non-empty value stored under "pay_error_message" wins; otherwise
        // orderProcessingMessage is shown.
        String fileMessage = FileStoreProxy.getValue("pay_error_message");
        if (StringUtils.isNull(fileMessage)) {
            //处理中
            fileMessage = orderProcessingMessage;
        }
        final XiuAlertDialog dialog = new XiuAlertDialog(activity, "支付失败", fileMessage);
        dialog.setButtonOkText("我的订单").setButtonCancelText("取消").setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onOk() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this,
                        changeQuickRedirect, false, 3502)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this,
                            changeQuickRedirect, false, 3502); return;
                }
                // OK reports with buildPayResultMap(null, false), which holds only payResult=fail.
                // It then opens the full order list and dismisses the dialog.
                MobclickAgent.onEvent(activity, "zfsb-wddd");
                EcoStatisticsManager.getInstance().enterPage("034");
                EcoStatisticsManager.getInstance().reportEvent("002000",
                        "010000000", "", 0, buildPayResultMap(null, false));
                EcoStatisticsManager.getInstance().exitPage("034");
                openOrderPage(activity, 0, true, null);
                dialog.dismissDialog();
            }

            @Override
            public void onCancle() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this,
                        changeQuickRedirect, false, 3503)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this,
                            changeQuickRedirect, false, 3503); return;
                }
                // Cancel sends the same fail map under a different event code and neither opens a
                // page nor calls dismissDialog.
                MobclickAgent.onEvent(activity, "zfsb-qx");
                EcoStatisticsManager.getInstance().enterPage("034");
                EcoStatisticsManager.getInstance().reportEvent("003000",
                        "", "", 0, buildPayResultMap(null, false));
                EcoStatisticsManager.getInstance().exitPage("034");
            }
        });
        dialog.show();
    }

    public static Map<String, String> buildPayResultMap(final AliTradeResult aliTradeResult, boolean isPaySuccess) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{aliTradeResult, new Boolean(isPaySuccess)}, null,
                changeQuickRedirect, true, 3528)) {
            return (Map) PatchProxy.accessDispatch(new Object[]{aliTradeResult, new Boolean(isPaySuccess)}, null,
                    changeQuickRedirect, true, 3528);}
        // The map always holds payResult ("success" or "fail"). resultType, orderIds and
        // failOrderIds are added only when the result and those fields are present.
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("payResult", isPaySuccess ? "success" : "fail");
        if (aliTradeResult != null) {
            if (aliTradeResult.resultType != null) {
                map.put("resultType", aliTradeResult.resultType.name());
            }

            if (aliTradeResult.payResult != null) {
                // Joins with commas and no trailing comma; for example, orders [11, 22, 33] become
                // "11,22,33". A null or empty list leaves the key out, and each element goes in
                // through StringBuffer.append, using its string form.
                if (aliTradeResult.payResult.paySuccessOrders != null && aliTradeResult.payResult.paySuccessOrders.size() > 0) {
                    int size = aliTradeResult.payResult.paySuccessOrders.size();
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < size; i++) {
                        stringBuffer.append(aliTradeResult.payResult.paySuccessOrders.get(i));
                        if (i < size - 1) {
                            stringBuffer.append(",");
                        }
                    }

                    map.put("orderIds", stringBuffer.toString());
                }

                // Same join for failed orders, stored under failOrderIds.
                if (aliTradeResult.payResult.payFailedOrders != null && aliTradeResult.payResult.payFailedOrders.size() > 0) {
                    int size = aliTradeResult.payResult.payFailedOrders.size();
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < size; i++) {
                        stringBuffer.append(aliTradeResult.payResult.payFailedOrders.get(i));
                        if (i < size - 1) {
                            stringBuffer.append(",");
                        }
                    }

                    map.put("failOrderIds", stringBuffer.toString());
                }
            }
        }
        return map;
    }

    /**
     * 判断券是否在有效期内[startTime,endTime]
     *
     * @param startTime 开始时间 10为时间戳
     * @param endTime   结束时间  10为时间戳
     * @return
     */
    public static boolean isWithinValidPeriod(String startTime, String endTime) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{startTime, endTime}, null,
                changeQuickRedirect, true, 3529)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{startTime, endTime}, null,
                    changeQuickRedirect, true, 3529);}
        boolean result = false;
        // Times are whole seconds, compared with currentTimeMillis divided by 1000. The start is
        // inclusive and the end exclusive.
        long currentTime = System.currentTimeMillis() / 1000;
        long beginTime = 0;
        long toTime = 0;
        // Empty or non-digit values stay 0: a missing start means valid from the epoch, and a
        // missing end means never valid. Example: start "100" and end "200" give true at now 150
        // and false at 200. isDigitsOnly rejects a minus sign, and digit strings too long for a
        // long make Long.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(startTime) && TextUtils.isDigitsOnly(startTime)) {
            beginTime = Long.valueOf(startTime);
        }

        if (!TextUtils.isEmpty(endTime) && TextUtils.isDigitsOnly(endTime)) {
            toTime = Long.valueOf(endTime);
        }

        if (currentTime >= beginTime && toTime > currentTime) {
            result = true;
        }
        return result;
    }

    /**
     * Ignores both URLs and returns true for every pair.
     */
    public static boolean alwaysAllow(String url, String currentUrl) {
        return true;
    }

    public static String getPlatformName(int foreignKey) {
        // 1 gives taobaoProductLabel and 2 gives tmallProductLabel; anything else, TYPE_NONE
        // included, gives an empty string.
        if (foreignKey == TYPE_TAOBAO) {
            return taobaoProductLabel;
        } else if (foreignKey == TYPE_TMALL) {
            return tmallProductLabel;
        }
        return "";
    }


    private static boolean checkNetworkAndToast(Context activity, int strId) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity, new Integer(strId)}, null,
                changeQuickRedirect, true, 3530)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{activity, new Integer(strId)}, null,
                    changeQuickRedirect, true, 3530);}
        // The connectivity check and the toast use the application context, and the message comes
        // from the passed context's resources, so the context must be non-null. Returns true only
        // when NetWorkStatusUtil reports a connection.
        if (!NetWorkStatusUtil.isConnected(activity.getApplicationContext())) {
            ToastUtils.show(activity.getApplicationContext(), activity.getResources().getString(strId));
            return false;
        }
        return true;
    }


    /**
     * To EventBus
     */
    public static class LoginStatusEvent {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * -1 means failed, 1 logged in and 2 logged out; isLoginSuccess and isLogout test the
         * latter two. login and logout2 post the separate
         * com.oblatia.ecobase.event.LoginStatusEvent class, and EventBus matches subscribers by
         * event class.
         */
        public int status = -1; //-1(failed) 1(successfully) 2(退出登录)

        public LoginStatusEvent(int status) {
            this.status = status;
        }

        public boolean isLoginSuccess() {
            return status == 1;
        }

        public boolean isLogout() {
            return status == 2;
        }
    }
}
