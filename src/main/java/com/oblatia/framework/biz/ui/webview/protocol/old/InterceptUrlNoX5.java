/*
 * Decides how navigations inside an Android WebView are handled, turning specially marked URLs
 * into native actions. handleShouldOverrideUrl checks each URL against a fixed order of markers:
 * external app schemes, event substrings, loading and title commands, order-detail rewriting, and
 * finally "xiyou::" messages carrying URL-encoded JSON whose code selects a toast, a jump through
 * WebViewParser, an EventBus post or finishing the activity. Share data in those messages goes
 * through handleShare and handleShareBack, which step the WebView back through its history or
 * finish the activity. The views and parser given to the constructor are shared by all these paths
 * and are null-checked at each use.
 */
package com.oblatia.framework.biz.ui.webview.protocol.old;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.webview.WebViewDO;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.biz.ui.webview.WebViewParser;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.uriprotocol.UriInterpreter;
import com.oblatia.framework.uriprotocol.UriParam;
import com.oblatia.framework.uriprotocol.UriPath;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * Holds only references to one activity, its WebView, loading view, title view and parser; no
 * other state is kept between calls.
 */
public class InterceptUrlNoX5 {

    /**
     * Used only as the tag for the debug logs of received "xiyou::" messages.
     */
    private static final String TAG = "InterceptUrl";
    private LoadingView mLoadingView;
    private TextView tvTitle;
    private WebView mWebview;
    /**
     * Used to finish the activity, to reach the application context for user-id lookups, to check
     * packages and to build the share dialog; unlike the views it is never null-checked.
     */
    public Activity mContext;

    /**
     * The WebView, loading view, title view and parser may be null, since every later use checks
     * them before touching them.
     */
    public InterceptUrlNoX5(Activity activity, WebView webview, LoadingView loadingView, TextView titleView, WebViewParser webViewParser) {
        this.mContext = activity;
        this.mWebview = webview;
        this.mLoadingView = loadingView;
        this.tvTitle = titleView;
        this.webViewParser = webViewParser;
    }

    /**
     * Seven characters long; that length is cut from the front of the URL before the rest is split
     * on "::".
     */
    public static final String MARK_HEADER = "xiyou::";//带此标示的才可以拦截

