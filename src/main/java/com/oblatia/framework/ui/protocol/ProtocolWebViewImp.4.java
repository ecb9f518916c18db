package com.oblatia.framework.ui.protocol;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.app.common.protocol.IReactProtocol;
import com.oblatia.dilutions.utils.DilutionsUtil;
import com.oblatia.framework.base.FrameworkActivity;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.imageuploader.ImageUploader;
import com.oblatia.framework.imageuploader.ImageUploaderResultListener;
import com.oblatia.framework.imageuploader.ImageUploaderUtil;
import com.oblatia.framework.imageuploader.ImageupLoaderType;
import com.oblatia.framework.imageuploader.UploadParams;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.imageuploader.result.ImageUploaderResult;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.pay.OnPayListener;
import com.oblatia.framework.ui.pay.PayController;
import com.oblatia.framework.ui.pay.SubmitOrderModel;
import com.oblatia.framework.ui.utils.OrientationUtil;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.ui.webview.webmodule.WebCache;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.notifications_permission.NotificationsUtil;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProtocolWebViewImp extends ProtocolWebBaseImp {
    private int isZfbPaying = 0;
    private int isWechatPaying;

    private Context mContext = QuavolixFramework.getContext();

    public void handleNoSwipeRange(String swipeRange, boolean noTitleBar,
                                   boolean noStatusBar) {
        // swipeRange 是@[{"top":100,"bottom":100}]

        try {
            LogUtils.debug("ProtocolWebViewImp", "/h5/disablePop/size SwipeLayout handleNoSwipeRange："
                    + swipeRange);

            if (StringUtils.isEmpty(swipeRange)) {
                return;
            }
            JSONArray jsonArray = new JSONArray(swipeRange);
            if (jsonArray.length() > 0) {
                JSONObject jsonObject = jsonArray.optJSONObject(0);
                int top = jsonObject.optInt("top");
                int bottom = jsonObject.optInt("bottom");
                if (top > 0 || bottom > 0) {
                    LogUtils.debug("ProtocolWebViewImp", "top:" + top + " bottom:"
                            + bottom);
                    int topPx = DeviceUtils.dip2px(QuavolixFramework.getContext(), top);
                    int heightPx = DeviceUtils.dip2px(QuavolixFramework.getContext(), bottom
                            - top);
                    // bottom在OS里边是高度，不是bottom坐标值，so，这里减一下 top
                    LogUtils.debug("ProtocolWebViewImp", "转换为px后：top:" + topPx
                            + " bottom:" + bottom);

                    Activity activity = QuavolixWatcher.getInstance().getActivityStack().getTopActivity();
                    if (activity instanceof FrameworkActivity) {
  /**
   * 无SwipeRange的from to y都是页面当前位置开始，
   * fromY是距离页面顶部的值，toY是距离页面顶部的终点值
   * */
                        LogUtils.debug("ProtocolWebViewImp", "SwipeLayout ActivityName："
                                + activity.getClass().getSimpleName());
                        if (!noTitleBar) {  // 存在标题栏
                            int titlebarHeight = DeviceUtils.dip2px(
                                    QuavolixFramework.getContext(), 44.0F);

                            topPx = topPx + titlebarHeight;
                            // H5默认有一个title高度。
                            if (!noStatusBar) {   // 存在状态栏
                                int statusBar = DeviceUtils
                                        .getStatusBarHeight(QuavolixWatcher.getInstance().getActivityStack()
                                                .getTopActivity());

                                topPx += statusBar;
                                LogUtils.debug("ProtocolWebViewImp",
                                        "有标题栏和状态栏 SwipeLayout设置FromY:" + topPx + " toY:"
                                                + (topPx + heightPx) + " titlebarHeight:" + titlebarHeight
                                                + " statusBar:" + statusBar);
                            } else {
                                LogUtils.debug("ProtocolWebViewImp",
                                        "有标题栏,无状态栏，SwipeLayout设置FromY:" + topPx + " toY:"
                                                + (topPx + heightPx) + " titlebarHeight:" + titlebarHeight);
                            }
                            ((FrameworkActivity) activity)
                                    .setNoSwipeRange(topPx,
                                            heightPx + topPx);

                        } else {
                            if (!noStatusBar) {   // 存在状态栏
                                int statusBar = DeviceUtils
                                        .getStatusBarHeight(QuavolixWatcher.getInstance().getActivityStack()
                                                .getTopActivity());

                                topPx += statusBar;
                                LogUtils.debug("ProtocolWebViewImp", "无标题栏，有状态栏 SwipeLayout设置FromY:" + topPx
                                        + " toY:" + (topPx + heightPx) + " statusBar:" + statusBar);
                            } else {
                                LogUtils.debug("ProtocolWebViewImp", "无标题栏，无状态栏，SwipeLayout设置FromY:" + topPx
                                        + " toY:" + (topPx + heightPx));
                            }
                            ((FrameworkActivity) activity)
                                    .setNoSwipeRange(topPx,
                                            heightPx + topPx);

                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleNotificationEnabled(final CustomWebView customWebView, final Object object) {
        LogUtils.i("ProtocolWebViewImp", "handleNotificationEnabled:");
        try {
            boolean val = NotificationsUtil.isNotificationEnabled(QuavolixFramework.getContext());
            final JSONObject jsonObj = new JSONObject();
            jsonObj.put("enable", val ? 1 : 0);

            if (object != null && object instanceof CommomCallBack) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((CommomCallBack) object).onResult(jsonObj.toString());
                    }
                });
            } else {
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView), "device/remotePush", jsonObj.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleOnShared() {
        EventBus.getDefault().post(new WebViewEvent(17));
    }


    public void handleOpen(String url, CustomWebView customWebView0) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleOpen:" + url);
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (mContext == null) {
                return;
            }
            WebViewActivity.enterActivityOutside(mContext, url);
            CustomWebView customWebView = getWebView(customWebView0);
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(customWebView, "/open", "1");

        } catch (Exception e) {
            e.printStackTrace();
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(), "/open", "0");
        }
    }


    public void handleOrientation(int w) {
        Activity mCurrentActivity = getCurrentActivity();
        OrientationUtil.getInstance().setOrientation(mCurrentActivity, w);
    }


    public void handleOssUpload(final String data, final String base64, final String identify,
                                final int uploadType, String idType, final Object object, final CustomWebView customWebView0) {
        ThreadUtil.addTaskWithLoading(mContext, true, "", new ThreadUtil.ITasker() {

            @Override
            public Object onExcute() {
                try {
                    File file = null;
                    if (StringUtils.isEmpty(identify)) {
                        file = ImageUploaderUtil.getImageFile(mContext, data);
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(file);
                            out.write(Base64Str.decode(base64));
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (out != null) {
                                out.close();
                            }
                        }
                    } else {
                        file = new File(identify);
                        if (!file.exists()) {
                            LogUtils.debug("ProtocolWebViewImp", "handleOssUpload 文件不存在：" + identify);
                            return null;
                        }
                    }
                    UnUploadPicModel unUploadPicModel = new UnUploadPicModel();
                    unUploadPicModel.strFileName = file.getName();
                    unUploadPicModel.strFilePathName = file.getAbsolutePath();
                    UploadParams uploadParams = UploadParams.newBuilder().setLoaderType(ImageupLoaderType.OSS.value())
                            .setUploadType(uploadType)
                            .setSync(true).build();
                    final CustomWebView webView = getWebView(customWebView0);
                    ImageUploader.getInstance().upload(unUploadPicModel, uploadParams,
                            null, new ImageUploaderResultListener() {

                                @Override
                                public void onProcess(String key, int progress) {

                                }

                                @Override
                                public void onSuccess(
                                        ImageUploaderResult imageUploaderResult) {
                                    final Map<String, Object> dataMap = new HashMap<String, Object>();
                                    if (imageUploaderResult != null) {
                                        try {
                                            dataMap.put(
                                                    "success",
                                                    imageUploaderResult.isSuccess() ? 1
                                                            : 0);
                                            String url = imageUploaderResult.getUrl();
                                            if (!TextUtils.isEmpty(url)) {
                                                dataMap.put("url", url);
                                            }
                                        } catch (Exception e) {
                                        }
                                    }

                                    if (object != null && object instanceof CommomCallBack) {
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((CommomCallBack) object).onResult(JSON.toJSONString(dataMap));
                                            }
                                        });
                                    } else {
                                        OblaTiaJSBridgeUtil.getInstance().dispatchWait(
                                                webView, "/oss/upload",
                                                JSON.toJSONString(dataMap));
                                    }

                                }

                                @Override
                                public void onFail(
                                        ImageUploaderResult imageUplaodeResult) {
                                    final Map<String, Object> dataMap = new HashMap<String, Object>();
                                    if (imageUplaodeResult != null) {
                                        try {
                                            dataMap.put("success", imageUplaodeResult.isSuccess() ? 1 : 0);
                                            String error = imageUplaodeResult.getErrorMessage();
                                            String url = imageUplaodeResult.getUrl();
                                            if (!TextUtils.isEmpty(url)) {
                                                dataMap.put("url", url);
                                            }
                                            if (!TextUtils.isEmpty(error)) {
                                                dataMap.put("error", error);
                                            }
                                        } catch (Exception e) {
                                        }
                                    }

                                    if (object != null && object instanceof CommomCallBack) {
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((CommomCallBack) object).onResult(JSON.toJSONString(dataMap));
                                            }
                                        });
                                    } else {
                                        OblaTiaJSBridgeUtil.getInstance().dispatchWait(
                                                webView, "/oss/upload",
                                                JSON.toJSONString(dataMap));
                                    }

                                }
                            });
                } catch (Exception e) {
                    LogUtils.i("ProtocolWebViewImp",
                            "handleOssUpload failed, occurs exception:" + e);
                }
                return null;
            }

            @Override
            public void onFinish(Object result) {

            }
        });
    }


    public void handlePay(int type, String order_info, String html, String jsonObject, CustomWebView customWebView0) {

        try {
            isZfbPaying = isWechatPaying = 0;
            LogUtils.i("ProtocolWebViewImp", "handlePay:");
            Activity currentActivity = QuavolixWatcher.getInstance().getActivityStack()
                    .getTopActivity();
            if (type == 1) {//支付宝，web是 String order_info, String html
                SubmitOrderModel submitOderModel = new SubmitOrderModel();
                submitOderModel.order_info = order_info;
                submitOderModel.html = html;


                if (currentActivity != null) {
                    isZfbPaying = 1;
                    PayController.getInstance().pay(currentActivity, 1,
                            submitOderModel, new OnPayListener() {
                                @Override
                                public void onResult(SubmitOrderModel model) {
                                    isZfbPaying = 0;
                                    if (getWebView() != null) {
                                        getWebView().post(new Runnable() {
                                            public void run() {
                                                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView0),
                                                        "pay/goback", "1");
                                            }
                                        });
                                    }
                                }
                            });
                }
            } else if (type == 2) {// 微信，web是 String jsonObject
                SubmitOrderModel submitOderModel = new SubmitOrderModel(new JSONObject(jsonObject));
                if (currentActivity != null) {
                    isWechatPaying = 1;
                    PayController.getInstance().pay(currentActivity, 2, submitOderModel,
                            new OnPayListener() {
                                @Override
                                public void onResult(SubmitOrderModel model) {
                                    isWechatPaying = 0;
                                    if (getWebView() != null) {
                                        getWebView().post(new Runnable() {
                                            public void run() {
                                                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView0),
                                                        "pay/goback", "0");
                                            }
                                        });
                                    }
                                }
                            });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void handlePayInstallAlipay(final CustomWebView customWebView0, final Object object) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handlePayInstallAlipay:");

            //1:安装  0:未安装

            if (DeviceUtils.isAppInstalled(mContext, "com.eg.android.AlipayGphone")) {
                if (getWebView() != null) {
                    getWebView().post(new Runnable() {
                        public void run() {


                            if (object != null && object instanceof CommomCallBack) {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((CommomCallBack) object).onResult("1");
                                    }
                                });
                            } else {
                                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView0),
                                        "/pay/install/alipay", "1");
                            }

                        }
                    });
                }

            } else {

                if (getWebView() != null) {
                    getWebView().post(new Runnable() {
                        public void run() {
                            if (object != null && object instanceof CommomCallBack) {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((CommomCallBack) object).onResult("0");
                                    }
                                });
                            } else {
                                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView0),
                                        "/pay/install/alipay", "0");
                            }

                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void handlePayInstallWechat(final CustomWebView customWebView0, final Object object) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handlePayInstallWechat:");

            //1:安装  0:未安装
            if (DeviceUtils.isAppInstalled(mContext, "com.tencent.mm")) {
                if (getWebView() != null) {
                    getWebView().post(new Runnable() {
                        public void run() {
                            if (object != null && object instanceof CommomCallBack) {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((CommomCallBack) object).onResult("1");
                                    }
                                });
                            } else {
                                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView0),
                                        "/pay/install/wechat", "1");
                            }

                        }
                    });
                }

            } else {

                if (getWebView() != null) {
                    getWebView().post(new Runnable() {
                        public void run() {


                            if (object != null && object instanceof CommomCallBack) {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((CommomCallBack) object).onResult("0");
                                    }
                                });
                            } else {
                                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView0),
                                        "/pay/install/wechat", "0");
                            }
                        }
                    });
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public void handlePopGesture(int from, int disable_realtion_pop_gesture, int distance) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handlePopGesture:");
            Activity currentActivity = getCurrentActivity();
            if (currentActivity instanceof FrameworkActivity) {
                FrameworkActivity frameworkActivity = (FrameworkActivity) getCurrentActivity();
                if (from == 0) {
                    frameworkActivity.setSwipeBackEnable(false);
                } else if (from == 1) {
                    frameworkActivity.setSwipeBackEnable(true);
                    if (disable_realtion_pop_gesture == 1) {
                        frameworkActivity.setSwipeEdgeSize(0);
                    } else {
                        if (distance == 0) {
                            frameworkActivity.forceSwipeEdge();
                        } else {
                            frameworkActivity.setSwipeEdgeSize(distance);

                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handlePrefetch(String api, String app_url) {
        try {
            if (!StringUtils.isEmpty(api)) {
                WebCache.getInstance().handlePreloadApiData(QuavolixFramework.getContext(), api);

            } else if (!StringUtils.isEmpty(app_url)) {
                Uri uri = Uri.parse(app_url);
                String params = uri.getQueryParameter("params");
                params = DilutionsUtil.decodeBase64(params);
                JSONObject jsonObject = new JSONObject(params);
                String url = jsonObject.optString("url");

                if (!StringUtils.isEmpty(url)) {
                    WebCache.getInstance().handlePreloadApiData(QuavolixFramework.getContext(), url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void handlePullRefreshClose() {
        try {
            LogUtils.i("ProtocolWebViewImp", "handlePullRefreshClose:");
            if (ProtocolUIManager.getInstance().getTopPullToRefreshView() != null) {
                ProtocolUIManager.getInstance().getTopPullToRefreshView().setPullToRefreshEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void handlePullRefreshOpen() {
        try {
            LogUtils.i("ProtocolWebViewImp", "handlePullRefreshOpen:");
            if (ProtocolUIManager.getInstance().getTopPullToRefreshView() != null) {
                ProtocolUIManager.getInstance().getTopPullToRefreshView().setPullToRefreshEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void handlePushSystem() {
        LogUtils.i("ProtocolWebViewImp", "handlePushSystem:");
        NotificationsUtil.openNotificationSetting(QuavolixFramework.getContext(), QuavolixFramework.getContext().getString(R.string.app_name));
    }


    public void handleRNPreload(String component, String params) {
        try {
            if (StringUtils.isEmpty(component) && StringUtils.isEmpty(params)) {
                return;
            }
            ProtocolInterpreter.getDefault().create(IReactProtocol.class).handleRNPreload(component, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void handleRegisterNetworkChange(final CustomWebView customWebView0, final Object object) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleRegisterNetworkChange:");
            ThreadUtil.addTask(QuavolixFramework.getContext(), new ThreadUtil.ITasker() {
                @Override
                public Object onExcute() {
                    final Map<String, Object> data = new HashMap<>();
                    int state = getStatusByNet(mContext);
                    int enable = getEnableByNet(mContext);
                    data.put("state", state);
                    data.put("enable", enable);
                    if (object != null && object instanceof CommomCallBack) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((CommomCallBack) object).onResult(JSON.toJSONString(data));
                            }
                        });
                    }
                    OblaTiaJSBridgeUtil.getInstance().dispatchListener(getWebView(customWebView0),
                            "/register/networkchange", JSON.toJSONString(data));

                    return null;
                }

                @Override
                public void onFinish(Object result) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void handleRemoveSelf(Object activity, Object customWebView0) {

        if (activity != null && activity instanceof Activity) {
            ((Activity) activity).finish();
        } else if (customWebView0 != null && customWebView0 instanceof View) {
            View view = (View) customWebView0;
            if (view.getContext() instanceof Activity) {
                ((Activity) view.getContext()).finish();
            }
        }

    }


}
