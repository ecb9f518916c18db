/*
 * Sends shares, sign-ins and mini-program launches to WeChat through an IWXAPI that initPlatform
 * must create first; until then isClientInstalled is false and each request stops at
 * notifyAppNotInstalled. share and authorize keep their listener in a field. WeChat's reply
 * arrives as an Intent through onNewIntent, and onResponse routes it by type: sign-in replies go
 * to authListener and every other reply goes to shareListener. The field is cleared before the
 * callback. The platform field picks the chat or Moments scene and is the media reported to
 * listeners. onActivityDestroy drops both listeners.
 */
package com.oblatia.framework.share.sdk.weixin;

import android.content.Context;
import android.content.Intent;

import com.oblatia.framework.share.sdk.PlatformConfig;
import com.oblatia.framework.share.sdk.QuavolixAuthListener;
import com.oblatia.framework.share.sdk.QuavolixSSOHandler;
import com.oblatia.framework.share.sdk.QuavolixShareListener;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.SimpleShareContent;
import com.oblatia.framework.share.sdk.SocializeException;
import com.oblatia.framework.share.sdk.media.QuavolixImage;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat friends and Moments, through WeChat's open SDK: it sends the share or sign-in request to
 * the WeChat app, and WeChat's answer comes back to the app's entry activity, which hands it on
 * through onNewIntent.
 */
public class QuavolixWXHandler extends QuavolixSSOHandler {

    /**
     * This is created in initPlatform and stays null before that.
     */
    private IWXAPI api;
    /**
     * It starts as WEIXIN and is replaced by the configured platform's name.
     */
    private SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
    /**
     * Only one pending share listener is held; a second share replaces it.
     */
    private QuavolixShareListener shareListener;
    private QuavolixAuthListener authListener;

    @Override
    public void initPlatform(Context context, PlatformConfig.Platform platform) {
        super.initPlatform(context, platform);
        // appKey is read only from PlatformConfig.Weixin. Any other config gives a null appId, so
        // the API is created but never registered.
        String appId = platform instanceof PlatformConfig.Weixin ? ((PlatformConfig.Weixin) platform).appKey : null;
        if (platform != null) {
            this.platform = platform.getName();
        }
        // The application context is used, so the API does not hold the activity.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        if (appId != null) {
            api.registerApp(appId);
        }
    }

    @Override
    public boolean isClientInstalled() {
        return api != null && api.isWXAppInstalled();
    }

    @Override
    public boolean supportsShare() {
        return true;
    }

    @Override
    public boolean share(ShareContent content, QuavolixShareListener listener) {
        if (!isClientInstalled()) {
            notifyAppNotInstalled("微信");
            if (listener != null) {
                listener.onError(platform, new SocializeException("WeChat is not installed"));
            }
            return false;
        }
        // The listener is stored before sendReq so that the reply can find it.
        this.shareListener = listener;
        SimpleShareContent simple = new SimpleShareContent(content);
        WXMediaMessage message = new WXMediaMessage();
        message.title = simple.getTitle();
        message.description = simple.getText();
        QuavolixImage image = simple.getImage();
        // Media is chosen in this order: a non-empty target URL makes a webpage; otherwise a local
        // image sends its file path; otherwise a network image becomes a webpage at its URL;
        // otherwise plain text is sent. Content with both a URL and a local image therefore goes
        // out as a webpage.
        if (simple.getTargetUrl() != null && simple.getTargetUrl().length() > 0) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = simple.getTargetUrl();
            message.mediaObject = webpage;
        } else if (image != null && !image.isNetworkImage()) {
            WXImageObject imageObject = new WXImageObject();
            // Any image that is not a network image is treated as a local file.
            imageObject.imagePath = image.getLocalFile().getAbsolutePath();
            message.mediaObject = imageObject;
        } else if (image != null) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = image.getUrl();
            message.mediaObject = webpage;
        } else {
            WXTextObject text = new WXTextObject();
            text.text = simple.getText();
            message.mediaObject = text;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is unique per millisecond, but onResponse matches replies by type, not
        // by this value.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        // WEIXIN_CIRCLE posts to Moments; any other platform sends to a chat.
        req.scene = platform == SHARE_MEDIA.WEIXIN_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        // The return value only says whether the request reached WeChat; the outcome comes later
        // through onNewIntent.
        return api.sendReq(req);
    }

    @Override
    public void authorize(QuavolixAuthListener listener) {
        if (!isClientInstalled()) {
            notifyAppNotInstalled("微信");
            if (listener != null) {
                listener.onError(platform, 0, new SocializeException("WeChat is not installed"));
            }
            return;
        }
        this.authListener = listener;
        SendAuth.Req req = new SendAuth.Req();
        // The state is a timestamp, and onResponse does not compare it.
        req.scope = "snsapi_userinfo";
        req.state = "auth" + System.currentTimeMillis();
        // The result is ignored, and the listener stays pending either way.
        api.sendReq(req);
    }

    /** Opens a WeChat mini program at the given page. */
    public void openMiniProgram(String userName, String path, int miniProgramType) {
        // No listener exists here, so a missing app produces only the notice.
        if (!isClientInstalled()) {
            notifyAppNotInstalled("微信");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = miniProgramType;
        api.sendReq(req);
    }

    /** WeChat's answer, as the app's entry activity received it. */
    @Override
    public void onNewIntent(Intent intent) {
        // Before initPlatform, incoming intents are ignored.
        if (api == null) {
            return;
        }
        api.handleIntent(intent, new com.tencent.mm.opensdk.openapi.IWXAPIEventHandler() {
            @Override
            public void onReq(com.tencent.mm.opensdk.modelbase.BaseReq req) {
            }

            @Override
            public void onResp(BaseResp resp) {
                onResponse(resp);
            }
        });
    }

    private void onResponse(BaseResp resp) {
        // Only COMMAND_SENDAUTH replies go to the sign-in listener; any other type, a mini-program
        // reply included, takes the pending share listener.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            QuavolixAuthListener listener = authListener;
            // Clearing the field before the callback means a duplicate reply finds no listener.
            authListener = null;
            if (listener == null) {
                return;
            }
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                Map<String, String> data = new HashMap<>();
                // Only the authorization code is passed on, under the key "code".
                data.put("code", ((SendAuth.Resp) resp).code);
                listener.onComplete(platform, 0, data);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                // A cancel is told apart from errors; any other error code goes to onError with
                // WeChat's errStr.
                listener.onCancel(platform, 0);
            } else {
                listener.onError(platform, 0, new SocializeException(resp.errStr));
            }
            return;
        }
        QuavolixShareListener listener = shareListener;
        shareListener = null;
        if (listener == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            listener.onResult(platform);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            listener.onCancel(platform);
        } else {
            listener.onError(platform, new SocializeException(resp.errStr));
        }
    }

    @Override
    public boolean isAuthResponse(Intent data) {
        // WeChat's reply intents carry the "_wxapi_command_type" extra, so its presence marks one.
        return data != null && data.getExtras() != null && data.getExtras().containsKey("_wxapi_command_type");
    }

    @Override
    protected void onActivityDestroy() {
        // This drops the references so that the pending listeners, which may hold the screen, are
        // released.
        shareListener = null;
        authListener = null;
    }
}
