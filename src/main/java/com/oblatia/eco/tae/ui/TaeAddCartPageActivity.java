/*
 * Shows a full-width dialog screen that hosts the trade SDK's add-to-cart H5 page for the item in
 * a NotificationDo passed through the launch intent. onCreate reads the notification from the
 * extras and shows the loading view over a hidden WebView. It then calls showAddCartPage, which
 * hands that WebView and an EcoTaeBaseWebViewClient to AlibcTrade.show. The client reports back
 * through onPageChange and onError, which swap the loading view and the WebView according to
 * network state. The trade callback closes the screen on a cart result or on any failure.
 */
package com.oblatia.eco.tae.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcAddCartPage;
import com.alibaba.baichuan.trade.biz.context.AlibcResultType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.eco.tae.R;
import com.oblatia.eco.tae.manager.EcoTaeBaseWebViewClient;
import com.oblatia.ecobase.manager.EcoNotificationManager;
import com.oblatia.ecobase.model.NotificationDo;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

/**
 * 加购车页面
 */
public class TaeAddCartPageActivity extends Activity implements EcoTaeBaseWebViewClient.onWebViewClientListener {
    /**
     * Hook read by every PatchProxy.proxy call in this class; when the proxy reports isSupported,
     * the patched result is returned and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Key shared by getCartPagerIntent when writing the extras and readNotificationFromIntent when
     * reading them, so both sides must use this same constant.
     */
    private static final String NOTIFICATION_KEY = "notification";
    /**
     * Set only from the launch extras; its itemId picks the item to add, and the same object is
     * handed to handleAddCartSuccess on a cart result.
     */
    private NotificationDo notification;
    private WebView webView;
    private LoadingView loadingView;
    /**
     * Created on the first showAddCartPage call and reused by later retries, so repeated loads
     * share one client.
     */
    private EcoTaeBaseWebViewClient webViewClient;