    //返回false表示未拦截
    //返回true表示拦截
    public boolean handleShouldOverrideUrl(Activity context, final String url) {
        // Any exception thrown below, such as malformed JSON or a payload with no second "::"
        // part, is caught, and control falls through to the final return true.
        try {
            if (url != null) {
                // For each registered external scheme that prefixes the URL, the package check
                // runs, and a failed check opens the app and returns false at once.
                for (int i = 0; i < UriInterpreter.appOutScheme.size(); i++) {
                    if (url.startsWith(UriInterpreter.appOutScheme.get(i))) {
                        if (!PackageUtil.isPackageInstalled(mContext, mContext.getPackageName())) {
                            PackageUtil.openApp(context, mContext.getPackageName());
                            return false;
                        }
                    }
                }

            }
            // Posts event 3 without returning, so the URL is still tested against every later
            // marker.
            if (url.contains("cid=7")) {
                WebViewEvent event = new WebViewEvent(3);
                EventBus.getDefault().post(event);
            }
            // xiyou://backToApp,表示返回app
            if (url.contains("xiyou://backToApp")) {
                WebViewEvent event = new WebViewEvent(1);
                EventBus.getDefault().post(event);
                mContext.finish();
                return false;
            }

            // xiyou://myTrial::nodata,隐藏webview并显示无数据
            if (url.contains("xiyou://myTrial::nodata")) {
                if (mWebview != null) {
                    mWebview.setVisibility(View.GONE);
                }
                if (mLoadingView != null) {
                    mLoadingView.setStatus(mContext, 20200001);
                }
                return true;
            }

            // Returns false with no other action, so the URL skips every later check.
            if (url.contains("xiyou://noWave")) {
                return false;
            }

            // xiyou://starAnimation,表示开始加载动画
            if (url.contains("xiyou://starAnimation")) {
                if (mLoadingView != null) {
                    mLoadingView.setStatus(mContext, 111101);
                }
                return false;
            }

            // xiyou://stopAnimation,表示停止加载动画
            if (url.contains("xiyou://stopAnimation")) {
                if (mLoadingView != null) {
                    mLoadingView.hide();
                }
                return false;
            }

            //标题
            String decodeUrl = URLDecoder.decode(url, "utf-8");
            if (decodeUrl.contains("xiyou://title:")) {
                if (tvTitle != null) {
                    tvTitle.setText(decodeUrl.substring(14));
                }
                return false;
            }
            // When this returns true it has already loaded the rewritten order page, so the
            // original URL is reported as false.
            if (filterTaobaoOrderDetailUrl(url)) {
                return false;
            }

            // xiyou::  拦截特殊的url来达成js通信
            if (url.contains(MARK_HEADER)) {
                if (mWebview != null) {
                    mWebview.setVisibility(View.VISIBLE);
                }
                LogUtils.d(TAG, "返回" + MARK_HEADER + "结果为：" + url);
                // For "xiyou::success::%7B%22code%22%3A1000%7D" the cut leaves
                // "success::%7B...%7D", so array[0] is "success" and array[1] holds the
                // still-encoded JSON.
                String[] array = url.substring(MARK_HEADER.length(), url.length()).split("::");  // xiyou::作为标示符，后面跟着success或者failure的呼叫。然后::符号为分隔
                if (array[0].equals("success")) {//返回是成功结果
                    String json = URLDecoder.decode(array[1]);//解码
                    WebViewDO webViewDO = JSON.parseObject(json, WebViewDO.class);//转WebViewDO
                    // Code and message come from the fastjson mapping, while the 1020 dialog later
                    // re-reads the raw JSON with org.json to get the nested "data" object.
                    final int code = webViewDO.getCode();
                    final String message = webViewDO.getMessage();
                    // Share handling runs for every success payload before the switch, so a
                    // positive b_count steps the history back even when the code only closes the
                    // page or shows a toast.
                    LogUtils.d(TAG, "返回成功code：" + code + "   message为：" + message);

                    // 处理分享
                    if (!handleShare(context, webViewDO)) {
                        // 分享处理需要拦截就return
                        return false;
                    }
                    // A final copy of the raw JSON, so the anonymous dialog listener in case 1020
                    // can re-parse it after the user answers.
                    final String strJson = json;

                    // Most cases return false; case 1023 and any unlisted code only leave the
                    // switch and reach the method's final return true.
                    switch (code) {
                        case 1000: //关闭页面
                            // An empty or null message shows no toast; every toast case below
                            // follows the same rule.
                            if (!StringUtils.isEmpty(message)) {
                                ToastUtils.show(context, message);
                            }
                            // Toasts and most finishes use the activity passed in, while user-id
                            // lookups, the dialog and the failure branch use the stored mContext.
                            context.finish();
                            return false;
                        case 1001:// 跳转任务页并关闭
                            if (!StringUtils.isEmpty(message)) {
                                ToastUtils.show(context, message);
                            }

                            // The jump is requested before finish, so the new page is started from
                            // this activity while it is still open.
                            if (webViewParser != null) {
                                webViewParser.jump(UriPath.youbiDetailTaskPath);
                            }
                            context.finish();
                            return false;
                        case 1002: //跳转到地址管理页面
                            if (!StringUtils.isEmpty(message)) {
                                ToastUtils.show(context, message);
                            }
                            if (webViewParser != null) {
                                webViewParser.jump(UriPath.receivingAddressPath);
                            }
                            return false;
                        case 1003: //跳转到注册登录

                            if (!StringUtils.isEmpty(message)) {
                                ToastUtils.show(context, message);
                            }
                            if (webViewParser != null) {
                                // A non-positive user id sends the jump to the login path;
                                // otherwise it goes to the user info path; cases 1010, 1011 and
                                // 1013 use the same test with their own targets.
                                if (BeanManager.getInstance().getUserId(mContext.getApplicationContext()) <= 0) {
                                    webViewParser.jump(UriPath.loginPath);
                                } else {
                                    webViewParser.jump(UriPath.userInfoPath);
                                }
                            }
                            context.finish();
                            return false;
                        case 1004: //提示并关闭页面
                            if (!StringUtils.isEmpty(message)) {
                                ToastUtils.show(context, message);
                            }
                            context.finish();
                            return false;
                        case 1008://仅提示信息,不关闭
                            if (!StringUtils.isEmpty(message)) {
                                ToastUtils.show(context, message);
                            }
                            return false;
                        case 1021://跳转到绑定界面
                            if (webViewParser != null) {
                                String type = webViewDO.getType();
                                // Any type containing "phone", such as "bindphone", goes to the
                                // phone binding path; an empty, null or other type goes to the
                                // general binding path.
                                if (!StringUtils.isEmpty(type) && type.contains("phone")) {
                                    webViewParser.jump(UriPath.bindPhonePath);
                                } else {
                                    webViewParser.jump(UriPath.bindUiPath);
                                }

                            }
                            return false;
                        case 1009://发送事件并关闭页面

                            if (!StringUtils.isEmpty(message)) {
                                ToastUtils.show(context, message);
                            }
                            WebViewEvent event = new WebViewEvent(1);
                            EventBus.getDefault().post(event);
                            context.finish();
                            return false;
                        case 1010:
                            if (!StringUtils.isEmpty(message)) {
                                ToastUtils.show(context, message);
                            }
                            if (webViewParser != null) {
                                if (BeanManager.getInstance().getUserId(mContext.getApplicationContext()) <= 0) {
                                    webViewParser.jump(UriPath.loginPath);
                                } else {
                                    webViewParser.jump(UriPath.recordPath);
                                }
                            }
                            context.finish();
                            return false;
                        case 1011:
                            if (!StringUtils.isEmpty(message)) {
                                ToastUtils.show(context, message);
                            }
                            if (webViewParser != null) {
                                if (BeanManager.getInstance().getUserId(mContext.getApplicationContext()) <= 0) {
                                    webViewParser.jump(UriPath.loginPath);
                                } else {
                                    webViewParser.jump(UriPath.treasurePath);
                                }
                            }
                            context.finish();
                            return false;
                        case 1012://1012跳登录页
                            if (!StringUtils.isEmpty(message)) {
                                ToastUtils.show(context, message);
                            }
                            if (webViewParser != null) {
                                webViewParser.jump(UriPath.loginPath);
                            }
                            return false;
                        case 1013:

                            if (!StringUtils.isEmpty(message)) {
                                ToastUtils.show(context, message);
                            }
                            if (webViewParser != null) {
                                if (BeanManager.getInstance().getUserId(mContext.getApplicationContext()) <= 0) {
                                    webViewParser.jump(UriPath.loginPath);
                                } else {
                                    webViewParser.jump(UriPath.circlesPath);
                                }
                            }
                            context.finish();
                            return false;
                        case 1015: //仅提示信息,不关闭
                            if (!StringUtils.isEmpty(message)) {
                                ToastUtils.show(context, message);
                            }
                            return false;
                        case 1020://1020自动弹出 分享
                            // The dialog is shown and the method returns false straight away; the
                            // listener runs later, only when the user presses a button.
                            XiuAlertDialog dialog = new XiuAlertDialog(mContext, "提示", message);
                            dialog.setButtonOkText("确认并分享");
                            dialog.setButtonCancelText("    取消     ");
                            dialog.show();


                            dialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
                                @Override
                                public void onOk() {
                                    try {
                                        // Confirming maps the nested "data" object to a second
                                        // WebViewDO and runs the full share handling on it;
                                        // without a "data" key nothing happens.
                                        JSONObject jsonobj = new JSONObject(strJson);
                                        if (jsonobj.has("data")) {
                                            String data = jsonobj.getJSONObject("data").toString();
                                            WebViewDO shareDO = JSON.parseObject(data, WebViewDO.class);
                                            handleShare(context, shareDO);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onCancle() {
                                    try {
                                        JSONObject jsonobj = new JSONObject(strJson);
                                        if (jsonobj.has("data")) {
                                            String data = jsonobj.getJSONObject("data").toString();
                                            WebViewDO shareDO = JSON.parseObject(data, WebViewDO.class);
                                            // Cancelling only replays the back steps from the
                                            // nested data's b_count, skipping the share listener.
                                            handleShareBack(shareDO.getB_count());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                            return false;
                        case 1023://1023 跳转任务页并关闭
                            // Passes "2" under the message-type key to the task page, then breaks
                            // rather than returning, so the method ends with true.
                            JSONObject obj = null;
                            obj = new JSONObject();
                            obj.put(UriParam.isFromMsgTypeKey, "2");
                            if (webViewParser != null) {
                                webViewParser.jump(UriPath.youbiDetailTaskPath, obj);
                            }
                            context.finish();
                            break;
                        case 1050://1050跳转到圈子话题
                            obj = new JSONObject();
                            // Both values are sent as strings, so an id of 42 and category of 7
                            // travel as "42" and "7".
                            obj.put(UriParam.topicIdKey, webViewDO.getId() + "");
                            obj.put(UriParam.blockIdKey, webViewDO.getCategory() + "");
                            if (webViewParser != null) {
                                webViewParser.jump(UriPath.circlesGroupTopicPath, obj);
                            }
                            return false;
                        case 2000://跳转到用户首页
                            int userid = webViewDO.getId();
                            JSONObject user_obj;
                            // An id of 0 opens the current user's own homepage, using the stored
                            // user id as the friend id; any other id opens that user's page.
                            if (userid == 0) {
                                user_obj = new JSONObject();
                                user_obj.put(UriParam.friendIdKey, BeanManager.getInstance().getUserId(mContext.getApplicationContext()) + "");
                                user_obj.put(UriParam.formIdKey, "0");
                                if (webViewParser != null) {
                                    webViewParser.jump(UriPath.personalHomepagePath, user_obj);
                                }
                            } else {
                                user_obj = new JSONObject();
                                user_obj.put(UriParam.friendIdKey, userid + "");
                                user_obj.put(UriParam.formIdKey, "0");
                                if (webViewParser != null) {
                                    webViewParser.jump(UriPath.personalHomepagePath, user_obj);
                                }
                            }

                            return false;
                        case 3000://调用 淘宝详情页
                            String itemId = webViewDO.getItem_id();
                            int shop_type = webViewDO.getShop_type();
                            JSONObject taeobj = new JSONObject();
                            taeobj.put(UriParam.itemIdKey, itemId + "");
                            taeobj.put(UriParam.shopTypeKey, shop_type + "");
                            if (webViewParser != null) {
                                webViewParser.jump(UriPath.taeItemDetailPath, taeobj);
                            }

                            return false;
                        case 3001://呼叫淘宝订单页面

                            itemId = webViewDO.getItem_id();
                            int coutity = webViewDO.getQuantity();
                            String skuId = webViewDO.getSku_id();
                            int coin_amount = webViewDO.getCoin_amount();
                            JSONObject taetaoobj = new JSONObject();
                            // Unlike the other cases these parameters use literal key names, and
                            // quantity and coin_amount stay numeric in the JSON.
                            taetaoobj.put("item_id", itemId);
                            taetaoobj.put("quantity", coutity);
                            taetaoobj.put("sku_id", skuId);
                            taetaoobj.put("coin_amount", coin_amount);
                            if (webViewParser != null) {
                                webViewParser.jump(UriPath.taeOrderPostPath, taetaoobj);
                            }
                            return false;
                        case 4000://进入其他web页面
                            String webUrl = webViewDO.getUrl();
                            JSONObject webobj = new JSONObject();
                            webobj.put(UriParam.urlKey, webUrl + "");
                            if (webViewParser != null) {
                                webViewParser.jump(UriPath.webviewPath, webobj);
                            }
                            return false;
                        default:
                            break;
                    }

                } else if (array[0].equals("failure")) {
                    // The failure payload is read with org.json only; a missing code stays 0 and a
                    // missing message stays empty, so neither toast nor jump happens for "{}".
                    String json = URLDecoder.decode(array[1]);//解码
                    JSONObject jsonObject = new JSONObject(json);
                    int code = 0;
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    }
                    String msg = "";
                    if (jsonObject.has("message")) {
                        msg = jsonObject.getString("message");
                    }
                    if (!StringUtils.isEmpty(msg)) {
                        ToastUtils.show(context, msg);
                    }
                    // Codes 3 to 7, 12 and 13 send the user to login and close this activity after
                    // the toast.
                    switch (code) {
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 12:
                        case 13:
                            if (webViewParser != null) {
                                webViewParser.jump(UriPath.loginPath);
                            }
                            mContext.finish();
                            break;
                        default:
                            break;

                    }

                    // Code 1009 posts event 2; whether or not it matches, the failure branch
                    // returns false.
                    if (code == 1009) {
                        WebViewEvent event = new WebViewEvent(2);
                        EventBus.getDefault().post(event);
                        return false;
                    }
                    return false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for a URL that matches no marker, after a caught exception, for success codes
        // that only break, and when the part after "xiyou::" is neither "success" nor "failure".
        return true;
    }

    private WebViewParser webViewParser;

    /**
     * 处理分享事件
     *
     * @param context
     * @param webViewDO 点分享所带的字段
     * @return true: 不拦截，继续流程  false: 拦截掉，不再继续
     */
    private boolean handleShare(Activity context, WebViewDO webViewDO) {
        // Back steps run before the listener is told, so the WebView may already have moved back
        // or the activity begun finishing when the listener handles the share.
        try {
            // 处理返回操作
            handleShareBack(webViewDO.getB_count());
            // The listener comes from the WebViewController singleton; when none is set only the
            // back steps happen.
            if (WebViewController.getInstance().getWebViewListener() != null) {
                WebViewController.getInstance().getWebViewListener().handleShare(context, webViewDO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned on every path, including after a caught exception.
        return true;
    }

    /**
     * 分享后的返回处理
     *
     * @param backCount
     */
    private void handleShareBack(int backCount) {
        // Each step goes back one history entry while the WebView can go back, and finishes the
        // activity otherwise; zero or a negative count does nothing.
        if (backCount > 0) {
            for (int i = 0; i < backCount; i++) {
                if (mWebview != null && mWebview.canGoBack()) {
                    mWebview.goBack();
                } else {
                    mContext.finish();
                }
            }
        }
    }


    /**
     * 过滤淘宝订单详情
     *
     * @param url
     * @return true:是，拦截掉，  false：否，需要后续处理
     */
    private boolean filterTaobaoOrderDetailUrl(String url) {
        // Returns true whenever both markers are present, even if no order id could be cut out.
        boolean isTaobaoOrderDetailUrl = false;
        int indexStart = 0;
        int indexEnd = url.length();

        // Both markers must appear with a leading '?', so "?ttid=a&orderId=5" does not match and
        // the method returns false.
        if (url.contains("?ttid=") && url.contains("?orderId=")) {
            indexStart = url.indexOf("?orderId=");
            int index = url.indexOf("&", indexStart);
            // The id ends at the first '&' after "?orderId=", or at the end of the URL when none
            // follows.
            indexEnd = index != -1 ? index : indexEnd;
            if (indexEnd > indexStart) {
                // 开始组装淘宝订单详情，只取orderId的值
                String orderId = getTaoBaoOrderDetailUrl(url.substring(indexStart + "?orderId=".length(), indexEnd));
                if (mWebview != null) {
                    mWebview.loadUrl(orderId);
                }
            }
            isTaobaoOrderDetailUrl = true;
        }
        return isTaobaoOrderDetailUrl;
    }

    private String getTaoBaoOrderDetailUrl(String orderId) {
        // Builds the mobile order-detail page URL with the extracted id and a fixed archive=0
        // parameter.
        return "http://h5.m.taobao.com/awp/mtb/mtb.htm#!/awp/mtb/odetail.htm?orderId=" + orderId + "&archive=0";
    }
}
