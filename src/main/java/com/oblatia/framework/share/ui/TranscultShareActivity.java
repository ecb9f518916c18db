/*
 * Receives a serialized WebViewDO under the "share_data" extra and copies it into a BaseShareInfo.
 * It then opens a mini program, shows a share list dialog for type 0, or starts a direct share for
 * one channel, and closes itself when the work is done. Results flow through one
 * ShareResultCallback, which posts JSON to the top web view's "share/do" bridge action and to
 * CallBackManager and sends statistics events. The isCallback flag is shared by those paths and
 * finish(): unless a path has already reported, finish reports a failure for the last chosen
 * shareTypeValue. messageCallback and activityResultCallback let onResume close the page when a
 * share started from the dialog returns without an onActivityResult.
 */
package com.oblatia.framework.share.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.app.common.share.AppPlatUtil;
import com.oblatia.app.common.share.CallBackManager;
import com.oblatia.app.common.share.ShareStaticsAPI;
import com.oblatia.app.common.share.protocol.ShareFuncStub;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.share.R;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.ShareTypeChoseListener;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.share.controller.ShareItemController;
import com.oblatia.framework.share.controller.ShareListController;
import com.oblatia.framework.share.controller.ShareResultCallback;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.data.ShareImage;
import com.oblatia.framework.share.sdk.Config;
import com.oblatia.framework.share.sdk.PlatformConfig;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.framework.share.sdk.util.Log;
import com.oblatia.framework.share.sdk.weixin.QuavolixWXHandler;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.http.AppHost;
import com.oblatia.framework.ui.photo.PreviewImageController;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.statusbar.StatusBarController;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.webview.WebViewDO;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuModel;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 分享中转页面
 */
public class TranscultShareActivity extends VelmefenActivity {
    private static final String LOG_TAG = "TranscultShareActivity";

    private static final String SHARE_DATA_KEY = "share_data";// 分享数据key

    /**
     * Static description of the SocialService.prepare(Activity) call. It is built once by
     * initJoinPointParts in the static initializer and reused by initLogic each time it makes a
     * join point for that call.
     */
    private static JoinPoint.StaticPart prepareCallPart;

    /**
     * Share request read from the intent by getIntentData. It stays null when the extra is missing
     * or has another type, and initLogic then closes the page, so later steps such as the dialog
     * choosers only run with a non-null value.
     */
    private WebViewDO webViewData;
    /**
     * Single result listener for the whole page: the dialog builders, any direct-share controller
     * and saveImageToAlbum all report through it. Each of its outcomes except onStart ends by
     * calling finish.
     */
    private ShareResultCallback shareResultCallback;

    /**
     * Controller returned by directShare for the direct channels. It stays null on the dialog and
     * mini program paths, and also when getWechatInstalled is false for channels 2 and 3.
     */
    private ShareItemController shareItemController = null;
    /**
     * Becomes true 500 ms after the user picks an entry in the share dialog, and onResume needs it
     * to start the close check. Direct shares never set it, so the check in onResume does not run
     * for them.
     */
    private boolean messageCallback = false;
    /**
     * Set by onActivityResult for every share type except DOUYIN. While it is false, the delayed
     * check in onResume closes the page.
     */
    private boolean activityResultCallback = false;

    /**
     * Numeric value of the last share type chosen in the dialog. It stays 0 on the direct-share
     * and mini program paths and when no entry is chosen, so finish then reports
     * {"type":0,"success":0}.
     */
    private int shareTypeValue;

    /**
     * Current web view URL copied from the request. Both statistics events send it as "url" when
     * it is not empty.
     */
    private String pageUrl = "";
    /**
     * Name of the page that opened this one. The resolvePageNameThen methods resolve it lazily and
     * cache it, so only the first statistics event has to wait 800 ms.
     */
    private String previousPageName = "";
    /**
     * True until some path has sent the share result itself. While it is true, finish sends a
     * failure result, so the web page gets an answer even when no share callback ran.
     */
    private boolean isCallback = true;

    static {
        initJoinPointParts();
    }

