/*
 * Wraps the Alibaba trade and login SDKs for the app. init starts the trade SDK asynchronously;
 * once it succeeds, it registers a session listener and marks the class initialized. Login and
 * logout results are broadcast over EventBus as LoginStatusEvent, and a successful login binds the
 * session's user id. The open and show methods check connectivity, fill a web-view value object
 * and launch the matching cart, order or detail activity. The dialog helpers lead back to the
 * orders page.
 */
package com.quavolix.eco.ecotae;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.nb.android.trade.AliTradeSDK;
import com.alibaba.nb.android.trade.callback.AliTradeInitCallback;
import com.alibaba.nb.android.trade.model.AliTradeTaokeParams;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.session.SessionListener;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.ui.UIContext;
import com.velmefen.supportlib.BeanManager;
import com.quavolix.eco.R;
import com.quavolix.eco.ui.EcoTaeWebViewBaseVO;
import com.quavolix.eco.ui.EcoTaeWebViewDetailVO;
import com.quavolix.eco.ui.EcoTaeWebViewOrderVO;
import com.quavolix.eco.ui.TaeCartsWebViewActivity;
import com.quavolix.eco.ui.TaeDetailWebViewActivity;
import com.quavolix.eco.ui.TaeOrdersWebViewActivity;
import com.oblatia.framework.biz.event.TaeErrorEvent;
import com.oblatia.framework.biz.ui.webview.AliTaeUtilSingleton;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

public class AliTaeUtil
{
  public static final int TYPE_UNKNOWN = -1;
  public static final String ALI_TRADE_WEB_VIEW_ACTIVITY = "com.alibaba.nb.android.trade.ui.activity.AliTradeWebViewActivity";
  public static final int TYPE_TAOBAO = 1;
  public static final int TYPE_TMALL = 2;
  private static final String TAOBAO_PRODUCT_NAME = "淘宝商品";
  private static final String TMALL_PRODUCT_NAME = "天猫商品";
  private static final String TAG = "AliTaeUtil";
  public static final String ORDER_PROCESSING_MESSAGE = "您的订单正在处理哦~\n快去“我的订单”看看吧";
  private static final String PAY_SUCCESS_MESSAGE = "您的订单已支付成功~\n快去“我的订单”看看吧";
  /**
   * Set only in the asyncInit success callback, and no method here resets it. isInitialized also
   * requires UIContext.appContext.
   */
  static boolean initialized = false;
  
