package com.oblatia.framework.ui.protocol;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.oblatia.app.common.abtest.ABTestHelper;
import com.oblatia.app.common.abtest.bean.ABTestBean;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.common.new_apm.ApmController;
import com.oblatia.common.new_apm.db.ApmBean;
import com.oblatia.framework.abtest.ABTestDocker;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.HttpCommomHeaderController;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.permission.PermissionsManager;
import com.oblatia.framework.permission.PermissionsResultAction;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.framework.ui.configcenter.ConfigCenterResultData;
import com.oblatia.framework.ui.configcenter.ConfigCenterSDK;
import com.oblatia.framework.ui.configcenter.OnConfigCenterCallback;
import com.oblatia.framework.ui.photo.controller.PhotoController;
import com.oblatia.framework.ui.statusbar.StatusBarUtil;
import com.oblatia.framework.ui.utils.SandBoxUtils;
import com.oblatia.framework.ui.utils.UIDiskCacheUtils;
import com.oblatia.framework.ui.webview.MediaEvent;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewDO;
import com.oblatia.framework.ui.webview.WebViewFloatVideoManager;
import com.oblatia.framework.ui.webview.protocol.Schema;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.sdk.common.download.bizs.DLManager;
import com.oblatia.sdk.common.download.interfaces.DLTaskListener;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ProtocolWebViewImp extends ProtocolWebBaseImp {

    private Context mContext = QuavolixFramework.getContext();

    /**
     * 判断是否是美柚或者投放渠道的schemal
     */
    private boolean isDilutionUrl(String url) {
        if (StringUtils.isNullOrEmpty(url)) {
            return false;
        }
        return !url.startsWith("http") && (url.startsWith("oblatia:///") || Schema.isQuavolixAppSchema(url));
    }

    /**
     * 判断分享更多页是否可以弹出
     */
    private boolean isShowShareMoreDialog(WebViewDO wvdo) {
        if (wvdo == null) {
            return false;
        }
        return wvdo.isShowCopylinks()
                || wvdo.isShowCollectTip()
                || wvdo.isShowRefreshUrl() || wvdo.isShowReportError();
    }

    /**
     * 权限拒绝
     */
    private void permissionDeny(Object callback, CustomWebView webview) {
        try {
            JSONObject json = new JSONObject();
            json.put("status", 1);//1-拒绝，2-通过
            CustomWebView mWebView = getWebView(webview);

            if (callback != null && callback instanceof CommomCallBack) {
                ((CommomCallBack) callback).onResult(json.toString());
            } else {
                OblaTiaJSBridgeUtil
                        .getInstance()
                        .dispatchWait(mWebView,
                                "request/locationpermission",
                                json.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 权限通过
     */
    private void permissionOk(Object callback, CustomWebView webview) {
        try {
            JSONObject json = new JSONObject();
            json.put("status", 2);
            CustomWebView mWebView = getWebView(webview);

            if (callback != null && callback instanceof CommomCallBack) {
                ((CommomCallBack) callback).onResult(json.toString());
            } else {
                OblaTiaJSBridgeUtil
                        .getInstance()
                        .dispatchWait(mWebView,
                                "request/locationpermission",
                                json.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 权限通过后触发获取用户位置
     */
    private void permissionOkAfterAllow(final Object callback, final CustomWebView webview) {
        try {
            IUI iui = ProtocolInterpreter.getDefault().create(IUI.class);
            iui.startLocation(new CommomCallBack() {
                @Override
                public void onResult(Object object) {
                    permissionOk(object, webview);
                }

            });
        } catch (Exception e) {
            try {
                e.printStackTrace();
                permissionOk(callback, webview);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 保存图片
     */
    private void saveImage(final String imageUrl) {
        File temp = UIDiskCacheUtils.getPicturesDir(QuavolixFramework.getContext());
        if (!temp.exists()) {
            temp.mkdirs();
        }
        DLManager.getInstance(mContext).startDownloadAuto(imageUrl, null, temp.getAbsolutePath(), true, new DLTaskListener() {
            @Override
            public void onFinish(final File file) {
                PhotoController.saveToGallery(mContext, file);
            }
        });
    }

    /**
     * 打电话
     */
    public void callPhone(String phone) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("tel:" + phone));
            QuavolixFramework.getContext().startActivity(intent);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public void creatFloatVideo(final String poster, final String playSrc, final String title, final CustomWebView webView, final Object callback) {
        LogUtils.i("ProtocolWebViewImp", "FloatVideo:create()");
        WebViewFloatVideoManager.getInstance().createFloatVideo(getWebView(), poster, playSrc, title);
        WebViewFloatVideoManager.getInstance().setFloatVideoListener(new WebViewFloatVideoManager.OnFloatVideoListener() {

            @Override
            public void onStopSeek(float oldTime, float newTime) {
                LogUtils.i("ProtocolWebViewImp", "FloatVideo:seekTimeChange()"
                        + "  oldTime=" + oldTime + " newTime=" + newTime);
                try {
                    JSONObject json = new JSONObject();
                    json.put("oldTime", oldTime);
                    json.put("newTime", newTime);
                    OblaTiaJSBridgeUtil
                            .getInstance()
                            .dispatchListener(getWebView(webView),
                                    "/FloatVideo/seekTimeChange",
                                    json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPlayStateChange(int oldState, int newState) {
                if (oldState == newState) {
                    LogUtils.i("ProtocolWebViewImp", "FloatVideo:onPlayStateChange() state never changed");
                    return;
                }
                LogUtils.i("ProtocolWebViewImp", "FloatVideo:onPlayStateChange()"
                        + "  oldState=" + oldState + " newState=" + newState);
                try {
                    JSONObject json = new JSONObject();
                    json.put("oldstate", oldState);
                    json.put("newstate", newState);
                    json.put("info", new JSONObject(WebViewFloatVideoManager.getInstance().getFloatVideoInfo(getWebView())));
                    OblaTiaJSBridgeUtil
                            .getInstance()
                            .dispatchListener(getWebView(webView),
                                    "/FloatVideo/playStateChange",
                                    json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onActionChange(String action) {
                LogUtils.i("ProtocolWebViewImp", "FloatVideo:onActionChange()" + action);
                try {
                    JSONObject json = new JSONObject();
                    json.put("action", action);
                    OblaTiaJSBridgeUtil
                            .getInstance()
                            .dispatchListener(getWebView(webView),
                                    "/FloatVideo/actionChange",
                                    json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void getFloatVideoInfo(CustomWebView webView) {
        String info = WebViewFloatVideoManager.getInstance().getFloatVideoInfo(getWebView());
        OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView), "/FloatVideo/getInfo", info);
        LogUtils.i("ProtocolWebViewImp", "FloatVideo:getFloatVideoInfo() info=" + info);
    }

    public JSONObject getUserInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            BizHelper mBizHelper = BizHelper.getInstance();
            json.put("userid", (int) FrameworkDocker.getInstance().getUserId());
            json.put("hasLogin", FrameworkDocker.getInstance().getRealUserId() > 0);
            String usertoken = FrameworkDocker.getInstance().getUserToken();
            if (!StringUtils.isNullOrEmpty(usertoken)) {
                json.put("userToken", usertoken);
            }
            String virtualToken = mBizHelper.getVirtualToken();
            if (!StringUtils.isNullOrEmpty(virtualToken)) {
                json.put("virtualToken", virtualToken);
            }
            json.put("myclient", ChannelUtil.getChannel(QuavolixFramework.getContext()));
            json.put("userMode", FrameworkDocker.getInstance().getMode());
            json.put("babyBirthday", FrameworkDocker.getInstance().getBabyBirthday());
            String channel = ChannelUtil.getChannelId(context);
            if (!StringUtils.isNullOrEmpty(channel)) {
                json.put("channelID", channel);
            }
            int appId = mBizHelper.getAppId();
            if (appId != 0) {
                json.put("app_id", appId);
            }

            String tbuid = mBizHelper.getTbUserId2();
            if (!StringUtils.isNullOrEmpty(tbuid)) {
                json.put("tbuid", tbuid);
            }

            String exp = ABTestDocker.getInstance().getExp();
            String isol = ABTestDocker.getInstance().getIsol();
            if (!TextUtils.isEmpty(exp)) {
                json.put("exp", exp);
            }

            if (!TextUtils.isEmpty(isol)) {
                json.put("isol", isol);
            }
            // 私人推荐开关
            if (!FrameworkDocker.getInstance().isOpenPersonalRecommand()) {
                json.put("recomm", "0");
            }
            if (FrameworkDocker.getInstance().isYoungMode()) {
                json.put("young", "1");
            }
            // 个人化广告开关
            if (!FrameworkDocker.getInstance().isOpenAdRecommand()) {
                json.put("open-person-ad", "2");
            } else {
                json.put("open-person-ad", "1");
            }
            // 生态推荐商品开关
            if (!FrameworkDocker.getInstance().isOpenEcoRecommend()) {
                json.put("open-person-eb-recomm", "2");
            } else {
                json.put("open-person-eb-recomm", "1");
            }
            json = HttpCommomHeaderController.getInstance().applyOrgJson(json, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public void handleAbtest(String key, Object callback, CustomWebView webView, final Object webCallback) {
        try {
            CustomWebView mwebView = getReallyWebView(callback, webView);
            ABTestBean.ABTestAlias abTestAlias = ABTestHelper.getAlias(QuavolixFramework.getContext(), key);
            final String result;
            if (abTestAlias != null) {
                result = JSON.toJSONString(abTestAlias);
            } else {
                result = "{}";
            }
            LogUtils.print("ProtocolWebViewImp", "handleAbtest key:" + key);
            if (webCallback != null && webCallback instanceof CommomCallBack) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((CommomCallBack) webCallback).onResult(result);
                    }
                });

            } else {
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(mwebView, "/abtest", result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleAlbumAuthorized(CustomWebView webView, final Object callback) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleAlbumAuthorized.");
            boolean flag = PermissionsManager.getInstance().hasPermission(QuavolixFramework.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (SandBoxUtils.isScopedStorage()) {//如果是沙盒模式,默认返回有权限
                flag = true;
            }
            final JSONObject json = new JSONObject();
            if (flag) {
                json.put("status", 2);//权限打开
            } else {
                json.put("status", 1);//权限关闭
            }
            if (callback != null && callback instanceof CommomCallBack) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((CommomCallBack) callback).onResult(json.toString());
                    }
                });
            }
            OblaTiaJSBridgeUtil
                    .getInstance()
                    .dispatchWait(getWebView(webView), "album/authorized",
                            json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleAlbumCropWithTopTips(int flag, String cropShape, String outputShape, String title, String type, int maxSelectNum, int countable,
                                           String itemDescription, boolean maxSelectWarn, String maxSelectWarnTip, int flag1, int finalX, String tabTitle, String tabDescription, int cropWith,
                                           int height, String compressFormat, String compressThreshold, Boolean useContrast, CustomWebView webView) {
        LogUtils.i("ProtocolWebViewImp", "handleAlbumCropWithTopTips:");
        doAlbumSelector(flag, title, type, maxSelectNum, countable, itemDescription, maxSelectWarn, maxSelectWarnTip, flag1, 10001, tabTitle, tabDescription, cropWith, height, compressFormat, compressThreshold, useContrast, webView, "/album/selector/crop/topTip");
    }

    public void handleAlbumSave(String imageUrl, String title, String message, CustomWebView webView, Object callback) {
        try {
            if (SandBoxUtils.isScopedStorage()) {
                handleAlbumSaveImp(imageUrl, webView, callback);
            } else {
                Activity context = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
                if (context instanceof VelmefenActivity) {
                    if (!StringUtils.isNullOrEmpty(title) && !StringUtils.isNullOrEmpty(message)) {
                        String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        if (((VelmefenActivity) context).hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            handleAlbumSaveImp(imageUrl, webView, callback);
                        } else {
                            ((VelmefenActivity) context).requestPermissions(title, message, PERMS, new PermissionsResultAction() {
                                @Override
                                public void onGranted() {
                                    handleAlbumSaveImp(imageUrl, webView, callback);
                                }

                                @Override
                                public void onDenied(String permission) {
                                    handleAlbumSaveFail(webView, callback);
                                }
                            }, new XiuAlertDialog.onDialogClickListener() {
                                @Override
                                public void onCancle() {
                                    handleAlbumSaveFail(webView, callback);
                                }

                                @Override
                                public void onOk() {
                                    handleAlbumSaveFail(webView, callback);
                                }
                            });
                        }
                    } else {
                        String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        if (PermissionsManager.getInstance().hasPermission(QuavolixFramework.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            handleAlbumSaveImp(imageUrl, webView, callback);
                        } else {
                            PermissionsManager.getInstance().requestPermissions(mContext, PERMS, new PermissionsResultAction() {
                                @Override
                                public void onGranted() {
                                    handleAlbumSaveImp(imageUrl, webView, callback);
                                }

                                @Override
                                public void onDenied(String permission) {
                                    handleAlbumSaveFail(webView, callback);
                                }
                            });
                        }
                    }
                } else {
                    String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    if (PermissionsManager.getInstance().hasPermission(QuavolixFramework.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        handleAlbumSaveImp(imageUrl, webView, callback);
                    } else {
                        PermissionsManager.getInstance().requestPermissions(mContext, PERMS, new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                                handleAlbumSaveImp(imageUrl, webView, callback);
                            }

                            @Override
                            public void onDenied(String permission) {
                                handleAlbumSaveFail(webView, callback);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void handleAlbumSelector(int flag, String cropShape, String outputShape, String title, String type, int maxSelectNum, int countable, String itemDescription,
                                    boolean maxSelectWarn, String maxSelectWarnTip, int flag1, int finalX, String tabTitle,
                                    String tabDescription, int cropWith, int height, String compressFormat,
                                    String compressThresold, boolean from, CustomWebView webView) {
        LogUtils.i("ProtocolWebViewImp", "handleAlbumSelector:");
        doAlbumSelector(flag, title, type, maxSelectNum, countable, itemDescription, maxSelectWarn, maxSelectWarnTip, flag1, finalX, tabTitle, tabDescription, cropWith, height, compressFormat, compressThresold, from, webView, "/album/selector");
    }

    /**
     * Events数据上报点
     *
     * @param type 事件类型
     * @param body 拓展参数
     */
    public void handleApm(String type, String body) {
        try {
            LogUtils.trace("ApmTag", "handleApm type：" + type + " body:" + body);
            ApmBean apmBean = new ApmBean();
            apmBean.type = type;
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(body);
                jsonObject.put("page", "" + QuavolixWatcher.getInstance().getActivityWatcher().getTopPageName());//当前所在页面
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonObject != null) {
                apmBean.body = jsonObject.toString();
            }
            ApmController.getInstance().onEvent(apmBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleAppInfoGet(final String keys, final Object callback, final CustomWebView webView) {
        LogUtils.i("ProtocolWebViewImp", "handleAppInfoGet:");
        TaskManager.getInstance().submitLocal("opt", new Runnable() {
            @Override
            public void run() {
                doAppInfoGet(keys, callback, webView);
            }
        });

    }

    public void handleAppSetting() {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleAppSetting.");
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            QuavolixFramework.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleAudioPause() {
        List<CustomWebView> webviews = ProtocolUIManager.getInstance().getCacheWebView();
        CustomWebView currentWebView = ProtocolUIManager.getInstance().getSendProtocolWebView();
        // 新开页面，默认停止其他详情页的音频
        if (webviews != null && webviews.size() > 0 && currentWebView != null) {
            for (CustomWebView mWebView : webviews) {
                if (mWebView != currentWebView) {
                    OblaTiaJSBridgeUtil.getInstance()
                            .dispatchListener(mWebView, "/audio/pause/listen", "");
                }
            }
        }
        EventBus.getDefault().post(new MediaEvent(1));
    }

    public void handleAudioResume() {
        List<CustomWebView> webviews = ProtocolUIManager.getInstance().getCacheWebView();
        CustomWebView currentWebView = ProtocolUIManager.getInstance().getSendProtocolWebView();
        // 通知其他详情页恢复音频
        if (webviews != null && webviews.size() > 0 && currentWebView != null) {
            for (CustomWebView mWebView : webviews) {
                if (mWebView != currentWebView) {
                    OblaTiaJSBridgeUtil.getInstance()
                            .dispatchListener(mWebView, "/audio/resume/listen", "");
                }
            }
        }
    }

    public void handleBackButtonHidden(Object activity, boolean flag) {
        if (activity != null && activity instanceof WebViewActivity) {
            ((WebViewActivity) activity).setBackButtonHidden(flag);
        }
    }

    public void handleCanOpen(String params, CustomWebView webView) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleCanOpen:" + params);
            if (TextUtils.isEmpty(params)) {
                return;
            }
            if (mContext == null) {
                return;
            }
            Uri uri = Uri.parse(params);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            boolean isCanOpen = canOpenIntent(QuavolixFramework.getContext(), intent);
            String result = "0";
            if (isCanOpen) {
                result = "1";
            } else {
                result = "0";
            }
            OblaTiaJSBridgeUtil.getInstance()
                    .dispatchWait(getWebView(webView), "/canOpen", result);
        } catch (Exception e) {
            e.printStackTrace();
            OblaTiaJSBridgeUtil.getInstance()
                    .dispatchWait(getWebView(webView), "/canOpen", "0");
        }
    }

    public void handleChangeStatusBar(String makeStyle, int textColor) {
        Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
        if (activity == null) {
            return;
        }
        int color = 0;
        if (!StringUtils.isNullOrEmpty(makeStyle)) {
            color = Color.parseColor(makeStyle);
        }
        if (Build.VERSION.SDK_INT > 19) {
            if (color != 0) {
                StatusBarUtil.setStatusBarColor(activity, color, textColor);
            }
        }
    }

    public void handleCirclesFind() {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleCirclesFind:");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("community_category_tab", "1");
            Class<?> main = Class.forName("com.velmefen.seeyou.ui.activity.main.SeeyouActivity");
            Intent homeIntent = new Intent(mContext, main);
            homeIntent.putExtra("uri-call-path", "/circles");
            homeIntent.putExtra("uri-call-param", jsonObject.toString());
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(homeIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleCollectStatusUpdate(int collectTip, int collectTipStatus, int reportError, String reportErrorTitle) {
        LogUtils.i("ProtocolWebViewImp", "handleCollectStatusUpdate:"
                + " collectTip=" + collectTip
                + " collectTipStatus=" + collectTipStatus
                + " , reportError : " + reportError
                + " , reportErrorTitle : " + reportErrorTitle);
        Activity context = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
        if (context == null) {
            return;
        }
    }

    public void handleConfigsGet(String param, final CustomWebView webView, final Object callback, final String project_key, final String group_key) {
        try {
            LogUtils.print("ProtocolWebViewImp", "handleConfigsGet project_key:" + project_key + " group_key:" + group_key);
            ConfigCenterSDK.getSharedInstance().fetchProjectAsync(QuavolixFramework.getContext(), project_key, group_key,
                    new OnConfigCenterCallback() {
                        @Override
                        public void onResult(@Nullable ConfigCenterResultData result) {
                            JSONObject jsonObject = ConfigCenterSDK.getSharedInstance().getJsonObjectByGroup(QuavolixFramework.getContext(), project_key, group_key);
                            if (jsonObject == null) {
                                jsonObject = new JSONObject();
                            }
                            String javascript = jsonObject.toString();
                            if (callback != null && callback instanceof CommomCallBack) {
                                ((CommomCallBack) callback).onResult(javascript);
                            } else {
                                OblaTiaJSBridgeUtil
                                        .getInstance()
                                        .dispatchWait(getWebView(webView),
                                                "/newconfigs/get",
                                                javascript);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
