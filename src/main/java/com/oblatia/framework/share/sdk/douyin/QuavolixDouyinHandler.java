/*
 * Shares images and videos to the Douyin family of apps through the ByteDance open SDK. A share
 * call resets the per-share flags and builds a title from the content's target URL and
 * comma-separated tags. It then shows a cancelable progress dialog while handleShareList turns
 * every image and video into a content URI, downloading remote ones first. Each ready item is
 * counted, and the item that completes the set calls sendShareRequest, which packs the URIs into a
 * media object and hands the request to the SDK. The dialog, the download callbacks and
 * sendShareRequest all read the cancelled and callbackSent flags, so after a cancel or a failure
 * no further error is sent and no share starts.
 */
package com.oblatia.framework.share.sdk.douyin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.MixObject;
import com.bytedance.sdk.open.aweme.base.ShareParam;
import com.bytedance.sdk.open.aweme.base.TitleObject;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.share.sdk.Dummy;
import com.oblatia.framework.share.sdk.QuavolixSSOHandler;
import com.oblatia.framework.share.sdk.QuavolixShareListener;
import com.oblatia.framework.share.sdk.PlatformConfig;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.SimpleShareContent;
import com.oblatia.framework.share.sdk.media.BaseMediaObject;
import com.oblatia.framework.share.sdk.media.QuavolixImage;
import com.oblatia.framework.share.sdk.media.QuavolixVideo;
import com.oblatia.framework.share.sdk.util.BitmapUtils;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.util.FileProviderUtil;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.common.download.bizs.DLManager;
import com.oblatia.sdk.common.download.interfaces.DLTaskListener;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The flags below live on the handler instance and are reset at the start of each doShare, so they
 * always describe the most recent share.
 */
public class QuavolixDouyinHandler extends QuavolixSSOHandler {
    private static final String TAG = "QuavolixDouyinHandler";
    /**
     * Douyin app key copied from PlatformConfig in initPlatform and read by initSdk; it stays
     * empty until initPlatform runs.
     */
    private String clientKey = "";
    /**
     * Synchronized list filled by addCallback, which skips null callbacks.
     */
    private List<CommomCallBack> callbacks = Collections.synchronizedList(new ArrayList<CommomCallBack>());
    /**
     * Set by the first initSdk call, so later initPlatform calls never initialize the SDK again
     * with another key.
     */
    private boolean initialized = false;
    /**
     * Set by the first download failure, by an empty downloaded file or by the dialog cancel; once
     * true, later failures only log and sendShareRequest returns without sharing.
     */
    private boolean callbackSent = false;// 回调是否已经执行，不能同时激活成功回调和网络下载失败回调
    /**
     * Set only by the progress dialog's cancel listener; sendShareRequest checks it before the SDK
     * is touched.
     */
    private boolean cancelled = false;// 是否点击了取消按钮
    /**
     * Built with Dummy.createProxy from the caller's listener in share or shareToDouyin and
     * cleared in onActivityDestroy; doShare's callbacks keep using the listener passed to them.
     */
    private QuavolixShareListener shareListener;

