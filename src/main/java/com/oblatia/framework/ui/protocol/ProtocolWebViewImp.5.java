package com.oblatia.framework.ui.protocol;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.permission.PermissionsResultAction;
import com.oblatia.framework.share.ui.TranscultShareActivity;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.event.RefreshTryoutEvent;
import com.oblatia.framework.ui.http.AppHost;
import com.oblatia.framework.ui.permission.GpsPermissionActivity;
import com.oblatia.framework.ui.utils.PermissionUtil;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.utils.URLUtil;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewDO;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.task.HttpRunnable;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * webview协议实现类
 */

public class ProtocolWebViewImp extends ProtocolWebBaseImp {
    private Context mContext = QuavolixFramework.getContext();

    public void handleRemoveWebPage(String like_url, String uri) {
        LogUtils.debug("ProtocolWebViewImp","handleRemoveWebPage like:"+like_url+" uri:"+uri);
        try {
            List<SoftReference<Activity>> activityRefList = QuavolixWatcher.getInstance().getActivityStack().getActivityList();
            if(activityRefList != null && activityRefList.size() > 0 && !StringUtils.isBlank(like_url)){
                int curIndex = activityRefList.size() -1;// 当前activity的下标
                for (int i = activityRefList.size()-1; i>=0; i--){
                    SoftReference<Activity> activityRef = activityRefList.get(i);
                    if(activityRef != null && activityRef.get() != null){
                        Activity activity = activityRef.get();
                        if(i == curIndex){
                            // 当前界面
                            activity.finish();
                            continue;
                        }else if(activity instanceof WebViewActivity){
                            String startUrl = ((WebViewActivity) activity).getStartUrl();
                            LogUtils.debug("ProtocolWebViewImp","遍历url:"+startUrl);
                            if(!StringUtils.isBlank(startUrl) && startUrl.contains(like_url)){
                                LogUtils.debug("ProtocolWebViewImp","handleRemoveWebPage finish activity:"+activity.getClass().getName());
                                activity.finish();
                            }else {
                                LogUtils.debug("ProtocolWebViewImp","handleRemoveWebPage 不匹配，结束"+activity.getClass().getName());
                                break;
                            }
                        }else if(activity.getClass().getSimpleName().equalsIgnoreCase("ReactActivity")){
                            String RNH5Source = "";
                            try {
                                RNH5Source = ProtocolInterpreter.getDefault().create(IUI.class).getRNH5Source(activity);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            LogUtils.debug("ProtocolWebViewImp","遍历React startUrl:"+RNH5Source);
                            if(!StringUtils.isBlank(RNH5Source) && RNH5Source.contains(like_url)){
                                LogUtils.debug("ProtocolWebViewImp","ReactActivity handleRemoveWebPage finish activity:"+activity.getClass().getName());
                                activity.finish();
                            }else {
                                LogUtils.debug("ProtocolWebViewImp","ReactActivity  handleRemoveWebPage 不匹配，结束"+activity.getClass().getName());
                                break;
                            }
                        }
                    }
                }

            }
            if(isDilutionUrl(uri)) QuavolixDilutions.getInstance().remove(uri);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void handleRequest(final String orgin_url, final String method,
                              final HashMap<String, String> header,
                              final HashMap<String, Object> params, final Object obj,
                              final int identify, final int no_wrap,final CustomWebView customWebView) {
        LogUtils.i("ProtocolWebViewImp", "handleRequest:");

        TaskManager.getInstance().submit("request", new HttpRunnable() {

            @Override
            public void run() {
                try {
                    String url = AppHost.getRealUrl(orgin_url);
                    Uri uri = null;
                    try {
                        uri = Uri.parse(url);
                    }catch (Exception e){
                        uri = Uri.parse(URLUtil.encodeUrl(url));
                    }
                    String protocol = uri.getScheme();
                    String domain = uri.getHost();
                    String port = uri.getPort() != -1 ? ":" + String.valueOf(uri.getPort()) : "";
                    String path = "";
                    if (!StringUtils.isEmpty(uri.getPath())) {
                        path = uri.getPath();
                    }
                    if (!StringUtils.isEmpty(uri.getEncodedQuery())) {
                        path += ("?" + uri.getEncodedQuery());
                    }
                    if (StringUtils.startsWith(path, "/")) {
                        path = path.substring(1, path.length());
                    }
                    String method_request = method;
                    if(TextUtils.isEmpty(method_request)){
                        method_request = "GET";
                    }
                    if(method_request.equalsIgnoreCase("GET") || method_request.equalsIgnoreCase("HEAD") ){
                        // 如果是get或head那么没有body，只有query
                        if(params != null && params.size() > 0){
                            for (String key:params.keySet()) {
                                if(path.contains("?")){
                                    path = path+"&"+key+"="+String.valueOf(params.get(key));
                                }else {
                                    path = path+"?"+key+"="+String.valueOf(params.get(key));
                                }
                            }
                        }
                    }
                    RequestBuilder requestBuilder = Mountain.create(protocol + "://" + domain + port, null).newRequest().method(method_request.toUpperCase()).path(path);
                    requestBuilder.acceptErrorResponse(true);
                    Map<String, String> headers = new HashMap<String, String>();
                    Map<String, Object> parames = new HashMap<String, Object>();
                    if(header != null){
                        headers.putAll(header);
                    }
                    if(params != null){
                        parames.putAll(params);
                    }
                    String content_type = null;
                    if (headers != null && headers.size() > 0) {
                        for (Map.Entry<String, String> entry : headers.entrySet()) {
                            try {
                                Object od = entry.getValue();
                                if (od == null) {
                                    requestBuilder.addHeaderString(entry.getKey(), "");
                                } else if (od.getClass() == Integer.TYPE) {
                                    requestBuilder.addHeaderInt(entry.getKey(), (Integer) od);
                                } else if (od.getClass() == Long.TYPE) {
                                    requestBuilder.addHeaderLong(entry.getKey(), (Long) od);
                                } else if (od.getClass() == Float.TYPE) {
                                    requestBuilder.addHeaderFloat(entry.getKey(), (Float) od);
                                } else if (od.getClass() == Boolean.TYPE) {
                                    requestBuilder.addHeaderBoolean(entry.getKey(), (Boolean) od);
                                } else if (od.getClass() == String.class) {
                                    requestBuilder.addHeaderString(entry.getKey(), (String) od);
                                } else if (od.getClass() == Double.TYPE) {
                                    requestBuilder.addHeaderDouble(entry.getKey(), (Double) od);
                                } else {
                                    LogUtils.i("ProtocolWebViewImp", "不识别的参数");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (StringUtils.isEqual(entry.getKey(), "content-type")) {
                                content_type = entry.getValue();
                                break;
                            }

                        }
                    }
                    if (StringUtils.contains(content_type, "form")) {
                        if (parames != null && parames.size() > 0) {
                            for (Map.Entry<String, String> entry : headers.entrySet()) {
                                Object od = entry.getValue();
                                if (od == null) {
                                    requestBuilder.addFormString(entry.getKey(), null);
                                } else if (od.getClass() == Integer.TYPE) {
                                    requestBuilder.addFormInt(entry.getKey(), (Integer) od);
                                } else if (od.getClass() == Long.TYPE) {
                                    requestBuilder.addFormLong(entry.getKey(), (Long) od);
                                } else if (od.getClass() == Float.TYPE) {
                                    requestBuilder.addFormFloat(entry.getKey(), (Float) od);
                                } else if (od.getClass() == Boolean.TYPE) {
                                    requestBuilder.addFormBoolean(entry.getKey(), (Boolean) od);
                                } else if (od.getClass() == String.class) {
                                    requestBuilder.addFormString(entry.getKey(), (String) od);
                                } else if (od.getClass() == Double.TYPE) {
                                    requestBuilder.addFormDouble(entry.getKey(), (Double) od);
                                } else {
                                    LogUtils.i("ProtocolWebViewImp", "不识别的参数");
                                    return;
                                }
                            }
                        }
                    } else {
                        requestBuilder.setBody(JSON.toJSONString(parames));
                        // 如果是get或head那么没有body，只有query
                        if(method_request.equalsIgnoreCase("GET") || method_request.equalsIgnoreCase("HEAD")){
                            requestBuilder.setBody(null);
                        }
                        // 如果是get或head那么没有body，只有query
                        if(method_request.equalsIgnoreCase("GET") || method_request.equalsIgnoreCase("HEAD")){
                            requestBuilder.setBody(null);
                        }
                    }
                    HttpResult result = requestBuilder.build().execute();
                    String returnString = "";
                    if (result.isSuccess()) {
                        if (no_wrap == 1) {
                            if(!StringUtils.isBlank(result.getBody())) {
                                returnString = result.getBody();
                            }else {
                                returnString = "";
                            }
                        } else {
                            if (result.getResult() == null && !TextUtils.isEmpty(result.getBody())) {
                                returnString = result.getBody();
                            } else {
                                returnString = formatResult(0, result.getResult(), result.getMessage());
                            }
                        }
                    } else {
                        if (no_wrap == 1) {
                            if(!StringUtils.isBlank(result.getBody())) {
                                returnString = result.getBody();
                            }else {
                                returnString = "";
                            }
                        } else {
                            if (result.getResult() == null && !TextUtils.isEmpty(result.getBody())) {
                                returnString = result.getBody();
                            } else {
                                returnString = formatResult(result.getCode(), result.getResult(), result.getMessage());
                            }
                        }


                    }
                    if (obj != null && obj instanceof CommomCallBack) {

                        ((CommomCallBack) obj).onResult(returnString);

                    } else {
                        OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView), "request", returnString);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        String returnString;
                        returnString = formatResult(-1, null, "");
                        if (obj != null && obj instanceof CommomCallBack) {
                            ((CommomCallBack) obj).onResult(returnString);
                        } else {
                            OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView), "request", returnString);
                        }
                    }catch (Exception e1){
                    }
                }
            }
        });
    }

    public void handleRequestLocationPermission(final Object obj,final CustomWebView customWebView) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleRequestPermission");
            boolean b1 = PermissionUtil.hasLocationPermission();
            boolean b2 = PermissionUtil.isGpsEnabled(QuavolixFramework.getContext());
            boolean b3 = PermissionUtil.isLocationAllowed();
            Activity activity = QuavolixWatcher.getInstance().getActivityStack().getTopActivity();
            if (activity instanceof VelmefenActivity) {
                //步骤：1、判断gps是否开启、判断权限是否开启【定位、受限】，有权限无需操作，没权限跳转设置
                if(b1 && b2 && b3){//定位权限，gps都开启。不用再申请权限
                    LogUtils.debug("ProtocolWebViewImp","已有权限，无需申请");
                    permissionOkAfterAllow(obj, customWebView);
                    return;
                } else if(!b1){//定位权限，没有开启，开始申请权限
                    ((VelmefenActivity)activity).requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                            false, new PermissionsResultAction() {
                                @Override
                                public void onGranted() {//权限获取成功的回调
                                    try {
                                        if(PermissionUtil.isGpsEnabled(QuavolixFramework.getContext())) {//判断gps是否开启
                                            permissionOkAfterAllow(obj, customWebView);
                                        }else {
                                            GpsPermissionActivity.enterActivity(QuavolixFramework.getContext(), new CommomCallBack() {
                                                @Override
                                                public void onResult(Object object) {
                                                    if((Boolean)object){
                                                        permissionOkAfterAllow(object, customWebView);
                                                    }else {
                                                        permissionDeny(object, customWebView);
                                                    }
                                                }
                                            });
                                        }
                                    }catch (Exception e1){
                                        e1.printStackTrace();
                                    }
                                }

                                @Override
                                public void onDenied(String permission) {//权限获取失败的回调
                                    permissionDeny(obj, customWebView);
                                }
                            });
                    return;
                } else if(!b2 || !PermissionUtil.isLocationAllowed()){//gps，
                    GpsPermissionActivity.enterActivity(QuavolixFramework.getContext(), new CommomCallBack() {
                        @Override
                        public void onResult(Object object) {
                            if((Boolean)object){
                                permissionOkAfterAllow(object, customWebView);
                            }else {
                                permissionDeny(object, customWebView);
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
     * 权限处理总入口
     * permission 权限值
     * permissionDialogTitle 权限请求弹框title
     * permissionDialogContent 权限请求弹框content
     * <p>
     * 第一步： 弹框确认后再去唤起系统权限框，否则不弹
     * 第二步： 权限允许（或已授权）时回调结果 2，拒绝或点击取消时回调结果 1
     */
    public void handleRequestPermission(final String permission, final String permissionDialogTitle, final String permissionDialogContent,
                                        final CustomWebView customWebView, final Object obj) {
        try {
            LogUtils.debug("ProtocolWebViewImp","-->handleRequestPermission permission:"+permission + " permissionDialogTitle:"+permissionDialogTitle
                    + " permissionDialogContent:"+permissionDialogContent);
            if (!PermissionUtil.hasPermission(permission)) {//未授权
                Activity activity = QuavolixWatcher.getInstance().getActivityStack().getTopActivity();
                if (activity instanceof VelmefenActivity) {
                    ((VelmefenActivity)activity).requestPermissions(permissionDialogTitle, permissionDialogContent, new String[]{permission},
                            new PermissionsResultAction() {
                                @Override
                                public void onGranted() {//权限获取成功的回调
                                    handleRequestPermissionResult("/request/permission", 2, obj, customWebView);

                                }

                                @Override
                                public void onDenied(String permission) {//权限获取失败的回调
                                    handleRequestPermissionResult("/request/permission", 1, obj, customWebView);
                                }
                            }, new XiuAlertDialog.onDialogClickListener() {
                                @Override
                                public void onCancle() {
                                    handleRequestPermissionResult("/request/permission", 1, obj, customWebView);
                                }

                                @Override
                                public void onOk() {
                                }
                            });
                }
            } else {
                handleRequestPermissionResult("/request/permission", 2, obj, customWebView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleShareDo(int channel_id, String title, String content, String onlineImg, String url, int is_group, String loction,
                              boolean hasNavBar, int useMiniToolShare, int showDynamicFlag, String uri, int showImage, int showSaveButton,
                              String miniProgramUserName, String miniProgramPath, int miniProgramType, int copyLinksFlag, int collectTipFlag, int collectTipStatusFlag, int clickCallbackFlag,
                              int reportErrorFlag, String reportErrorTitle, String reportErrorTypeId, int from,
                              boolean showDingTalk, int feedbackFlag, String feedbackName, int douyinFlag, int xhsFlag, com.alibaba.fastjson.JSONArray mediaResources, String hashtags,
                              boolean wxBigImage, boolean wbBigImage, int hideWeixinFlag, int hideTimelineFlag, int hideQQFlag, int hideQZoneFlag, int hideWeiboFlag) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleShareDo:");
            WebViewDO datum = new WebViewDO();
            datum.setType(channel_id + "");
            datum.setTitle(title);
            datum.setNoStatusBar(hasNavBar);
            datum.setContent(content);
            datum.setImage_url(onlineImg);
            datum.setUrl(url);
            datum.setLocation(loction);
            datum.setMediaType(is_group);
            datum.setSupportDouyinShare(douyinFlag == 1);
            datum.setSupportXHSShare(xhsFlag == 1);
            if (mediaResources != null) {
                datum.setMediaResources(mediaResources.toString());
            }
            datum.setHashtags(hashtags);
            datum.setShowDynamic(showDynamicFlag == 1);
            datum.setUri(uri);
            datum.setShowImage(showImage);
            datum.setShowSaveButton(showSaveButton);
            datum.showCopylinks(copyLinksFlag == 1);
            datum.showCollectTip(collectTipFlag == 1);
            datum.setShowCollectTipStatus(collectTipStatusFlag == 1);
            datum.showReportError(reportErrorFlag == 1);
            datum.setShowReportErrorTitle(reportErrorTitle);
            datum.setShowFeedback(feedbackFlag == 1);
            datum.setShowFeedbackName(feedbackName);
            datum.setClickCallback(clickCallbackFlag == 1);
            datum.setShowReportErrorTypeID(reportErrorTypeId);
            datum.setUseMoreShareDialog(isShowShareMoreDialog(datum));
            datum.setFrom(from);
            datum.setShowDingTalk(showDingTalk);
            datum.setSupportWxBigImage(wxBigImage);
            datum.setSupportWBBigImage(wbBigImage);
            //隐藏分享入口
            datum.setHideQQ(hideQQFlag == 1);
            datum.setHideWeixinTimeline(hideTimelineFlag == 1);
            datum.setHideWeibo(hideWeiboFlag == 1);
            datum.setHideQZone(hideQZoneFlag == 1);
            datum.setHideWeixin(hideWeixinFlag == 1);

            boolean isLine = false;
            try{
                if(ProtocolUIManager.getInstance().getTopTitleBar() != null){
                    View line = ProtocolUIManager.getInstance().getTopTitleBar().findViewById(R.id.line);
                    if(line != null){
                        isLine = line.getVisibility() == View.VISIBLE;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //小程序分享信息
            datum.setMinProgramPath(miniProgramPath);
            datum.setMinProgramUserName(miniProgramUserName);
            datum.setMiniProgramType(miniProgramType);

            if (useMiniToolShare == 1) {
                Intent intent = new Intent();
                intent.setPackage(mContext.getPackageName());
                intent.putExtra("share_data", datum);
                intent.setAction("com.quavolix.tool.share.MINI_TOOL_SHARE_ACTIVITY");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                return;
            }

            if (null != ProtocolInteceptor.getShareInterceptorList() && ProtocolInteceptor.getShareInterceptorList().size() > 0) {
                for (ProtocolInteceptor.ProtocolShareInteceptor shareInterceptor : ProtocolInteceptor.getShareInterceptorList()) {
                    WebViewDO newDatum = shareInterceptor.beforeShare(datum);
                    if (newDatum != null) {
                        datum = newDatum;
                    }
                }
            }
            if (null != getWebView()) {
                datum.setCurrentWebViewUrl(getWebView().getUrl());
            }
            switch (channel_id) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    try {
                        if(null != ProtocolInteceptor.getShareDoActivityInterceptor() && ProtocolInteceptor.getShareDoActivityInterceptor().onIntercept(datum)){
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setClass(QuavolixFramework.getContext(), TranscultShareActivity.class);
                        intent.putExtra("share_data", datum);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 7: //复制链接
                    if (null != content) {
                        if (!StringUtils.isBlank(url)) {
                            if (StringUtils.copyToClipboard(mContext,url)) {
                                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(), "share/do", getUserInfo(mContext).toString());
                                ToastUtils.showToast(mContext, R.string.copy_already);
                            }

                        }
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 隐藏右上角按钮
     */
    public void handleShareHideTopRightButton() {
        LogUtils.i("ProtocolWebViewImp", "handleShareHideTopRightButton:");
        if(getTitleBar() != null){
            TextView tvRight = getTvRight(getTitleBar());
            if(tvRight != null){
                tvRight.setVisibility(View.INVISIBLE);
            }
        }

    }

    /*
     * 显示右上角按钮
     */
    public void handleShareShowTopRightButton() {
        LogUtils.i("ProtocolWebViewImp", "handleShareShowTopRightButton:");
        if(getTitleBar() != null){
            TextView tvRight = getTvRight(getTitleBar());
            if(tvRight != null){
                tvRight.setVisibility(View.VISIBLE);
            }
        }
    }

    /*
     * 刷新試用頁
     */
    public void handleShiyongRefresh(int type) {
        LogUtils.i("ProtocolWebViewImp", "handleShiyongRefresh:" + type);
        EventBus.getDefault().post(new RefreshTryoutEvent(type));
    }


}