  public static void init(final Context context, final String keyword, String appKey)
  {
    // Comma-separated list handed to the SDK's ui settings. It is set before asyncInit, so it
    // applies whether or not initialization succeeds.
    AlibabaSDK.setProperty("ui", "historyGoBackIgnoreUrls", "awp/base/order.htm,a.m.tmall.com");
    try
    {
      // asyncInit reports its outcome through the callback, so isInitialized can still be false
      // right after init returns.
      AliTradeSDK.asyncInit(context, appKey, new AliTradeInitCallback()
      {
        public void onSuccess()
        {
          // The keyword argument becomes the first taoke parameter; the other two are empty
          // strings.
          AliTradeSDK.setTaokeParams(new AliTradeTaokeParams(keyword, "", ""));
          AliTaeUtil.registerSessionListener(context);
          
          AliTaeUtil.initialized = true;
        }
        
        public void onFailure(int code, String msg)
        {
          EventBus.getDefault().post(new TaeErrorEvent(code, msg));
        }
      });
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Registered immediately, outside the try and without waiting for the callback, so the
    // delegate exists even if init throws or fails.
    AliTaeUtilSingleton.getInstance().registerAliTaeUtilDelegate(new AliTaeUtilImpl());
  }
  
  public static boolean isInitialized()
  {
    return (initialized) && (UIContext.appContext != null);
  }
  
  private static void registerSessionListener(final Context context)
  {
    LoginService service = AlibabaSDK.getService(LoginService.class);
    // Only logged-in states are forwarded. A null session or a logged-out state does nothing, so
    // the delegate hears only logins.
    service.setSessionListener(new SessionListener()
    {
      public void onStateChanged(Session session)
      {
        if ((session != null) && (session.isLogin())) {
          AliTaeActivityLiftcycleListener.getInstance().notifyUserLogin(context, session.getUser());
        }
      }
    });
  }
  
  public static void showLogin2(final Activity activity)
  {
    LoginService service = AlibabaSDK.getService(LoginService.class);
    service.showLogin(activity, new LoginCallback()
    {
      public void onSuccess(Session session)
      {
        // Status 1 is posted before bindTaobaoAccount stores the user id, so a subscriber reacting
        // at once may not yet see the id.
        EventBus.getDefault().post(new AliTaeUtil.LoginStatusEvent(1));
        AliTaeUtil.bindTaobaoAccount(activity, session);
      }
      
      public void onFailure(int code, String msg)
      {
        // Posts -1, the same value logout2 posts on failure, so subscribers cannot tell the two
        // failures apart.
        EventBus.getDefault().post(new AliTaeUtil.LoginStatusEvent(-1));
      }
    });
  }
  
  public static void logout2(final Activity activity)
  {
    LoginService service = AlibabaSDK.getService(LoginService.class);
    service.logout(activity, new LogoutCallback()
    {
      public void onFailure(int code, String msg)
      {
        EventBus.getDefault().post(new AliTaeUtil.LoginStatusEvent(-1));
      }
      
      public void onSuccess()
      {
        // Status 2 is what LoginStatusEvent.isLoggedOut tests. The stored account id is then
        // cleared to an empty string.
        EventBus.getDefault().post(new AliTaeUtil.LoginStatusEvent(2));
        
        BeanManager.getInstance().setTaobaoUserId(activity, "");
      }
    });
  }
  
  public static boolean isLogin()
  {
    // False when getSession2 yields null, including when getting the login service throws.
    boolean isLogin = false;
    Session session = getSession2();
    if (session != null) {
      isLogin = session.isLogin().booleanValue();
    }
    return isLogin;
  }
  
  public static String getUserId()
  {
    // Gives an empty string rather than null when there is no session or its id is empty.
    String userId = "";
    Session session = getSession2();
    if ((session != null) && (!StringUtils.isEmpty(session.getUserId()))) {
      userId = session.getUserId();
    }
    return userId;
  }
  
  /**
   * Any exception from the SDK is printed and swallowed, leaving null.
   */
  public static Session getSession2()
  {
    Session session = null;
    try
    {
      LoginService service = AlibabaSDK.getService(LoginService.class);
      session = service.getSession();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return session;
  }
  
  public static void bindTaobaoAccount(Activity activity, Session session)
  {
    try
    {
      // Skipped for a null session or empty id. Any exception while storing the id or calling the
      // web-view listener is printed and dropped.
      if ((session != null) && (!StringUtils.isEmpty(session.getUserId())))
      {
        BeanManager.getInstance().setTaobaoUserId(activity.getApplicationContext(), session.getUserId());
        WebViewController.getInstance().getWebViewListener().handleBindTaobao(session
          .getUserId() + "");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public static void openMyOrders(Context context, int status, boolean refreshOrders, String pageTitle)
  {
    // The click is reported before the network check, so it counts even when offline and no page
    // opens.
    WebViewController.getInstance().getWebViewListener().reportClickMyOrderEvent();
    if (!checkNetworkAvailable(context, R.string.network_broken)) {
      return;
    }
    if (context != null)
    {
      // An empty or null title falls back to the my_order_title string resource.
      if ((TextUtils.isEmpty(pageTitle)) && (context.getResources() != null)) {
        pageTitle = context.getResources()
          .getString(R.string.my_order_title);
      }
      EcoTaeWebViewOrderVO webViewVO = new EcoTaeWebViewOrderVO();
      webViewVO.setOrderStatus(status);
      webViewVO.setRefresh(refreshOrders);
      webViewVO.setTitle(pageTitle);
      // Login is required and sharing is off. The status and refresh flag travel in the value
      // object to the orders activity.
      webViewVO.setNeedLogin(true);
      webViewVO.setShare(false);
      webViewVO.setFromClassName(context.getClass().getName());
      TaeOrdersWebViewActivity.enterActivity(context, webViewVO);
    }
  }
  
  /**
   * Returns true only when the carts activity was launched; returns false when offline or when
   * context is null.
   */
  public static boolean openMyCarts(Context context, String pageTitle)
  {
    if (!checkNetworkAvailable(context, R.string.network_broken)) {
      return false;
    }
    if (context != null)
    {
      if ((TextUtils.isEmpty(pageTitle)) && (context.getResources() != null)) {
        pageTitle = context.getResources()
          .getString(R.string.pomelostreet_cart);
      }
      EcoTaeWebViewBaseVO webViewVO = new EcoTaeWebViewBaseVO();
      webViewVO.setTitle(pageTitle);
      webViewVO.setNeedLogin(true);
      webViewVO.setShare(false);
      webViewVO.setFromClassName(context.getClass().getName());
      TaeCartsWebViewActivity.enterActivity(context, webViewVO);
      return true;
    }
    return false;
  }
  
  public static void openItemDetail(Context context, String item_id, String title)
  {
    // Shortcut that always enables sharing.
    openItemDetailPage(context, item_id, title, true);
  }
  
  public static void openItemDetailPage(Context context, String item_id, String title, boolean isShare)
  {
    if (!checkNetworkAvailable(context, R.string.network_broken)) {
      return;
    }
    if ((!TextUtils.isEmpty(item_id)) && (context != null))
    {
      EcoTaeWebViewDetailVO webViewVO = new EcoTaeWebViewDetailVO();
      // The argument is stored as the item URL, and showItemDetailByUrl in AliTaeUtilImpl passes a
      // full detail URL here. Unlike showItemDetail, nothing is reported and the title is passed
      // as given.
      webViewVO.setItemUrl(item_id);
      webViewVO.setTitle(title);
      webViewVO.setNeedLogin(true);
      webViewVO.setShare(isShare);
      webViewVO.setFromClassName(context.getClass().getName());
      TaeDetailWebViewActivity.enterActivity(context, webViewVO);
    }
  }
  
  public static void showItemDetail(Context context, String item_id, int type, int entry, String title, String backUrl, boolean isShare)
  {
    if (!checkNetworkAvailable(context, R.string.network_broken)) {
      return;
    }
    if (!TextUtils.isEmpty(item_id))
    {
      // Reported once an id is present, before the context null check.
      WebViewController.getInstance().getWebViewListener().reportClickBaichuanDetailPage(item_id + "", backUrl);
      if (context != null)
      {
        EcoTaeWebViewDetailVO webViewVO = new EcoTaeWebViewDetailVO();
        // Here the value is stored as an item id, together with the type and entry values.
        webViewVO.setItemId(item_id);
        webViewVO.setItemType(type);
        webViewVO.setEntry(entry);
        webViewVO.setTitle(title);
        webViewVO.setNeedLogin(true);
        webViewVO.setShare(isShare);
        webViewVO.setFromClassName(context.getClass().getName());
        TaeDetailWebViewActivity.enterActivity(context, webViewVO);
      }
    }
  }
  
  private static void startActivityWithTitle(Activity activity, String url, int type)
  {
    startActivityWithTitleFlag(activity, url, type, false);
  }
  
  private static void startActivityWithTitleFlag(Activity activity, String url, int type, boolean flag)
  {
    configureLifecycle(activity, url, type, flag, false, false, null, null);
  }
  
  // Stores the page parameters in the shared lifecycle listener
  private static void configureLifecycle(Activity activity, String userId, int status, boolean autoLogin, boolean pendingLogin, boolean isShownLogin, String backUrl, String pageTitle)
  {
    // Every call overwrites all seven fields, so a null backUrl or pageTitle clears the previous
    // page's values rather than keeping them.
    AliTaeActivityLiftcycleListener.getInstance().setUserId(userId);
    AliTaeActivityLiftcycleListener.getInstance().setAutoLogin(autoLogin);
    AliTaeActivityLiftcycleListener.getInstance().setStatus(status);
    AliTaeActivityLiftcycleListener.getInstance().setPendingLogin(pendingLogin);
    AliTaeActivityLiftcycleListener.getInstance().setShownLogin(isShownLogin);
    AliTaeActivityLiftcycleListener.getInstance().setBackUrl(backUrl);
    AliTaeActivityLiftcycleListener.getInstance().setPageTitle(pageTitle);
  }
  
  private static void showOrderDialog(final Activity activity, String message)
  {
    XiuAlertDialog dialog = new XiuAlertDialog(activity, "提示", message);
    dialog.setButtonCancelText("知道了").setButtonOkText("我的订单").setOnClickListener(new XiuAlertDialog.onDialogClickListener()
    {
      public void onOk()
      {
        // Status 0 with refresh on and a null title, which openMyOrders replaces with its default
        // resource title.
        AliTaeUtil.openMyOrders(activity, 0, true, null);
      }
      
      public void onCancle() {}
    });
    dialog.show();
  }
  
  public static void showContinueShoppingDialog(Activity activity, String message)
  {
    // Only a single OK button is shown.
    new XiuAlertDialog(activity, message, null).setButtonOkText("继续购物").setOneButton().show();
  }
  
  public static void showPaymentErrorDialog(final Activity activity)
  {
    // A message saved under pay_error_message wins. When it is empty or missing, the fallback text
    // equals ORDER_PROCESSING_MESSAGE.
    String errorMessage = FileStoreProxy.getValue("pay_error_message");
    if (StringUtils.isEmpty(errorMessage)) {
      errorMessage = "您的订单正在处理哦~\n快去“我的订单”看看吧";
    }
    final XiuAlertDialog dialog = new XiuAlertDialog(activity, "支付失败", errorMessage);
    dialog.setButtonOkText("我的订单").setButtonCancelText("取消").setOnClickListener(new XiuAlertDialog.onDialogClickListener()
    {
      public void onOk()
      {
        // OK opens the orders page and then dismisses the dialog; the cancel handler does nothing.
        AliTaeUtil.openMyOrders(activity, 0, true, null);
        dialog.dismissDialog();
      }
      
      public void onCancle() {}
    });
    dialog.show();
  }
  
  public static String getProductTypeName(int productType)
  {
    String pageTitle = "";
    // 1 gives the TAOBAO label, 2 the TMALL label, and anything else (TYPE_UNKNOWN, -1, included)
    // an empty string. Case 2 needs no break because it is last.
    switch (productType)
    {
    case 1: 
      pageTitle = "淘宝商品";
      break;
    case 2: 
      pageTitle = "天猫商品";
    }
    return pageTitle;
  }
  
  /**
   * When offline, shows the resId string as a toast and returns false. Both the check and the
   * toast use the application context.
   */
  private static boolean checkNetworkAvailable(Context c, int resId)
  {
    boolean result = true;
    if (!NetWorkStatusUtil.isConnected(c.getApplicationContext()))
    {
      result = false;
      ToastUtils.show(c.getApplicationContext(), c.getResources().getString(resId));
    }
    return result;
  }
  
  public static class LoginStatusEvent
  {
    /**
     * Codes posted in this class: 1 for login success, 2 for logout success, -1 for either
     * failure.
     */
    public int status = -1;
    
    public LoginStatusEvent(int status)
    {
      this.status = status;
    }
    
    public boolean isLoginSuccess()
    {
      return this.status == 1;
    }
    
    public boolean isLoggedOut()
    {
      return this.status == 2;
    }
  }
}