    /**
     * Builds the static description of SocialService.prepare(Activity) with the AspectJ Factory.
     * It must exist before the first initLogic, and the static initializer runs it when the class
     * loads.
     */
    private static void initJoinPointParts() {
        Factory factory = new Factory("TranscultShareActivity.java", TranscultShareActivity.class);
        prepareCallPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "prepare", "com.oblatia.framework.share.SocialService",
                        "android.app.Activity", "activity", "", "com.oblatia.framework.share.SocialService"), 330);
    }


    /**
     * Steps run in a fixed order. The intent is read first because applyNoStatusBarFlags and
     * initUI read webViewData. requestFeature has to come before any content is set, so the window
     * feature and the fullscreen flag are applied ahead of super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntentData();
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        applyNoStatusBarFlags();
        super.onCreate(savedInstanceState);
        // Makes the status bar immersive with a transparent color. initUI may recolor it
        // afterwards for white requests.
        StatusBarController.getInstance().setImmersiveStatusBar(this);
        StatusBarController.getInstance().applyStatusBarColor(this, getResources().getColor(R.color.transparent));
        if (android.os.Build.VERSION.SDK_INT > 4) {
            // Uses activity_animation_none for both sides of the opening transition; finish does
            // the same when the page closes.
            overridePendingTransition(R.anim.activity_animation_none,
                    R.anim.activity_animation_none);
        }
        initUI();
        // Runs before initLogic, so a host outside the family closes the page before any dialog or
        // direct share starts.
        checkShareAllowed();
        if (isFinishing()) {
            return;
        }
        initLogic();
    }


    /**
     * 获取传入的参数
     */
    private void getIntentData() {
        // Any failure reading the extra, such as a ClassCastException for an unexpected type, is
        // printed and leaves webViewData null.
        try {
            webViewData = (WebViewDO) getIntent().getSerializableExtra(
                    SHARE_DATA_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the request into a BaseShareInfo and runs SocialService.prepare through the aspect. It
     * then takes one path: the mini program for media type 3, the share list for channel 0, or a
     * direct share for the known channel numbers. Any Throwable is printed and closes the page,
     * and finish then also sends a failure result.
     */
    private void initLogic() {
        try {

            // Clears the flags used by the onResume close check before a new share starts.
            this.messageCallback = false;
            this.activityResultCallback = false;
            titleBarCommon.setVisibility(View.GONE);
            // Without request data there is nothing to share. finish runs with isCallback still
            // true, so a failure result with type 0 is sent.
            if (webViewData == null) {
                finish();
                return;
            }
            // Copies the request fields into the share model. Some options arrive as ints:
            // showImage and showSaveButton count as on only when they equal 1.
            final BaseShareInfo shareInfo = new BaseShareInfo();
            shareInfo.setTitle(webViewData.getTitle());
            shareInfo.setContent(webViewData.getContent());
            shareInfo.setFrom(getResources().getString(R.string.app_name));
            shareInfo.setTopTitle("");
            shareInfo.setMiniProgramId(webViewData.getMinProgramUserName());
            shareInfo.setMiniProgramPath(webViewData.getMinProgramPath());
            shareInfo.setMiniProgramType(webViewData.getMiniProgramType());


            ShareImage mediaInfo = new ShareImage();
            mediaInfo.setImageUrl(webViewData.getImage_url());
            shareInfo.setUrl(webViewData.getUrl());
            shareInfo.setCurrentUrl(webViewData.getCurrentWebViewUrl());
            pageUrl = webViewData.getCurrentWebViewUrl();
            shareInfo.setShareMediaInfo(mediaInfo);
            shareInfo.setLocation(webViewData.getLocation());
            shareInfo.setShowDynamic(webViewData.isShowDynamic());
            shareInfo.setUri(webViewData.getUri());
            shareInfo.setShowImage(webViewData.getShowImage() == 1);
            shareInfo.setShowSaveButton(webViewData.getShowSaveButton() == 1);
            shareInfo.setImageUrl(webViewData.getImage_url());


            shareInfo.setShareMediaType(webViewData.getMediaType());
            shareInfo.setShowCopyUrl(webViewData.isShowCopylinks());
            shareInfo.setShowRefreshUrl(webViewData.isShowRefreshUrl());
            shareInfo.setShowReport(webViewData.isShowRefreshUrl());
            shareInfo.setReportMsgs(webViewData.getReportMsgs());
            shareInfo.setShowCollectTip(webViewData.isShowCollectTip());
            shareInfo.setShowCollectTipStatus(webViewData.isShowCollectTipStatus());
            shareInfo.setShowReportError(webViewData.isShowReportError());
            shareInfo.setShowReportErrorTitle(webViewData.getShowReportErrorTitle());
            shareInfo.setShowReportErrorTypeId(webViewData.getShowReportErrorTypeID());
            shareInfo.setShowFeedBack(webViewData.isShowFeedback());
            shareInfo.setShowFeedBackName(webViewData.getShowFeedbackName());
            shareInfo.setFromType(webViewData.getFrom());
            shareInfo.setShowDingTalk(webViewData.isShowDingTalk());
            shareInfo.setSupportXHSShare(webViewData.isSupportXHSShare());
            shareInfo.setSupportDouyinShare(webViewData.isSupportDouyinShare());
            shareInfo.setHashtags(webViewData.getHashtags());
            shareInfo.setShareWXImgSource(webViewData.isSupportWxBigImage());
            shareInfo.setShareWBImgSource(webViewData.isSupportWBBigImage());

            shareInfo.setHideQQ(webViewData.isHideQQ());
            shareInfo.setHideQZone(webViewData.isHideQZone());
            shareInfo.setHideWeibo(webViewData.isHideWeibo());
            shareInfo.setHideWeixinTimeline(webViewData.isHideWeixinTimeline());
            shareInfo.setHideWeixin(webViewData.isHideWeixin());

            // Support for either isSupportDouyinShare or isSupportXHSShare forces the WX image
            // source flag on, overriding the value copied just above.
            if (shareInfo.isSupportDouyinShare() || shareInfo.isSupportXHSShare()) {
                shareInfo.setShareWXImgSource(true);
            }
            shareInfo.setMediaResources(webViewData.getMediaResources());
            // The completed model goes to ShareListController before any dialog or direct share
            // reads it.
            ShareListController.initShareInfo(this, shareInfo);


            SocialService instance = SocialService.getInstance();

            // prepare 调用经由切面处理
            JoinPoint joinPoint = Factory.makeJP(prepareCallPart, this, instance, this);
            // The four values must stay in this order: TranscultShareActivity$AjcClosure1.run
            // casts them back as activity, service, target activity and join point, then calls
            // prepareSocialService.
            Object[] closureArgs = {this, instance, this, joinPoint};
            // The around advice handleSDKInit receives the closure and decides whether it
            // proceeds. Its return value is cast to SocialService.
            SocialService socialService = (SocialService) AspectjUtil.aspectOf().handleSDKInit(
                    new TranscultShareActivity$AjcClosure1(closureArgs).linkClosureAndJoinPoint(4112));
            // Channel number parsed from the request's type string; it selects a switch case
            // below. A value with no case leaves the page open with neither a dialog nor a
            // controller.
            int shareChannel = StringUtils.parseInt(webViewData.getType());

            // Media type 3 with both a mini program id and a path opens the mini program and
            // closes the page at once. This skips the dialogs, the statistics and
            // shareResultCallback, and finish reports a failure result because isCallback is still
            // true.
            if (shareInfo.getShareMediaType() == 3
                    && StringUtils.isNotEmpty(shareInfo.getMiniProgramId())
                    && StringUtils.isNotEmpty(shareInfo.getMiniProgramPath())) {
                QuavolixWXHandler quavolixWXHandler = new QuavolixWXHandler();
                // The handler is initialised with the WEIXIN platform configuration before
                // openMiniProgram uses it.
                quavolixWXHandler.init(getApplicationContext(), PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));
                quavolixWXHandler.openMiniProgram(shareInfo.getMiniProgramId(),
                        shareInfo.getMiniProgramPath(), shareInfo.getMiniProgramType());
                finish();
                return;
            }
            this.shareResultCallback = new ShareResultCallback() {

                // Closing the edit view closes this page. isCallback is left unchanged, so finish
                // reports a failure unless a result was already sent.
                @Override
                public void onEditViewDisappear(ShareType shareType) {
                    finish();
                }

                @Override
                public void onStart(ShareType shareType) {

                }

                // Clears isCallback so finish does not send a failure as well. It then sends
                // {"type":n,"success":1} to the "share/do" bridge action and to CallBackManager,
                // and posts WebViewEvent 101 with the request URL. For example, a type value of 5
                // gives {"type":5,"success":1}.
                @Override
                public void onSuccess(ShareType shareType) {
                    isCallback = false;
                    int shareTypeValue = shareType.getShareType();
                    String result = buildShareResultJson(shareTypeValue, true);
                    EventBus.getDefault().post(new WebViewEvent(101,
                            webViewData.getUrl(), ""));
                    OblaTiaJSBridgeUtil.getInstance().dispatchWait(
                            ProtocolUIManager.getInstance()
                                    .getTopWebView(), "share/do", result);
                    Log.infoWithTag(LOG_TAG, result);
                    CallBackManager.getInstance().notifyResult(result);
                    try {
                        // SAVE_IMAGE successes send no statistics. XHS also flags success on
                        // ShareListController and shows no toast. Exceptions from the toast or the
                        // statistics are printed, so finish still runs.
                        if (shareType != ShareType.SAVE_IMAGE) {
                            if (shareType == ShareType.XHS) {
                                ShareListController.getInstance().setShareSuccess(true);
                                resolvePageNameThenSendResultStat(shareType, "2", "分享成功");
                            } else {
                                if (!shareInfo.isShowToast()) {
                                    ToastUtils.showCustomToast(QuavolixFramework.getContext(), getString(R.string.share_success), 3000, Gravity.NO_GRAVITY, true);
                                }
                                resolvePageNameThenSendResultStat(shareType, "2", "分享成功");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                }

                @Override
                public void onFailed(ShareType shareType, int code,
                                     String msg) {
                    // A code of -1 whose message contains "取消" counts as a cancel. Only a cancel
                    // statistic is sent and isCallback stays true, so finish sends
                    // {"type":shareTypeValue,"success":0}. Any other failure, including a null
                    // message, sends its own failure JSON for the given share type and clears
                    // isCallback, so finish sends nothing more.
                    if (code == -1 && msg != null && msg.contains("取消")) {
                        isCallback = true;
                        resolvePageNameThenSendResultStat(shareType, "2", "分享取消");
                    } else {
                        isCallback = false;
                        String result = buildShareResultJson(shareType.getShareType(), false);
                        OblaTiaJSBridgeUtil.getInstance().dispatchWait(
                                ProtocolUIManager.getInstance()
                                        .getTopWebView(), "share/do", result);
                        CallBackManager.getInstance().notifyResult(result);
                        resolvePageNameThenSendResultStat(shareType, "2", "分享失败");
                    }
                    finish();
                }
            };
            switch (shareChannel) {
                case 0:
                    // Channel 0 shows the share list. Config.shareDialogMode is a static flag and
                    // is set before the dialog is built.
                    Config.shareDialogMode = true;
                    ShareListDialog dialog;
                    // isUseMoreShareDialog selects the larger dialog. Its chooser also handles the
                    // copy, refresh, report, favourite, error report and feedback entries; the
                    // plain dialog's chooser handles only the SINA suffix, SHARE_TALK and
                    // SAVE_IMAGE.
                    if (webViewData.isUseMoreShareDialog()) {
                        dialog = ShareListDialog.builder()
                                .shareInfo(shareInfo).activity(this)
                                .typeChoseListener(new ShareTypeChoseListener() {
                                    @Override
                                    public BaseShareInfo onChoose(ShareType shareType, BaseShareInfo shareInfo) {
                                        // Sets messageCallback only after 500 ms. An onResume that
                                        // arrives sooner after the choice therefore does not start
                                        // the close check.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                messageCallback = true;
                                            }
                                        }, 500);
                                        // Stored so that finish and onActivityResult can use the
                                        // chosen type.
                                        shareTypeValue = shareType.getShareType();

                                        // The click notice goes to the page only when the request
                                        // asked for it; see dispatchClickCallback.
                                        dispatchClickCallback(shareTypeValue);
                                        resolvePageNameThenSendShareStat(shareType);
                                        // When AppPlatUtil.needWeiboSuffix is true, SINA content
                                        // gets the suffix string appended. The changed model is
                                        // what onChoose returns.
                                        if (AppPlatUtil.needWeiboSuffix()) {
                                            if (shareType == ShareType.SINA) {
                                                shareInfo.setContent(shareInfo.getContent() + FrameworkApplication.getApplication().getString(R.string.share_TranscultShareActivity_string_1));
                                            }
                                        }

                                        // SHARE_TALK needs a URI. With showImage 1 the image is
                                        // saved first and the URI opened afterwards; otherwise
                                        // buildShareUri's result is opened at once. A null URI
                                        // does nothing.
                                        if (shareType == ShareType.SHARE_TALK) {
                                            if (shareInfo.getUri() != null) {
                                                if (webViewData.getShowImage() == 1) {
                                                    downloadImageAndShare(shareInfo);
                                                } else {
                                                    QuavolixDilutions.getInstance().handleUri(buildShareUri());
                                                }
                                            }
                                        }

                                        // The success result is sent and the page closed only when
                                        // the copy succeeds. A failed copy leaves the page open
                                        // with isCallback unchanged.
                                        if (shareType == ShareType.COPY_URL) {
                                            if (StringUtils.copyToClipboard(context, shareInfo.getUrl())) {
                                                ToastUtils.showToastRes(context, R.string.copy_already);
                                                try {
                                                    // Cleared before finish so that finish does not also
                                                    // report a failure.
                                                    isCallback = false;
                                                    String result = buildShareResultJson(shareTypeValue, true);
                                                    CallBackManager.getInstance().notifyResult(result);
                                                    OblaTiaJSBridgeUtil.getInstance().dispatchWait(
                                                            ProtocolUIManager.getInstance()
                                                                    .getTopWebView(), "share/do", result);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                finish();
                                            }
                                        }
                                        if (shareType == ShareType.REFRESH_URL) {
                                            //刷新
                                            EventBus.getDefault().post(new WebViewEvent(12, webViewData.getUrl(), ""));
                                            finish();
                                        }
                                        if (shareType == ShareType.REPORT_URL) {
                                            //投诉
                                            showReportDialog(shareInfo);
                                        }
                                        // Both favourite states are forwarded to the web page's
                                        // "tips/collectClick" listener, then the page closes.
                                        if (shareType == ShareType.FAVORITE_TIP || shareType == ShareType.FAVORITED_TIP) {
                                            //收藏
                                            OblaTiaJSBridgeUtil.getInstance().dispatchListener(ProtocolUIManager.getInstance().getTopWebView(), "tips/collectClick", "");
                                            finish();
                                        }
                                        if (shareType == ShareType.REPORT_ERROR) {
                                            //报错
                                            ProtocolInterpreter.getDefault().create(ShareFuncStub.class).openFeedBackActivity(shareInfo.getShowReportErrorTypeID(), shareInfo.getShowReportErrorTitle());
                                            finish();
                                        }
                                        if (shareType == ShareType.FEED_BACK) {
                                            //反馈
                                            OblaTiaJSBridgeUtil.getInstance().dispatchListener(ProtocolUIManager.getInstance().getTopWebView(), "tips/feedbackClick", "");
                                            finish();
                                        }
                                        // Saving reports through shareResultCallback, which then
                                        // closes the page.
                                        if (shareType == ShareType.SAVE_IMAGE) {
                                            saveImageToAlbum(shareInfo);
                                        }
                                        // Returns the model, with any edited content, to the
                                        // dialog.
                                        return shareInfo;
                                    }
                                }).resultCallback(shareResultCallback).buildMoreDialog();
                    } else {
                        dialog = ShareListDialog.builder()
                                .shareInfo(shareInfo).activity(this)
                                .typeChoseListener(new ShareTypeChoseListener() {
                                    @Override
                                    public BaseShareInfo onChoose(ShareType shareType, BaseShareInfo shareInfo) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                messageCallback = true;
                                            }
                                        }, 500);
                                        shareTypeValue = shareType.getShareType();
                                        // Here the statistic is sent before the click notice, the
                                        // reverse of the larger dialog.
                                        resolvePageNameThenSendShareStat(shareType);
                                        dispatchClickCallback(shareType.getShareType());
                                        if (AppPlatUtil.needWeiboSuffix()) {
                                            if (shareType == ShareType.SINA) {
                                                shareInfo.setContent(shareInfo.getContent() + FrameworkApplication.getApplication().getString(R.string.share_TranscultShareActivity_string_1));
                                            }
                                        }
                                        if (shareType == ShareType.SHARE_TALK) {
                                            if (shareInfo.getUri() != null) {
                                                if (webViewData.getShowImage() == 1) {
                                                    downloadImageAndShare(shareInfo);
                                                } else {
                                                    QuavolixDilutions.getInstance().handleUri(buildShareUri());
                                                }
                                            }
                                        }
                                        if (shareType == ShareType.SAVE_IMAGE) {
                                            saveImageToAlbum(shareInfo);
                                        }
                                        return shareInfo;
                                    }
                                }).resultCallback(shareResultCallback).build();
                    }

                    // Cancelling the dialog closes the page, and finish then sends a failure
                    // result unless one was already sent.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
                    // The dialog can also ask the page to close through this listener.
                    dialog.setOnActivityFinishListener(new ShareListDialog.OnActivityFinishListener() {
                        @Override
                        public void onFinish() {
                            finish();
                        }
                    });
                    SocialService.getInstance().showShareDialog(dialog);
                    // After the dialog is shown, a result statistic goes out with no type and
                    // action "1"; sendShareResultStat records it as event pt_fx without
                    // public_info.
                    resolvePageNameThenSendResultStat(null, "1", "");
                    break;
                // Direct shares skip the dialog; the returned controller gets the result callback
                // after the switch.
                case 1: // sina
                    if (AppPlatUtil.needWeiboSuffix()) {
                        shareInfo.setContent(shareInfo.getContent() + FrameworkApplication.getApplication().getString(R.string.share_TranscultShareActivity_string_1));
                    }
                    shareItemController = SocialService.getInstance()
                            .directShare(this, ShareType.SINA, shareInfo);
                    resolvePageNameThenSendShareStat(ShareType.SINA);
                    break;
                case 2: // wxfriend
                    // When getWechatInstalled is false, the page shows a toast and closes, and the
                    // WX_FRIENDS statistic is still sent.
                    if (SocialService.getInstance().getWechatInstalled(getApplicationContext())) {
                        shareItemController = SocialService.getInstance()
                                .directShare(this, ShareType.WX_FRIENDS,
                                        shareInfo);
                    } else {
                        ToastUtils.showToast(getApplicationContext(), FrameworkApplication.getApplication().getString(R.string.share_TranscultShareActivity_string_2));
                        finish();
                    }
                    resolvePageNameThenSendShareStat(ShareType.WX_FRIENDS);
                    break;
                case 3: // wxcircle
                    // Same installed check as channel 2, with the WX_CIRCLES type.
                    if (SocialService.getInstance().getWechatInstalled(getApplicationContext())) {
                        shareItemController = SocialService.getInstance()
                                .directShare(this, ShareType.WX_CIRCLES,
                                        shareInfo);
                    } else {
                        ToastUtils.showToast(getApplicationContext(), FrameworkApplication.getApplication().getString(R.string.share_TranscultShareActivity_string_2));
                        finish();
                    }
                    resolvePageNameThenSendShareStat(ShareType.WX_CIRCLES);
                    break;
                case 4: // qzone
                    shareItemController = SocialService.getInstance()
                            .directShare(this, ShareType.QQ_ZONE,
                                    shareInfo);
                    resolvePageNameThenSendShareStat(ShareType.QQ_ZONE);
                    break;
                case 5: // qqfriend
                    shareItemController = SocialService.getInstance()
                            .directShare(this, ShareType.QQ_FRIENDS,
                                    shareInfo);
                    resolvePageNameThenSendShareStat(ShareType.QQ_FRIENDS);
                    break;
                case 6:
                    shareItemController = SocialService.getInstance()
                            .directShare(this, ShareType.SMS,
                                    shareInfo);
                    resolvePageNameThenSendShareStat(ShareType.SMS);
                    break;
                case 19: // 抖音
                    shareItemController = SocialService.getInstance()
                            .directShare(this, ShareType.DOUYIN,
                                    shareInfo);
                    resolvePageNameThenSendShareStat(ShareType.DOUYIN);
                    break;
                case 20:
                    shareItemController = SocialService.getInstance()
                            .directShare(this, ShareType.XHS,
                                    shareInfo);
                    resolvePageNameThenSendShareStat(ShareType.XHS);
                    break;
            }
            // Direct-share results reach shareResultCallback only through this call, which is made
            // after directShare has returned.
            if (shareItemController != null) {
                shareItemController.setShareResultCallback(shareResultCallback);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * 由切面闭包调用，执行实际的 prepare
     */
    static final SocialService prepareSocialService(TranscultShareActivity activity, SocialService service,
                                                    Activity target, JoinPoint joinPoint) {
        return service.prepare(target);
    }

    private void initUI() {
        // A click on the root view closes the page; onTouchEvent closes it too on any touch the
        // activity receives.
        getParentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TranscultShareActivity.this.finish();
            }
        });
        // White requests get a status bar using the current skin's white_a and all_black colors.
        if (webViewData != null && webViewData.isWhite()) {
            StatusBarController.getInstance().setStatusBarColor(this, SkinManager.getInstance().getColor(R.color.white_a),
                    SkinManager.getInstance().getColor(R.color.all_black));
        }
    }


    /**
     * 显示举报弹窗
     */
    private void showReportDialog(final BaseShareInfo shareInfo) {
        // Builds one bottom-menu row per report message and does nothing when the list is empty.
        // Choosing a row submits a TaskManager task that POSTs to the WEB_REPORT host, rewritten
        // for the environment, at /third_web_report. The body holds reason_id, which is the row
        // position plus one (the first row sends 1), and the current web view URL.
        if (shareInfo != null && shareInfo.getReportMsgs().length != 0) {
            List<BottomMenuModel> list = new ArrayList<>();
            for (final String s : shareInfo.getReportMsgs()) {
                BottomMenuModel model = new BottomMenuModel();
                model.title = s;
                list.add(model);
            }
            BottomMenuDialog dialog = new BottomMenuDialog(this, list, 3, 3);
            dialog.setMenuSelectListener(new BottomMenuDialog.OnMenuSelectListener() {
                @Override
                public void onItemSelected(final int position, String title) {
                    // A missing request or a position of -1 ends the selection without a request.
                    if (webViewData == null) {
                        return;
                    }
                    if (position == -1) {
                        return;
                    }
                    // The URL is read before the task is submitted, so the task uses that fixed
                    // value.
                    final String url = webViewData.mCurrentWebViewUrl;
                    TaskManager.getInstance().submit("task-thirdurl-report", new Runnable() {
                        @Override
                        public void run() {
                            Map<String, Object> params = new HashMap<>();
                            params.put("reason_id", position + 1);
                            params.put("url", url);

                            RequestBuilder requestBuilder = Mountain.create(AppHost.rewriteUrlForEnv(ShareStaticsAPI.WEB_REPORT.getUrl()), null)
                                    .newBuilder()
                                    .method("POST")
                                    .path("/third_web_report")
                                    .body(new JsonRequestParams(params).getBody());

                            try {
                                // A null result and a non-success result both show the failure
                                // toast. Exceptions are only printed and show no toast.
                                HttpResult httpResult = requestBuilder.build().execute();
                                if (httpResult != null) {
                                    if(httpResult.isSuccess()){
                                        ToastUtils.showToast(QuavolixFramework.getContext(), FrameworkApplication.getApplication().getString(R.string.share_TranscultShareActivity_string_6));
                                    } else {
                                        ToastUtils.showToast(QuavolixFramework.getContext(), FrameworkApplication.getApplication().getString(R.string.share_TranscultShareActivity_string_7));
                                    }
                                } else {
                                    ToastUtils.showToast(QuavolixFramework.getContext(), FrameworkApplication.getApplication().getString(R.string.share_TranscultShareActivity_string_7));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            dialog.setTitleText(FrameworkApplication.getApplication().getString(R.string.share_TranscultShareActivity_string_8));
            dialog.show();

        }
    }

    /**
     * 是否为同系列App
     */

    private boolean isFamilyApp() {
        // True when any of the listed App checks matches the running host; checkShareAllowed
        // closes the page otherwise.
        return App.isMainApp()
                || App.isPregnancyApp()
                || App.isParentingApp()
                || App.isCalendarApp()
                || App.isPeriodApp()
                || App.isFitnessApp()
                || App.isMallApp()
                || App.isShoppingApp()
                || App.isNewsApp()
                || App.isLiteApp();
    }


    /**
     * 保存图片到相册
     */
    private void saveImageToAlbum(final BaseShareInfo shareInfo) {
        try {
            // Saves the request's image, not the one in shareInfo, passing true as the second
            // argument. The Boolean result picks onSuccess, or onFailed with code 0, on
            // shareResultCallback, and both close the page.
            PreviewImageController.getInstance(QuavolixFramework.getContext()).saveImage(webViewData.getImage_url(), true, new CommomCallBack() {
                @Override
                public void onResult(Object objResult) {
                    boolean isPreview = (boolean) objResult;
                    if (isPreview) {
                        if (shareResultCallback != null) {
                            shareResultCallback.onSuccess(ShareType.SAVE_IMAGE);
                        }
                    } else {
                        if (shareResultCallback != null) {
                            shareResultCallback.onFailed(ShareType.SAVE_IMAGE, 0, "保存文件失败");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载图片后打开分享页面
     */
    private void downloadImageAndShare(final BaseShareInfo shareInfo) {
        try {
            // Passes false where saveImageToAlbum passes true. A true result opens the share URI
            // and shows a toast; a false one dismisses the progress dialog and shows another
            // toast. Neither branch closes the page.
            PreviewImageController.getInstance(QuavolixFramework.getContext()).saveImage(webViewData.getImage_url(), false, new CommomCallBack() {
                @Override
                public void onResult(Object objResult) {
                    boolean isPreview = (boolean) objResult;
                    if (isPreview) {
                        QuavolixDilutions.getInstance().handleUri(buildShareUri());
                        ToastUtils.showToast(QuavolixFramework.getContext(), FrameworkApplication.getApplication().getString(R.string.share_TranscultShareActivity_string_5));
                    } else {
                        // 关闭dialog
                        PhoneProgressDialog.dismissDialog(TranscultShareActivity.this);
                        ToastUtils.showToast(QuavolixFramework.getContext(), FrameworkApplication.getApplication().getString(R.string.share_TranscultShareActivity_string_4));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the result JSON sent to the web page and to CallBackManager, e.g. type 5 with true
     * gives {"type":5,"success":1}. A JSON error leaves an empty string.
     */
    private String buildShareResultJson(int shareType, boolean result) {
        String resultStr = "";
        try {
            JSONObject object = new JSONObject();
            object.put("type", shareType);
            object.put("success", result ? 1 : 0);
            resultStr = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultStr;
    }


    private String buildShareUri() {
        String shareUri = webViewData.getUri();
        // Only URIs containing "/publish/dynamic/tools" get the query; any other URI is returned
        // as given.
        if (webViewData.getUri().contains("/publish/dynamic/tools")) {
            try {
                String title = "";
                String content = "";
                String image_url = "";
                String url = "";
                if (!TextUtils.isEmpty(webViewData.getTitle())) {
                    byte[] bytesTitle = webViewData.getTitle().getBytes("UTF-8");
                    // URL_SAFE with NO_WRAP keeps each value on one line and replaces '+' and '/'
                    // with '-' and '_'. Padding '=' is kept.
                    byte[] encodeTitle = Base64.encode(bytesTitle, Base64.URL_SAFE | Base64.NO_WRAP);
                    title = new String(encodeTitle);
                }
                if (!TextUtils.isEmpty(webViewData.getContent())) {
                    byte[] bytesContent = webViewData.getContent().getBytes("UTF-8");
                    byte[] encodeContent = Base64.encode(bytesContent, Base64.URL_SAFE | Base64.NO_WRAP);
                    content = new String(encodeContent);
                }
                if (!TextUtils.isEmpty(webViewData.getImage_url())) {
                    byte[] bytesImageUrl = webViewData.getImage_url().getBytes("UTF-8");
                    byte[] encodeImageUrl = Base64.encode(bytesImageUrl, Base64.URL_SAFE | Base64.NO_WRAP);
                    image_url = new String(encodeImageUrl);
                }
                if (!TextUtils.isEmpty(webViewData.getUrl())) {
                    byte[] bytesUrl = webViewData.getUrl().getBytes("UTF-8");
                    byte[] encodeUrl = Base64.encode(bytesUrl, Base64.URL_SAFE | Base64.NO_WRAP);
                    url = new String(encodeUrl);
                }
                // %1$s is the URI and %2$s to %5$s are the encoded title, content, image URL and
                // link. Empty fields stay empty values; for example, a title of "ab" alone gives
                // <uri>?code=6&title=YWI=&content=&image_url=&url=.
                String cell = "code=6&title=%2$s&content=%3$s&image_url=%4$s&url=%5$s";
                shareUri = String.format("%1$s?" + cell, webViewData.getUri(), title, content, image_url, url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return shareUri;
    }

    /**
     * 分享按钮点击事件上报
     */
    private void resolvePageNameThenSendShareStat(final ShareType shareType) {
        // With no cached name, waits 800 ms on a Handler tied to the calling thread's looper. It
        // then takes the tracker's page name at index 1, or this class's simple name when that is
        // empty, and caches it. Later events reuse the cached name at once.
        if (StringUtils.isEmpty(previousPageName)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String pageName = QuavolixWatcher.getInstance().getPageTracker().getPageName(1);
                    if (!StringUtils.isEmpty(pageName)) {
                        previousPageName = pageName;
                        LogUtils.info(LOG_TAG, "获得上个页面名称为：" + pageName);
                    } else {
                        previousPageName = TranscultShareActivity.this.getClass().getSimpleName();
                    }
                    sendShareStat(shareType);
                }
            }, 800);
        } else {
            sendShareStat(shareType);
        }
    }

    private void sendShareStat(ShareType shareType) {
        // Click statistic: action "2" and event "pt_fx", plus the share type's title text as
        // public_type, and url and pageName when they are known.
        HashMap<String, Object> data = new HashMap<>();
        data.put("action", "2");
        data.put("event", "pt_fx");
        if (shareType != null) {
            data.put("public_type", context.getResources().getString(shareType.getTitleId()));
        }
        if (!StringUtils.isEmpty(pageUrl)) {
            data.put("url", pageUrl);
        }
        if (!StringUtils.isEmpty(previousPageName)) {
            data.put("pageName", previousPageName);
        }
        GaController.getInstance(QuavolixFramework.getContext()).onEvent("/event", data);
    }


    /**
     * 结果上报
     * 将结果打点
     */
    private void resolvePageNameThenSendResultStat(final ShareType shareType, final String action, final String resultName) {
        // Same deferred name lookup as resolvePageNameThenSendShareStat, ending in
        // sendShareResultStat.
        if (StringUtils.isEmpty(previousPageName)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String pageName = QuavolixWatcher.getInstance().getPageTracker().getPageName(1);
                    if (!StringUtils.isEmpty(pageName)) {
                        previousPageName = pageName;
                        LogUtils.info(LOG_TAG, "获得上个页面名称为：" + pageName);
                    } else {
                        previousPageName = TranscultShareActivity.this.getClass().getSimpleName();
                    }
                    sendShareResultStat(shareType, action, resultName);
                }
            }, 800);
        } else {
            sendShareResultStat(shareType, action, resultName);
        }
    }

    /**
     * An empty action falls back to "1". With a share type the event is pt_fxjg and carries
     * public_type; without one it is pt_fx. For example, (SINA, "2", "分享失败") gives action 2, event
     * pt_fxjg and public_info 分享失败.
     */
    private void sendShareResultStat(ShareType shareType, String action, String resultName) {
        HashMap<String, Object> data = new HashMap<>();
        // 记录分享结果
        if (StringUtils.isEmpty(action)) {
            data.put("action", "1");
        } else {
            data.put("action", action);
        }
        if (shareType != null) {
            data.put("public_type", context.getResources().getString(shareType.getTitleId()));
            data.put("event", "pt_fxjg");
        } else {
            data.put("event", "pt_fx");
        }
        if (StringUtils.isNotEmpty(resultName)) {
            data.put("public_info", resultName);
        }

        if (!StringUtils.isEmpty(pageUrl)) {
            data.put("url", pageUrl);
        }
        if (!StringUtils.isEmpty(previousPageName)) {
            data.put("pageName", previousPageName);
        }
        GaController.getInstance(QuavolixFramework.getContext()).onEvent("/event", data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a share started from the dialog, waits 500 ms and then closes the page if
        // onActivityResult has not run and the page is not already finishing or destroyed. If an
        // activity result arrived, the page stays open.
        if (messageCallback) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!activityResultCallback && !isFinishing() && !isDestroyed()) {
                            LogUtils.warn(LOG_TAG, "SDK分享没有回调，现在进行销毁 onActivityResult ");
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes intents that reach this already-running page on to SocialService.
        SocialService.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Posts WebViewEvent 102 for "share/do" every time the page is destroyed, whatever the
            // share result was.
            EventBus.getDefault().post(new WebViewEvent(102,
                    "share/do", "", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity closes it.
        finish();
        return super.onTouchEvent(event);
    }

    @Override
    public void finish() {
        // Clears both onResume flags and applies the no-animation exit. While isCallback is still
        // true, it sends {"type":shareTypeValue,"success":0} to CallBackManager and the "share/do"
        // bridge, e.g. {"type":0,"success":0} when nothing was chosen.
        super.finish();
        messageCallback = false;
        activityResultCallback = false;
        if (android.os.Build.VERSION.SDK_INT > 4) {
            overridePendingTransition(R.anim.activity_animation_none,
                    R.anim.activity_animation_none);
        }
        if (isCallback) {
            String result = buildShareResultJson(shareTypeValue, false);
            CallBackManager.getInstance().notifyResult(result);
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "share/do", result);
        }

    }

    /**
     * 处理分享之后回调事件
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.info(LOG_TAG, "AppFont onActivityResult ");
        // Marks that a result arrived, so the onResume check keeps the page open. DOUYIN is the
        // exception: it clears isCallback instead, so closing sends no failure result. The data
        // then goes to SocialService.
        if (shareTypeValue != ShareType.DOUYIN.getShareType()) {
            activityResultCallback = true;
        } else {
            isCallback = false;
        }
        SocialService.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    private void applyNoStatusBarFlags() {
        try {
            // Fullscreen is requested only when the request asks for no status bar. An exception,
            // for example when no request data was read, is printed and leaves the window
            // unchanged.
            if (webViewData.isNoStatusBar()) {
                mNoSetStatusColor = true;
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 检测当前宿主是否为同系列App，不是则关闭页面
     */
    private void checkShareAllowed() {
        try {
            // When the "disableShareOpt" door switch is on, the host check is skipped. Otherwise a
            // host that isFamilyApp rejects closes the page. Errors are printed and leave the page
            // open.
            if (DoorHelper.getStatus(QuavolixFramework.getContext(), "disableShareOpt")) {
                // 检测已关闭，不进行检测
            } else {
                if (isFamilyApp()) {
                    return;
                } else {
                    LogUtils.info(LOG_TAG, "非Acme系App,finish");
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 分享点击回调，仅限ShareListDialog的弹出
     */
    private void dispatchClickCallback(int shareType) {
        // Only requests with isClickCallback get this notice. It uses the "share/do" action like
        // the results but carries "click":1 instead of "success", e.g. {"type":5,"click":1}.
        if (!webViewData.isClickCallback()) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("type", shareType);
            object.put("click", 1);
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(
                    ProtocolUIManager.getInstance()
                            .getTopWebView(), "share/do", object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
