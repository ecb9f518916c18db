package com.oblatia.framework.share.controller;

import android.app.Activity;

import com.oblatia.framework.common.BizResult;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.data.ShareImage;
import com.oblatia.framework.share.sdk.QuavolixShareListener;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.framework.share.sdk.ShareAction;
import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.SimpleShareContent;
import com.oblatia.framework.share.sdk.media.QuavolixImage;

import java.util.List;

/**
 * One share to one platform: it builds the platform's content from the share info, sends it
 * through the share SDK and reports to the ShareResultCallback (and to the callbacks registered
 * for the screen with ShareCallBackManager). Platforms with their own rules subclass it.
 */
public class ShareItemController {

    protected final Activity context;
    protected BaseShareInfo shareInfo;
    private ShareType shareType;
    private ShareResultCallback shareResultCallback;

    public ShareItemController(Activity context, BaseShareInfo info) {
        this.context = context;
        this.shareInfo = info;
    }

    public ShareItemController(Activity context, BaseShareInfo info, ShareType shareType) {
        this(context, info);
        this.shareType = shareType;
    }

    public ShareType getShareType() {
        return shareType;
    }

    public void setShareResultCallback(ShareResultCallback callback) {
        this.shareResultCallback = callback;
    }

    /** Whether the user acts in the platform's app (the result then comes back later). */
    boolean actionDriven() {
        return true;
    }

    /** Whether the platform needs a sign-in before it shares. */
    protected boolean needAuth() {
        return false;
    }

    /** A screen of the app's own that takes over before the share; null for none. */
    protected BizResult<String> startShareView() {
        return null;
    }

    protected SimpleShareContent genShareContent() {
        SimpleShareContent content = new SimpleShareContent(new ShareContent());
        content.setTitle(shareInfo.getTitle());
        content.setText(shareInfo.getContent());
        content.setTargetUrl(shareInfo.getUrl());
        content.setCompressed(shareInfo.isUseNewCompressor());
        setShareMediaInfo(content);
        return content;
    }

    /** Adds the share info's picture (or pictures) to the content. */
    protected void setShareMediaInfo(SimpleShareContent content) {
        ShareImage image = shareInfo.getShareMediaInfo();
        if (image == null) {
            return;
        }
        List<String> urls = image.getImage();
        if (urls != null && !urls.isEmpty()) {
            for (String url : urls) {
                content.addImage(new QuavolixImage(context, url));
            }
        } else if (image.getImageUrl() != null && image.getImageUrl().length() > 0) {
            content.addImage(new QuavolixImage(context, image.getImageUrl()));
        }
    }

    /**
     * Starts the share. The result says whether it could start; how it ends goes to the callback.
     */
    public BizResult<String> doShare() {
        BizResult<String> result = new BizResult<>();
        if (shareInfo == null) {
            result.setSuccess(false);
            result.setMessage("nothing to share");
            return result;
        }
        BizResult<String> viewResult = startShareView();
        if (viewResult != null) {
            return viewResult;
        }
        final ShareType type = getShareType();
        notifyStart(type);
        SimpleShareContent content = genShareContent();
        new ShareAction(context)
                .setPlatform(toMedia(type))
                .setTitle(content.getTitle())
                .setText(content.getText())
                .setTargetUrl(content.getTargetUrl())
                .setImages(content.getImages())
                .setListener(new QuavolixShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        notifySuccess(type);
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        notifyFailed(type, -1, t == null ? null : t.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        notifyFailed(type, 0, "cancel");
                    }
                })
                .share();
        result.setSuccess(true);
        return result;
    }

    /** The share SDK's platform for a share type; null for the dialog's extra actions. */
    public static SHARE_MEDIA toMedia(ShareType type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case SINA:
                return SHARE_MEDIA.SINA;
            case WX_FRIENDS:
                return SHARE_MEDIA.WEIXIN;
            case WX_CIRCLES:
                return SHARE_MEDIA.WEIXIN_CIRCLE;
            case QQ_ZONE:
                return SHARE_MEDIA.QZONE;
            case QQ_FRIENDS:
                return SHARE_MEDIA.QQ;
            case SMS:
                return SHARE_MEDIA.SMS;
            case DING_TALK:
                return SHARE_MEDIA.DINGTALK;
            case DOUYIN:
                return SHARE_MEDIA.DOUYIN;
            case XHS:
                return SHARE_MEDIA.XHS;
            default:
                return null;
        }
    }

    private List<ShareResultCallback> screenCallbacks() {
        return ShareCallBackManager.getInstance().getCallbacks(context == null ? "1111" : "" + context.hashCode());
    }

    protected void notifyStart(ShareType type) {
        if (shareResultCallback != null) {
            shareResultCallback.onStart(type);
        }
        for (ShareResultCallback callback : screenCallbacks()) {
            callback.onStart(type);
        }
    }

    protected void notifySuccess(ShareType type) {
        if (shareResultCallback != null) {
            shareResultCallback.onSuccess(type);
        }
        for (ShareResultCallback callback : screenCallbacks()) {
            callback.onSuccess(type);
        }
    }

    protected void notifyFailed(ShareType type, int code, String message) {
        if (shareResultCallback != null) {
            shareResultCallback.onFailed(type, code, message);
        }
        for (ShareResultCallback callback : screenCallbacks()) {
            callback.onFailed(type, code, message);
        }
    }
}