    private void addCallback(CommomCallBack callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    /**
     * @return SHARE_MEDIA
     */
    public SHARE_MEDIA getShareMedia() {
        return SHARE_MEDIA.DOUYIN;
    }

    /**
     * Shares from an explicit activity instead of the current one. It returns false immediately,
     * and the outcome is reported through the listener, possibly only after downloads finish.
     */
    public boolean shareToDouyin(final Activity context, ShareContent shareContent, final QuavolixShareListener listener) {
        this.shareListener = Dummy.createProxy(QuavolixShareListener.class, listener);
        doShare(context, shareContent, shareListener);
        return false;
    }

    /**
     * @return 用户是否安装了抖音、抖音lite或火山客户端
     */
    @Override
    public boolean isClientInstalled() {
        // True if any of these three package names is installed; handleShareList grants read
        // access on each shared URI to the same three names.
        return PackageUtil.isPackageAvailable(QuavolixFramework.getApplication(), "com.ss.android.ugc.aweme")
                || PackageUtil.isPackageAvailable(QuavolixFramework.getApplication(), "com.ss.android.ugc.aweme.lite")
                || PackageUtil.isPackageAvailable(QuavolixFramework.getApplication(), "com.ss.android.ugc.live");
    }

    @Override
    protected void onActivityDestroy() {
        if (shareListener != null) {
            this.shareListener = null;
        }
    }

    @Override
    public void initPlatform(Context context, PlatformConfig.Platform platform) {
        // Calls super first, then keeps the application context and casts the platform to
        // PlatformConfig.Douyin; any other Platform type throws ClassCastException here.
        super.initPlatform(context, platform);
        applicationContext = context.getApplicationContext();
        clientKey = ((PlatformConfig.Douyin) platform).appKey;
        // initSdk acts only on the first call, so a key stored by a later initPlatform is kept but
        // never passed to the SDK.
        initSdk();
    }

    @Override
    public boolean share(ShareContent shareContent, QuavolixShareListener listener) {
        // The share runs against whichever activity QuavolixWatcher reports as current.
        this.shareListener = Dummy.createProxy(QuavolixShareListener.class, listener);
        doShare(QuavolixWatcher.getInstance().getActivityWatcher().getCurrentActivity(), shareContent, shareListener);
        return false;
    }

    /**
     * 执行分享，校验分享内容中是否有无可用的图片、视频资源，并且转化为分享框内容模式
     *
     * @param activity     activity
     * @param shareContent shareContent
     */
    private void doShare(final Activity activity, final ShareContent shareContent, final QuavolixShareListener listener) {
        // Both flags are reset for every new share so that a previous cancel or failure does not
        // block this one.
        cancelled = false;
        callbackSent = false;
        // 封装分享内容对象
        SimpleShareContent content = new SimpleShareContent(shareContent);

        final Share.Request request = new Share.Request();
        ShareParam shareParam = new ShareParam();

        TitleObject titleObject = new TitleObject();
        // shortTitle takes the SimpleShareContent target URL only when it is non-empty, while
        // title below starts from the raw shareContent.targetUrl.
        if (!StringUtils.isEmpty(content.getTargetUrl())) {
            titleObject.shortTitle = content.getTargetUrl();
        }
        titleObject.title = "" + shareContent.targetUrl;
        // pageUrl is treated as a tag list. With targetUrl "x" and pageUrl "a,b" the title becomes
        // "x  #a  #b". Without a comma the whole pageUrl becomes one tag.
        if (!StringUtils.isEmpty(shareContent.pageUrl)) {
            String tag = shareContent.pageUrl;
            if (tag.contains(",")) {
                String[] arrays = tag.split(",");
                StringBuilder sb = new StringBuilder();
                for (String str : arrays) {
                    sb.append("  #").append(str);
                }
                titleObject.title = titleObject.title + sb.toString();
            } else {
                titleObject.title = titleObject.title + "  #" + tag;
            }
        }

        shareParam.titleObject = titleObject;// 这一行为标题

        request.shareParam = shareParam;
        // Names an entry activity under this app's own package name for the SDK request.
        request.callerLocalEntry = PackageUtil.getPackageInfo(QuavolixFramework.getApplication()).packageName + ".douyin.DouYinEntryActivity";

        List<QuavolixImage> images = content.getImages();
        // A null list becomes an empty one, so the size sum below and the loops in handleShareList
        // need no null checks.
        if (images == null) {
            images = new ArrayList<QuavolixImage>();
        }
        List<QuavolixVideo> videos = content.getVideos();
        if (videos == null) {
            videos = new ArrayList<QuavolixVideo>();
        }
        // The completion target handleShareList counts toward; for example, 2 images and 1 video
        // give 3.
        final int mediaSize = images.size() + videos.size();
        // With no media the listener gets onError right away and no dialog is shown; the message
        // is non-empty only when the config is in debug mode.
        if (mediaSize == 0) {
            String message = "";
            if (listener != null) {
                boolean isDebug = ConfigManager.getInstance(QuavolixFramework.getApplication()).isDebug();
                if (isDebug) {
                    message = "-调试日志：无可用分享媒体文件";
                }
                listener.onError(getShareMedia(), new Throwable(message));
            }
            return;
        }
        // Cancel marks the share both cancelled and answered, so pending downloads stop reporting
        // and sendShareRequest will not start the share; the listener gets onCancel.
        PhoneProgressDialog.showMessageDialog(activity, "", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelled = true;
                callbackSent = true;
                if (listener != null) {
                    listener.onCancel(getShareMedia());
                }
            }
        });
        handleShareList(activity, request, mediaSize, images, videos, listener);
    }

    /**
     * Counts filled image slots; slots still null because their download has not finished do not
     * count.
     */
    private int countNonEmpty(String[] array) {
        if (array == null) {
            return 0;
        }
        int count = 0;
        for (String s : array) {
            if (!StringUtils.isEmpty(s)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Compacts filled slots in index order, so images keep their input order even when downloads
     * finish out of order.
     */
    private ArrayList<String> filterNonEmpty(String[] array) {
        if (array == null) {
            return new ArrayList<>();
        }
        ArrayList<String> list = new ArrayList<String>();
        for (String s : array) {
            if (!StringUtils.isEmpty(s)) {
                list.add(s);
            }
        }
        return list;
    }

    /**
     * Local items are converted inside the loop, and remote ones start downloads whose callbacks
     * fill them in later. Whichever step fills the last missing item calls sendShareRequest.
     * Example: a local image, a remote image and a local video give mediaSize 3. The local image
     * makes the count 1 and the local video makes it 2. The download's onFinish then makes it 3
     * and sends.
     */
    private void handleShareList(final Activity activity, final Share.Request request, final int mediaSize, final List<QuavolixImage> images, final List<QuavolixVideo> videos, final QuavolixShareListener listener) {
        LogUtils.info(TAG, "==>handleShareList");
        final ArrayList<String> mVideoPaths = new ArrayList<String>();
        // One slot per image, indexed like the input list, so each finished download writes to its
        // own position.
        final String[] mImagePathArray = images.isEmpty() ? new String[0] : new String[images.size()];
        if (!images.isEmpty()) {
            for (int i = 0; i < images.size(); i++) {
                // Copied into a final local so the anonymous download listener can write into the
                // right slot.
                final int index = i;
                QuavolixImage quavolixImage = images.get(i);
                // Local images are read through getFile(), remote ones through getUrl().
                if (quavolixImage.isLocal()) {
                    String v = quavolixImage.getFile().getAbsolutePath();
                    File file = new File(v);
                    Uri localUri = FileProviderUtil.getUriForFile(QuavolixFramework.getApplication(), file);
                    // From API 24 the file is shared as a FileProvider content URI, so each of the
                    // three Douyin-family packages is granted read permission on that URI.
                    if (Build.VERSION.SDK_INT >= 24) {//sdk版本是7.0以上
                        QuavolixFramework.getApplication().grantUriPermission("com.ss.android.ugc.aweme", localUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        QuavolixFramework.getApplication().grantUriPermission("com.ss.android.ugc.aweme.lite", localUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        QuavolixFramework.getApplication().grantUriPermission("com.ss.android.ugc.live", localUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    mImagePathArray[i] = localUri.toString();
                    LogUtils.info(TAG, "==>handleShareList 本地图片：" + localUri.toString());
                    // This check runs after every ready item, so the share fires as soon as the
                    // count reaches mediaSize, whether the last item is local or downloaded.
                    if (countNonEmpty(mImagePathArray) + mVideoPaths.size() == mediaSize) {
                        this.sendShareRequest(activity, request, mediaSize, filterNonEmpty(mImagePathArray), mVideoPaths);
                    }
                } else {
                    String cacheDir = BitmapUtils.getShareCacheDir();
                    // The share cache directory path, minus its last character, is passed to
                    // startDownloadAuto as the download location.
                    String fileName = cacheDir.substring(0, cacheDir.length() - 1);
                    final String imageUrl = quavolixImage.getUrl();
                    DLManager.getInstance(QuavolixFramework.getApplication()).startDownloadAuto(imageUrl, "", fileName, false, new DLTaskListener() {

                        @Override
                        public void onError(String error) {
                            super.onError(error);
                            // 网络图片下载失败，则认为图片分享失败
                            LogUtils.error(TAG, "==>handleShareImageList 网络图片，下载失败，无法进行分享:" + imageUrl);
                            // The first failure reports onError and closes the dialog; later
                            // failures, or any failure after a cancel, only log.
                            if (!callbackSent) {
                                callbackSent = true;
                                if (listener != null) {
                                    String message = "";
                                    boolean isDebug = ConfigManager.getInstance(QuavolixFramework.getApplication()).isDebug();
                                    if (isDebug) {
                                        message = "-调试日志：图片下载失败";
                                    }
                                    listener.onError(getShareMedia(), new Throwable(message));
                                }
                                PhoneProgressDialog.dismissDialog(activity);
                            }
                        }

                        @Override
                        public void onFinish(File file) {
                            super.onFinish(file);
                            // A missing or zero-length file is handled like a download error.
                            if (file.exists() && file.length() > 0) {
                                Uri localUri = FileProviderUtil.getUriForFile(QuavolixFramework.getApplication(), file);
                                if (Build.VERSION.SDK_INT >= 24) {//sdk版本是7.0以上
                                    QuavolixFramework.getApplication().grantUriPermission("com.ss.android.ugc.aweme", localUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    QuavolixFramework.getApplication().grantUriPermission("com.ss.android.ugc.aweme.lite", localUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    QuavolixFramework.getApplication().grantUriPermission("com.ss.android.ugc.live", localUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }
                                // Written by the captured index, so the slot matches the image's
                                // position in the input list.
                                mImagePathArray[index] = localUri.toString();
                                LogUtils.info(TAG, "==>handleShareList 网络下载图片：" + localUri.toString());
                                if (countNonEmpty(mImagePathArray) + mVideoPaths.size() == mediaSize) {
                                    sendShareRequest(activity, request, mediaSize, filterNonEmpty(mImagePathArray), mVideoPaths);
                                }
                            } else {
                                if (!callbackSent) {
                                    callbackSent = true;
                                    if (listener != null) {
                                        String message = "";
                                        boolean isDebug = ConfigManager.getInstance(QuavolixFramework.getApplication()).isDebug();
                                        if (isDebug) {
                                            message = "-调试日志：图片下载长度为0";
                                        }
                                        listener.onError(getShareMedia(), new Throwable(message));
                                    }
                                    PhoneProgressDialog.dismissDialog(activity);
                                }
                            }
                        }
                    });
                }
            }
        }
        // Videos have no fixed slots: each ready video is appended, so remote videos end up in the
        // order their downloads complete.
        if (!videos.isEmpty()) {
            for (int i = 0; i < videos.size(); i++) {
                final BaseMediaObject mediaObject = videos.get(i);
                // Videos are classified by their URL string through isLocalPath, not by an
                // isLocal() flag as images are.
                if (isLocalPath(mediaObject.getUrl())) {
                    String v = mediaObject.getUrl();
                    File file = new File(v);
                    Uri localUri = FileProviderUtil.getUriForFile(QuavolixFramework.getApplication(), file);
                    if (Build.VERSION.SDK_INT >= 24) {//sdk版本是7.0以上
                        QuavolixFramework.getApplication().grantUriPermission("com.ss.android.ugc.aweme", localUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        QuavolixFramework.getApplication().grantUriPermission("com.ss.android.ugc.aweme.lite", localUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        QuavolixFramework.getApplication().grantUriPermission("com.ss.android.ugc.live", localUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    mVideoPaths.add(localUri.toString());
                    LogUtils.info(TAG, "==>handleShareList 本地视频：" + localUri.toString());
                    if (countNonEmpty(mImagePathArray) + mVideoPaths.size() == mediaSize) {
                        sendShareRequest(activity, request, mediaSize, filterNonEmpty(mImagePathArray), mVideoPaths);
                    }
                } else {
                    String cacheDir = BitmapUtils.getShareCacheDir();
                    String fileName = cacheDir.substring(0, cacheDir.length() - 1);
                    final String videoUrl = mediaObject.getUrl();
                    // Same pattern as the image download: the first failure reports and closes the
                    // dialog, and a successful download appends its URI and re-checks the total.
                    DLManager.getInstance(QuavolixFramework.getApplication()).startDownloadAuto(videoUrl, "", fileName, false, new DLTaskListener() {

                        @Override
                        public void onError(String error) {
                            super.onError(error);
                            // 网络视频下载失败，则认为视频分享失败
                            LogUtils.error(TAG, "==>handleShareList 网络视频，下载失败，无法进行分享:" + videoUrl);
                            if (!callbackSent) {
                                callbackSent = true;
                                if (listener != null) {
                                    String message = "";
                                    boolean isDebug = ConfigManager.getInstance(QuavolixFramework.getApplication()).isDebug();
                                    if (isDebug) {
                                        message = "-调试日志：视频下载失败";
                                    }
                                    listener.onError(getShareMedia(), new Throwable(message));
                                }
                                PhoneProgressDialog.dismissDialog(activity);
                            }
                        }

                        @Override
                        public void onFinish(File file) {
                            super.onFinish(file);
                            // A missing or zero-length video file is treated like a download
                            // error.
                            if (file.exists() && file.length() > 0) {
                                Uri localUri = FileProviderUtil.getUriForFile(QuavolixFramework.getApplication(), file);
                                if (Build.VERSION.SDK_INT >= 24) {//sdk版本是7.0以上
                                    QuavolixFramework.getApplication().grantUriPermission("com.ss.android.ugc.aweme", localUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    QuavolixFramework.getApplication().grantUriPermission("com.ss.android.ugc.aweme.lite", localUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    QuavolixFramework.getApplication().grantUriPermission("com.ss.android.ugc.live", localUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }
                                mVideoPaths.add(localUri.toString());
                                LogUtils.info(TAG, "==>handleShareList 网络下载视频：" + localUri.toString());
                                if (countNonEmpty(mImagePathArray) + mVideoPaths.size() == mediaSize) {
                                    sendShareRequest(activity, request, mediaSize, filterNonEmpty(mImagePathArray), mVideoPaths);
                                }
                            } else {
                                if (!callbackSent) {
                                    callbackSent = true;
                                    if (listener != null) {
                                        String message = "";
                                        boolean isDebug = ConfigManager.getInstance(QuavolixFramework.getApplication()).isDebug();
                                        if (isDebug) {
                                            message = "-调试日志：视频下载长度为0";
                                        }
                                        listener.onError(getShareMedia(), new Throwable(message));
                                    }
                                    PhoneProgressDialog.dismissDialog(activity);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Called once all media is ready, either from the loop or from a download callback. It returns
     * early if the share was cancelled or an error was already reported.
     */
    private void sendShareRequest(Activity activity, Share.Request request, int mediaSize, ArrayList<String> mImagePaths, ArrayList<String> mVideoPaths) {
        try {
            LogUtils.info(TAG, "handleShareListImp==>启动分享 isCancle:" + cancelled);
            if (cancelled) {//已经取消不再分享
                return;
            }
            if (callbackSent) {// 若已经回调，不要执行分享动作
                return;
            }
            // 打开抖音OpenApi
            DouYinOpenApi mDouYinOpenApi = DouYinOpenApiFactory.create(activity);
            // 检测是否支持图文混合分享
            if (mDouYinOpenApi.g()) {
                // 如果设备支持，直接调用混合分享的接口
                MixObject mixObject = new MixObject();
                // Used when g() returns true: every URI goes into one MixObject, images first and
                // then videos.
                ArrayList<String> mediaPaths = new ArrayList<String>();
                if (mImagePaths != null && mImagePaths.size() > 0) {
                    mediaPaths.addAll(mImagePaths);
                }
                if (mVideoPaths != null && mVideoPaths.size() > 0) {
                    mediaPaths.addAll(mVideoPaths);
                }
                mixObject.mMediaPaths = mediaPaths;

                MediaContent mediaContent = new MediaContent();
                mediaContent.mMediaObject = mixObject;
                request.mMediaContent = mediaContent;
            } else { // 老版本不支持图文混合分享
                MediaContent mediaContent = new MediaContent();
                if (mImagePaths != null && mImagePaths.size() > 0) {
                    ImageObject mediaObject = new ImageObject();
                    mediaObject.mImagePaths = mImagePaths;

                    mediaContent.mMediaObject = mediaObject;
                } else if (mVideoPaths != null && mVideoPaths.size() > 0) {
                    VideoObject videoObject = new VideoObject();
                    videoObject.mVideoPaths = mVideoPaths;

                    mediaContent.mMediaObject = videoObject;
                }

                request.mMediaContent = mediaContent;
            }
            mDouYinOpenApi.share(request);
            // The progress dialog is dismissed after the request is handed to the SDK.
            PhoneProgressDialog.dismissDialog(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Guarded by initialized, so the SDK config is built once per handler from the clientKey that
     * initPlatform sets.
     */
    private void initSdk() {
        if (initialized) {
            return;
        }
        initialized = true;
        DouYinOpenConfig douYinOpenConfig = new DouYinOpenConfig(clientKey);
        DouYinOpenApiFactory.init(douYinOpenConfig);
    }

    private boolean isLocalPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            return !url.startsWith("http") && !url.startsWith("https");
        }
    }

    @Override
    public boolean isShareSupported() {
        // Always reports support, regardless of what isClientInstalled returns.
        return true;
    }

}