    /**
     * Despite the name, this also starts the activity: it stores the notification as a
     * Serializable under NOTIFICATION_KEY and delegates to launchAddCartActivity.
     */
    public static Intent getCartPagerIntent(Context context, NotificationDo notification) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, notification}, null, changeQuickRedirect, true, 515, new Class[]{Context.class, NotificationDo.class}, Intent.class);
        if (result.isSupported) {
            return (Intent) result.result;
        }
        Bundle b = new Bundle();
        b.putSerializable(NOTIFICATION_KEY, notification);
        return launchAddCartActivity(context, b);
    }

    /**
     * Starts this activity and returns the intent it used; NEW_TASK lets a non-Activity context
     * such as an application context start it, and CLEAR_TOP reuses an existing instance in the
     * task by removing the activities above it.
     */
    private static Intent launchAddCartActivity(Context context, Bundle b) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, b}, null, changeQuickRedirect, true, 516, new Class[]{Context.class, Bundle.class}, Intent.class);
        if (result.isSupported) {
            return (Intent) result.result;
        }
        Intent i = new Intent(context, TaeAddCartPageActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtras(b);
        context.startActivity(i);
        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 517, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // Must come before setContentView, because a window feature cannot be requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_cart);
        // Widens the window to the full screen width reported by DeviceUtils before any content
        // loads.
        adjustWindowWidth();
        readNotificationFromIntent(getIntent());
        webView = (WebView) findViewById(R.id.cart_webView);
        // The H5 page needs JavaScript, and the style injected by onPageChange through a
        // javascript: URL only runs with it enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        loadingView = (LoadingView) findViewById(R.id.loading_webview);
        loadingView.setVisibility(View.VISIBLE);
        // 加载中状态
        loadingView.setStatus(111101);
        // Stays invisible until onPageChange or onError finds the network available; until then
        // the loading view covers the area.
        webView.setVisibility(View.INVISIBLE);
        bindClickListeners();
        // Runs last because showAddCartPage and the client callbacks use webView and loadingView,
        // which must already be bound.
        addNotificationItemToCart();
    }

    /**
     * Turns notification.itemId into a string and opens the add-cart page for it; retryLoading
     * calls this again to restart the flow.
     */
    private void addNotificationItemToCart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 518, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty("" + notification.itemId)) {
            showAddCartPage(this, "" + notification.itemId);
        }
    }

    /**
     * Reads the current window attributes, sets the width to the screen width in pixels, and
     * writes them back with setAttributes, which applies the change to the window.
     */
    private void adjustWindowWidth() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 519, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = DeviceUtils.getScreenWidth(getApplicationContext());
        getWindow().setAttributes(params);
    }

    private void bindClickListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 520, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A tap on the loading view retries only when it is not in the loading status set in
        // onCreate, so taps during a load are ignored while a tap on the no-network status
        // reloads.
        loadingView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                // If AnnaReceiver takes over on entry, onIntercept is reported and the body is
                // skipped; otherwise each exit path, including the patched one, reports
                // onMethodExit.
                if (AnnaReceiver.onMethodEnter("com.oblatia.eco.tae.ui.TaeAddCartPageActivity$1", this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.eco.tae.ui.TaeAddCartPageActivity$1", this, "onClick", new Object[]{v}, "V");
                    return;
                }
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 527, new Class[]{View.class}, Void.TYPE).isSupported) {
                    AnnaReceiver.onMethodExit("com.oblatia.eco.tae.ui.TaeAddCartPageActivity$1", this, "onClick", null, "V");
                    return;
                }
                if (loadingView.getStatus() != 111101) {
                    retryLoading();
                }
                AnnaReceiver.onMethodExit("com.oblatia.eco.tae.ui.TaeAddCartPageActivity$1", this, "onClick", null, "V");
            }
        });
        // A tap on top_dialog_view just finishes the activity, with no cart result reported.
        findViewById(R.id.top_dialog_view).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.eco.tae.ui.TaeAddCartPageActivity$2", this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.eco.tae.ui.TaeAddCartPageActivity$2", this, "onClick", new Object[]{v}, "V");
                    return;
                }
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 528, new Class[]{View.class}, Void.TYPE).isSupported) {
                    AnnaReceiver.onMethodExit("com.oblatia.eco.tae.ui.TaeAddCartPageActivity$2", this, "onClick", null, "V");
                    return;
                }
                finish();
                AnnaReceiver.onMethodExit("com.oblatia.eco.tae.ui.TaeAddCartPageActivity$2", this, "onClick", null, "V");
            }
        });
    }

    /**
     * With network, this resets the loading status and restarts the add-cart flow; without it, the
     * loading view stays visible in the no-network status so the user can tap again.
     */
    private void retryLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 521, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (NetWorkStatusUtils.isNetworkAvailable(getApplicationContext())) {
            loadingView.setStatus(111101);
            addNotificationItemToCart();
        } else {
            ViewUtil.setVisible(loadingView, true);
            // 无网络状态
            loadingView.setStatus(30300001);
        }
    }

    /**
     * Opens the add-cart page for itemId in this activity's WebView in H5 mode; page events go
     * through webViewClient to this activity's onPageChange, onError and onUrlLoading.
     */
    private void showAddCartPage(Activity activity, String itemId) {
        if (PatchProxy.proxy(new Object[]{activity, itemId}, this, changeQuickRedirect, false, 522, new Class[]{Activity.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.H5, false);
        AlibcAddCartPage addCartPage = new AlibcAddCartPage(itemId);
        if (webViewClient == null) {
            webViewClient = new EcoTaeBaseWebViewClient(activity);
        }
        // Set on every call, so the reused client always reports to this activity.
        webViewClient.setWebViewClientListener(this);
        AlibcTrade.show(activity, webView, webViewClient, null, addCartPage, alibcShowParams, null, null, new AlibcTradeCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onTradeSuccess(AlibcTradeResult tradeResult) {
                if (PatchProxy.proxy(new Object[]{tradeResult}, this, changeQuickRedirect, false, 529, new Class[]{AlibcTradeResult.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Only a TYPECART result counts as added; any other success type leaves the screen
                // open.
                if (tradeResult.resultType.equals(AlibcResultType.TYPECART)) {
                    // 加购成功
                    EcoNotificationManager.getInstance().handleAddCartSuccess(notification);
                    finish();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (PatchProxy.proxy(new Object[]{new Integer(code), msg}, this, changeQuickRedirect, false, 530, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Every failure code closes the screen without calling the notification manager,
                // so the notification is not marked as added.
                finish();
            }
        });
    }


    /**
     * Without extras, notification stays null; a failed cast or deserialization is caught and
     * printed, which also leaves it null.
     */
    private void readNotificationFromIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 523, new Class[]{Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            try {
                notification = (NotificationDo) extras.getSerializable(NOTIFICATION_KEY);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Checks the network before anything else. Without network it shows the no-network status,
     * hides the WebView and returns without injecting anything. With network it reveals the
     * WebView, and on URLs containing action_tae=cart it appends a style element to head. That
     * style removes the padding around the sku actions and turns the confirm button into a
     * full-width block with square corners and a pink background.
     */
    @Override
    public void onPageChange(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 524, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!NetWorkStatusUtils.isNetworkAvailable(getApplicationContext())) {
            loadingView.setStatus(30300001);
            ViewUtil.setVisible(loadingView, true);
            ViewUtil.setVisible(webView, false);
            return;
        } else {
            ViewUtil.setVisible(loadingView, false);
            ViewUtil.setVisible(webView, true);
        }
        if (url.contains("action_tae=cart")) {
            webView.loadUrl(String.format("javascript:%s", "!(function(){var head=document.getElementsByTagName(\"head\")[0];var style=document.createElement(\"style\");style.innerHTML=\".sku .sku-actions { padding: 0; } .sku .has-action .confirm { display: block; width: 100%; border-radius: 0; background: #ff5793; }\";head.appendChild(style)})();"));
        }
    }

    /**
     * Uses the same visibility switch as onPageChange but injects nothing; with network available
     * the WebView is shown even after an error, so the page's own error content is what the user
     * sees.
     */
    @Override
    public void onError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 525, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (!NetWorkStatusUtils.isNetworkAvailable(getApplicationContext())) {
            loadingView.setStatus(30300001);
            ViewUtil.setVisible(loadingView, true);
            ViewUtil.setVisible(webView, false);
        } else {
            ViewUtil.setVisible(loadingView, false);
            ViewUtil.setVisible(webView, true);
        }
    }

    /**
     * Forwards every activity result to the auth CallbackContext, so flows started from within the
     * page receive their results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 526, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns false for every URL and has no patch hook, unlike the cart fragment, which claims
     * trade URLs.
     */
    @Override
    public boolean onUrlLoading(String url) {
        return false;
    }
}
