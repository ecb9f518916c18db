package com.oblatia.framework.ui.protocol;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.quavolix.media.player.client.util.Utils;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.framework.base.FrameworkActivity;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.imageuploader.ImageUploader;
import com.oblatia.framework.imageuploader.ImageUploaderResultListener;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.imageuploader.result.ImageUploaderResult;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.keyboard.KeyboardController;
import com.oblatia.framework.ui.pay.OnPayListener;
import com.oblatia.framework.ui.pay.PayController;
import com.oblatia.framework.ui.pay.SubmitOrderModel;
import com.oblatia.framework.ui.subscribe.SubscribeSDK;
import com.oblatia.framework.ui.utils.PermissionUtil;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.utils.ZXingUtil;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.webview.MyhFollowEvent;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.framework.ui.webview.impl.PhotoPreviewController;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.util.BitmapUtil;
import com.oblatia.framework.util.CacheDisc;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolWebViewImp extends ProtocolWebBaseImp {

    /**
     * Set to 1 only while a WeChat payment started here is waiting for its result, and back to 0
     * when the pay listener reports.
     */
    private int isWechatPaying;//微信支付标识
    /**
     * Same rule as isWechatPaying, for the Alipay branch.
     */
    private int isZfbPaying = 0;//支付宝支付标识（是否正在支付中）
    /**
     * Captured once when the object is built. The goback handlers return early if it is still
     * null.
     */
    private Context mContext = QuavolixFramework.getContext();

    /**
     * 调起设备支付
     */
    public void handleOblatiaPay(final int payType, String order_info, int next_step, String publicInfo, String publicType, final CustomWebView webView, final Object callback) {
        // Every failure in this method, including malformed order_info for payType 1, ends in the
        // catch below. In that case the caller gets no callback and the web view gets no dispatch.
        try {
            // Both flags are cleared before any branch runs, so a new request always starts from
            // "not paying".
            isWechatPaying = 0;
            isZfbPaying = 0;
            LogUtils.i("ProtocolWebViewImp", "handleOblatiaPay:");
            Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getCurrentActivity();
            // payType 2 is the Alipay path. PayController is called with channel 1 here and
            // channel 2 for payType 1, so the two numbering schemes must not be mixed up. Any
            // other payType does nothing.
            if (payType == 2) {
                final SubmitOrderModel model = new SubmitOrderModel();
                model.order_info = order_info;
                // The same order_info string goes into both fields of the model.
                model.html = order_info;
                // With no current activity neither pay branch starts, and no result is ever sent
                // back.
                if (activity != null) {
                    // next_step 1 skips the PayController flow. It hands order_info to an outside
                    // app and returns without waiting for a payment result.
                    if (next_step == 1) {
                        //是否安装支付宝
                        boolean isPackage = DeviceUtils.isPackageInstalled(mContext, "com.eg.android.AlipayGphone");
                        //支付宝未安装
                        if (!isPackage) {
                            ToastUtils.showToastDefault(QuavolixFramework.getContext(), "您未安装支付宝");
                            final HashMap<String, Object> map = new HashMap<String, Object>();
                            // -5 is the code for both "Alipay not installed" and "could not
                            // launch". The caller cannot tell these two cases apart from the code
                            // alone.
                            map.put("errorCode", -5);
                            if (callback != null && callback instanceof CommomCallBack) {
                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((CommomCallBack) callback).onResult(JSON.toJSONString(map));
                                    }
                                });
                            }
                            // In this early exit only a CommomCallBack caller is told. A web-view
                            // caller gets nothing.
                            return;
                        }

                        boolean result = WebViewActivity.enterActivityOutsideBoolean(
                                QuavolixFramework.getContext(), order_info);
                        //跳转支付宝异常
                        if (!result) {
                            ToastUtils.showToastDefault(QuavolixFramework.getContext(), "跳转失败，请稍后重试");
                            final HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("errorCode", -5);
                            if (callback != null && callback instanceof CommomCallBack) {
                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((CommomCallBack) callback).onResult(JSON.toJSONString(map));
                                    }
                                });
                            }
                            return;
                        } else {
                            // Only a successful launch is reported to analytics. The public_*
                            // values are concatenated with "", so null arrives as the text "null".
                            HashMap<String, Object> params = new HashMap<String, Object>();
                            params.put("action", "1");
                            params.put("event", "dy_zdxf");
                            params.put("subscribe_type", SubscribeSDK.getInstance().getLastCheckTime());
                            params.put("public_type", publicType + "");
                            params.put("public_info", publicInfo + "");
                            GaController.getInstance(QuavolixFramework.getContext()).onEvent("/event", params);
                            return;
                        }
                    }

                    // Set just before pay() and cleared first thing in onResult, so it stays 1
                    // exactly while the SDK call is outstanding.
                    isZfbPaying = 1;
                    PayController.getInstance().pay(activity, 1, model, new OnPayListener() {
                        @Override
                        public void onResult(final SubmitOrderModel submitOrderModel) {
                            isZfbPaying = 0;
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            // The result is built on the main thread. The CommomCallBack is then
                            // posted once more, so it runs on a later main-loop turn than the map
                            // building.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    // A null model means no result came back: errorCode -1 and
                                    // empty strings.
                                    if (submitOrderModel == null) {
                                        map.put("errorCode", -1);
                                        map.put("errorMsg", "");
                                        map.put("result", "");
                                    } else {
                                        // errorCode carries out_trade_no. errorMsg repeats
                                        // pay_result only when that code is non-zero, and is empty
                                        // on 0.
                                        map.put("errorCode", submitOrderModel.out_trade_no);
                                        map.put("errorMsg", submitOrderModel.out_trade_no != 0 ? submitOrderModel.pay_result : "");
                                        map.put("result", submitOrderModel.pay_result);
                                    }
                                    if (callback != null && callback instanceof CommomCallBack) {
                                        Handler mainHandler = new Handler(Looper.getMainLooper());
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((CommomCallBack) callback).onResult(JSON.toJSONString(map));
                                            }
                                        });
                                    } else {
                                        // Without a CommomCallBack, the result goes to the page
                                        // through the JS bridge on "/oblatia/pay".
                                        OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView), "/oblatia/pay", JSON.toJSONString(map));
                                    }
                                }
                            });
                        }
                    });
                }
            } else if (payType == 1) {
                // order_info must be a JSON object string here, unlike the raw string used for
                // Alipay. A parse error skips the payment without any reply.
                SubmitOrderModel model = new SubmitOrderModel(new JSONObject(order_info));
                if (activity != null) {
                    isWechatPaying = 1;
                    PayController.getInstance().pay(activity, 2, model, new OnPayListener() {
                        @Override
                        public void onResult(final SubmitOrderModel model) {
                            isWechatPaying = 0;
                            // Unlike the Alipay branch, the map is built on whatever thread the
                            // pay listener calls back on. Only the CommomCallBack delivery is
                            // moved to the main thread.
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            if (model == null) {
                                map.put("errorCode", -1);
                                map.put("errorMsg", "");
                                map.put("result", "");
                            } else {
                                map.put("errorCode", model.out_trade_no);
                                map.put("errorMsg", model.out_trade_no != 0 ? model.pay_result : "");
                                map.put("result", model.pay_result);
                            }
                            if (callback != null && callback instanceof CommomCallBack) {
                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((CommomCallBack) callback).onResult(JSON.toJSONString(map));
                                    }
                                });
                            } else {
                                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView), "/oblatia/pay", JSON.toJSONString(map));
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开资讯评论
     */
    public void handleNewsCommentOpen(int topicId) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleNewsCommentOpen:");
            // Ids of zero or below are dropped without posting an event.
            if (topicId > 0) {
                EventBus.getDefault().post(new WebViewEvent(18, topicId + "", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拉起我的收藏
     */
    public void handleMyFavor(String url) {
        LogUtils.i("ProtocolWebViewImp", "handleMyFavor:");
        // A null or empty url opens nothing.
        if (!StringUtils.isEmpty(url)) {
            WebViewParams params = WebViewParams.newBuilder()
                    .withUrl(url).withTitle("我的收藏").withUseWebTitle(false)
                    .withIgnoreNight(true).withRefresh(false).withShowTitleBar(true)
                    .build();
            WebViewActivity.enterActivity(mContext.getApplicationContext(), params);
        }
    }

    public void handleDeviceNetwork(CustomWebView webView, final Object object) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleDeviceNetwork:");
            final HashMap<String, Integer> map = new HashMap<String, Integer>();
            int statusByNet = getStatusByNet(mContext);
            int enableByNet = getEnableByNet(mContext);
            map.put("state", statusByNet);
            map.put("enable", enableByNet);
            // Results go either to a CommomCallBack, posted to the main thread, or to the page via
            // the JS bridge. The same split is used by most handlers below.
            if (object != null && object instanceof CommomCallBack) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((CommomCallBack) object).onResult(JSON.toJSONString(map));
                    }
                });
            } else {
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView), "/device/network", JSON.toJSONString(map));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取开关配置，回传给调用方
     */
    public void handleDoor(String key, final Object object) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleDoor:");
            String content = DoorHelper.getValue(mContext, key);
            // When the key has no value, "{}" is sent, so the receiver always gets a JSON object
            // text rather than an empty reply.
            if (StringUtils.isNull(content)) {
                content = "{}";
            }
            if (object != null && object instanceof CommomCallBack) {
                final String contentFinal = content;
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((CommomCallBack) object).onResult(contentFinal);
                    }
                });
            } else {
                // This dispatch uses the default web view, because no web view is passed in.
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(), "/door", content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 异步读取配置
     */
    public void handleGetConfig(final String key, final Object object, final CustomWebView webView) {
        LogUtils.i("ProtocolWebViewImp", "handleGetConfig:" + key);
        // The work runs on the "opt" task queue, so the calling thread is never blocked, and the
        // reply comes from that worker.
        TaskManager.getInstance().submit("opt", new Runnable() {
            @Override
            public void run() {
                doGetConfig(key, object, webView);
            }
        });
    }

    /**
     * 全屏截取右滑返回手势
     */
    public void handleFullPopGesture(int type) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleFullPopGesture:");
            if (getCurrentActivity() instanceof FrameworkActivity) {
                FrameworkActivity frameworkActivity = (FrameworkActivity) getCurrentActivity();
                // Only 1 and 0 are acted on. Other values, and activities that are not a
                // FrameworkActivity, leave the gesture as it is.
                if (type == 1) {
                    frameworkActivity.setSwipeEdgeSize(0);
                } else if (type == 0) {
                    frameworkActivity.forceSwipeEdge();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏右上角浮层
     */
    public void handleHideRightTopLayer() {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleHideRightTopLayer:");
            WebViewController.getInstance().handleHideRightTopLayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新小工具顶栏
     */
    public void handleMiniToolTopBar(Object webViewActivity, HashMap<String, String> params) {
        // Calls with anything other than a WebViewActivity are ignored.
        if (webViewActivity != null && webViewActivity instanceof WebViewActivity) {
            ((WebViewActivity) webViewActivity).updateMiniToolTopbar(params);
        }
    }

    public void handleMiniToolMore(Object webViewActivity, String data) {
        if (webViewActivity != null && webViewActivity instanceof WebViewActivity) {
            ArrayList<String> params = new ArrayList<String>();
            try {
                // Only the "name" field of each object element is kept. Non-object elements are
                // skipped, and an object without "name" adds an empty string. Malformed JSON
                // leaves the menu unchanged.
                JSONArray jsonArray = new JSONArray(data);
                int i = 0;
                int length = jsonArray.length();
                while (i < length) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject != null) {
                        params.add(jsonObject.optString("name"));
                    }
                    i++;
                }
                ((WebViewActivity) webViewActivity).updateMiniToolMore(params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 多图预览
     */
    public void handleGallery(int currentItem, String data) {
        try {
            // Each array element is turned into a string in order. currentItem is passed through
            // unchecked against the list size.
            JSONArray jsonArray = new JSONArray(data);
            LogUtils.i("ProtocolWebViewImp", "handleGallery:");
            ArrayList<String> images = new ArrayList<String>();
            for (int i = 0, length = jsonArray.length(); i < length; i++) {
                images.add(jsonArray.optString(i));
            }
            PhotoPreviewController.getInstance().handlePreview(mContext, currentItem, images);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * webview 展现本地内容
     */
    public void handleLocalWeb(String url, CustomWebView webView, Object object, String localType) {
        try {
            LogUtils.s("ProtocolWebViewImp", "handleLocalWeb keyPath:" + localType);
            // Only localType is used to open the page.
            WebViewActivity.enterActivity(mContext, localType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回退页面，back为0时按1处理
     */
    public void handleGoback(int back) {
        LogUtils.i("ProtocolWebViewImp", "handleGoback:");
        if (mContext == null) {
            return;
        }
        // 0 is treated as 1, so a call without a count still goes back one page.
        ProtocolUIManager.getInstance().handleGoBack(back == 0 ? 1 : back);
    }

    public void handleGobackTop() {
        LogUtils.i("ProtocolWebViewImp", "handleGobackTop:");
        if (mContext == null) {
            return;
        }
        ProtocolUIManager.getInstance().handleGoBackTop();
    }


    public void handleGobackDismiss() {
        LogUtils.i("ProtocolWebViewImp", "handleGobackDismiss:");
        if (mContext == null) {
            return;
        }
        ProtocolUIManager.getInstance().handleGoBackDismiss();
    }

    /**
     * 变更webview背景透明度
     */
    public void handleMaskViewAlpha(double alphaVal, CustomWebView webView) {
        LogUtils.i("ProtocolWebViewImp", "handleMaskViewAlpha:");
        // alphaVal is taken as a 0..1 fraction and scaled to 0..255. For example, 0.5 gives 127.5,
        // which the cast truncates to 127.
        int alpha = (int) (alphaVal * 255);
        CustomWebView wv = getWebView(webView);
        if (wv != null) {
            // Colour 0 installs a fully transparent background first. The alpha on the next line
            // is then applied to that drawable.
            wv.setBackgroundColor(0);
            wv.getBackground().setAlpha(alpha);
        }
    }

    /**
     * 设置地址信息
     */

    public void handleMapSet(String data) {
        LogUtils.i("ProtocolWebViewImp", "handleMapSet:" + data);
        MapGetSetManager mapGetSetManager = new MapGetSetManager(mContext);
        mapGetSetManager.handleMapSet(data);
    }

    /**
     * 获取地址
     */
    public void handleMapGet(final String wrapperId, final Object object, final CustomWebView webView, boolean isMallLocation) {
        try {
            MapGetSetManager mapGetSetManager = new MapGetSetManager(mContext);
            mapGetSetManager.handleMapGet(wrapperId, isMallLocation, new CommomCallBack() {
                @Override
                public void onResult(final Object resultObj) {
                    // The map manager's result is expected to be a String. The callback runs on
                    // the thread the manager reports on, with no main-thread post.
                    final String res = (String) resultObj;
                    if (object != null && object instanceof CommomCallBack) {
                        ((CommomCallBack) object).onResult(res);
                    } else {
                        OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView), "/map/get", res);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转设置医院
     */
    public void handleMineHospital() {
        try {
            ProtocolInterpreter.getDefault().create(IUI.class).jumpToSetHospital();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关注状态切换
     */
    public void handleFollowStatusChanged(int userId, int status, com.alibaba.fastjson.JSONObject iconJson) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleFollowStatusChanged:");
            String iconJsonStr = null;
            if (iconJson != null) {
                iconJsonStr = iconJson.toString();
            }
            // Status 1 and 4 both post event type 0. Every other status posts type 1.
            if (status == 1 || status == 4) {
                EventBus.getDefault().post(new MyhFollowEvent(0, userId, true, iconJsonStr, false));
            } else {
                EventBus.getDefault().post(new MyhFollowEvent(1, userId, true, iconJsonStr, false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成二维码并上传，回传图片地址
     */
    public void handleCreateQrcode(final String options, final int width, final int height, final CustomWebView webView) {
        LogUtils.i("ProtocolWebViewImp", "handleCreateQrcode:" + options + ",width:" + width + ",height:" + height);
        ThreadUtil.addTask(QuavolixFramework.getContext(), new ThreadUtil.ITasker() {

            @Override
            public Object onExcute() {
                try {
                    Bitmap qrcode = ZXingUtil.createQrCode(options, width, height);
                    // The file name is derived from the QR content, so the same options string
                    // always maps to the same file name.
                    String fileName = Utils.base64(options);
                    boolean isSuc = BitmapUtil.saveBitmap(QuavolixFramework.getContext(), qrcode, fileName, 0, Integer.MAX_VALUE);
                    if (isSuc) {
                        return fileName;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Null means either generation or saving failed. onFinish turns that into an error
                // reply.
                return null;
            }

            @Override
            public void onFinish(Object obj) {
                try {
                    if (obj == null) {
                        LogUtils.i("ProtocolWebViewImp", "二维码路径：" + obj);
                        JSONObject json = new JSONObject();
                        json.put("error", "Create QrCode error in client.");
                        // The error reply goes to the default web view, not to the webView
                        // argument used by the upload replies.
                        OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(), "qrcode/create", json.toString());

                    } else {
                        LogUtils.i("ProtocolWebViewImp", "二维码路径：" + obj);
                        // The path is rebuilt from the sized cache dir and the returned name. It
                        // has to be where saveBitmap put the file.
                        File file = new File(CacheDisc.getSizedCacheDir(QuavolixFramework.getContext()), (String) obj);
                        UnUploadPicModel upModel = new UnUploadPicModel();
                        upModel.setStrFilePathName(file.getAbsolutePath());
                        upModel.setStrFileName((String) obj);
                        // The page receives only the uploaded URL, or the uploader's error
                        // message, on "qrcode/create". Progress is not forwarded.
                        ImageUploader.getInstance().uploadFileWithResult(upModel, null, null, new ImageUploaderResultListener() {
                            @Override
                            public void onSuccess(ImageUploaderResult resultOk) {
                                try {
                                    String url = resultOk.getUrl();
                                    JSONObject json = new JSONObject();
                                    json.put("url", url);
                                    OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView), "qrcode/create", json.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onProcess(String sourcePath, int process) {
                            }

                            @Override
                            public void onFail(ImageUploaderResult resultFail) {
                                try {
                                    JSONObject json = new JSONObject();
                                    json.put("error", resultFail.getErrorMessage());
                                    OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView), "qrcode/create", json.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 统计点击事件
     */
    public void handleMobClick(String eventId, String attributes) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleMobClick:" + eventId + "==>attributes:" + attributes);
            // Empty attributes sends a plain event. Otherwise attributes must be a JSON object:
            // anything else fails the cast, the catch swallows it, and nothing is tracked.
            if (TextUtils.isEmpty(attributes)) {
                AnalysisClickAgent.trackEventSimple(mContext, eventId);
            } else {
                Map<String, String> properties = (Map<String, String>) JSON.parse(attributes);
                AnalysisClickAgent.postEvent(mContext, eventId, properties);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置当前页面返回键是否可用
     *
     * @param enable 0为禁用，其余为可用
     */
    public void handleDisalbeBackPress(int enable) {
        try {
            LogUtils.s("ProtocolWebViewImp", "handleDisalbeBackPress enable:" + enable);
            Activity currentActivity = QuavolixWatcher.getInstance().getActivityWatcher().getCurrentActivity();
            // Only a VelmefenActivity has the flag. Any other current activity keeps its back key as
            // is.
            if (currentActivity instanceof VelmefenActivity) {
                if (enable == 0) {
                    ((VelmefenActivity) currentActivity).enableBackPress = false;
                } else {
                    ((VelmefenActivity) currentActivity).enableBackPress = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void handleKeepScreenOn() {
        try {
            Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getCurrentActivity();
            // A null current activity ends in the catch, and the flag is simply not set.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleGA(String mine, HashMap<String, Object> map) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleGA.");
            GaController.getInstance(mContext).onEvent(mine, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 键盘状态查询
     *
     * @param object   直接返回方式的回调
     */
    public void handleGetKeyboardStatus(Object object, CustomWebView webView) {
        LogUtils.i("ProtocolWebViewImp", "handleGetKeyboardStatus");
        try {
            Activity activity = QuavolixWatcher.getInstance().getActivityWatcher()
                    .getCurrentActivity();
            JSONObject json = new JSONObject();
            // isShow is sent as 1 or 0, not as a boolean. height comes straight from the
            // controller for the same activity.
            json.put("isShow", KeyboardController.getInstance().isKeyboardShowing(activity) ? 1 : 0);
            json.put("height", KeyboardController.getInstance().getKeyboardHeight(activity));
            // Unlike the posting handlers, the CommomCallBack here runs right away on the calling
            // thread.
            if (object != null && object instanceof CommomCallBack) {
                ((CommomCallBack) object).onResult(json.toString());
            } else {
                CustomWebView wv = getWebView(webView);
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(wv, "keyboard/getStatus", json.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询GPS授权状态
     *
     * @param object   直接返回方式的回调
     */
    public void handleGpsAuthorized(Object object, CustomWebView webView) {
        try {
            boolean permisson = PermissionUtil.hasLocationPermission();// 是否有定位权限
            boolean open = PermissionUtil.isLocationServiceEnabled(QuavolixFramework.getContext());
            boolean isNotDenied = PermissionUtil.isNotDenied();
            // All three checks must pass for status 2. Any single failure reports status 1.
            int isOpen = (permisson && open && isNotDenied) ? 1 : 0;
            JSONObject json = new JSONObject();
            if (isOpen == 0) {
                json.put("status", 1);//未授权
            } else {
                json.put("status", 2);//已授权
            }
            if (object != null && object instanceof CommomCallBack) {
                ((CommomCallBack) object).onResult(json.toString());
            } else {
                CustomWebView wv = getWebView(webView);
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(wv, "gps/authorized", json.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
