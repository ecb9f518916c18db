/*
 * Builds share-sheet rows and sends a title, text, link and image to WeChat friends, WeChat
 * Moments, QQ, QZone and Sina Weibo through the Umeng social service. A show*Dialog method or
 * prepareShare puts the payload into instance fields. A bottom-row click sets shareType and calls
 * dispatchShare, which routes by platform code to a share method that sets content on the shared
 * service and posts it, with a listener that shows a toast and may post events. When Sina has no
 * token, authorize hands off to ShareLoginController; its listener callbacks bind the token in a
 * background task and then call retryShare to send the pending share again. Steps that read the
 * payload fields read them when they run, so a share started before an image load or post finishes
 * changes what the pending step sends.
 */
package com.velmefen.seeyou.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.velmefen.seeyou.ui.dialog.bottom.ShareBaseDialog;
import com.velmefen.seeyou.ui.activity.user.login.Token;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.R;
import com.quavolix.adsdk.util.EventsUtils;
import com.oblatia.app.common.eventold.UtilEventDispatcher;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.framework.biz.common.ShareEvent;
import com.oblatia.framework.ui.webview.WebViewDO;
import com.oblatia.framework.util.BitmapUtil;
import com.oblatia.framework.biz.util.CacheDisc;
import com.oblatia.framework.imageuploader.ImageUploaderUtil;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as a login listener for its whole lifetime, so each construction should be
 * paired with release to stop ShareLoginController calling back into it.
 */
public class ShareController implements IShareLoginListener {

    /**
     * Origin tags stored in ShareModel.from_share_type; a dialog copies the first top model's tag
     * into fromShareType, and only shareToSina branches on it, handling FROM_DEFAULT and
     * FROM_DIALOG.
     */
    public final static int FROM_DIALOG = -1000;
    public final static int FROM_DEFAULT = -1001;
    public final static int FROM_OTHER = -1002;
    /**
     * Parallel to shareTypes and shareTitles: index i of all three describes one platform entry,
     * and every model builder copies the three by the same index, so reordering one array without
     * the others mismatches icon, code and label.
     */
    public int[] picResIds = {R.drawable.apk_share_talk_up,
            R.drawable.apk_more_friend, R.drawable.apk_share_qzone,
            R.drawable.apk_share_sina, R.drawable.apk_share_weixin,
            R.drawable.apk_share_tencent};

    /**
     * Platform codes that dispatchShare and retryShare switch on; going by the case labels there,
     * index 1 is WeChat Moments (-100), 2 QZone (1), 3 Sina (2), 4 WeChat friend (-111) and 5 QQ
     * friend (4). Index 0 has no case in dispatchShare, so a click carrying it does nothing in
     * this class.
     */
    public int[] shareTypes = {-158, -100, 1, 2, -111, 4};

    /**
     * Labels for the same six indices; index 0 appears only through getShareModelsFrom with
     * startindex 0 and through getMainShareModels on channel "1".
     */
    public String[] shareTitles = {"悦橙蜜友圈", "微信朋友圈", "QQ空间", "新浪微博",
            "微信好友", "QQ好友"};
    /**
     * Icons for action entries, read at indices 0 to 3 only; actionTypes has six entries and
     * actionTitles five, so the entries that use indices 4 and 5 take their icons straight from
     * drawable resources.
     */
    public int[] actionPicResIds = {R.drawable.apk_share_delet,
            R.drawable.apk_more_collect, R.drawable.apk_more_report,
            R.drawable.apk_more_lookup};
    /**
     * Action codes, separate from the platform codes; dispatchShare has no case for any of them.
     * Index 1 is the collect toggle, 2 the report entry, 3 the jump entry and 5 the latest-reply
     * entry, while -161 at index 4 is also the literal code of the delete entry in
     * getMoreShareModelsWithDelete.
     */
    public int[] actionTypes = {-159, -156, -160, -157, -161, -163};
    /**
     * Index 4 labels the latest-reply entry even though that entry's code is read from
     * actionTypes[5].
     */
    public String[] actionTitles = {"删除", "取消收藏", "举报", "跳转", "最新回复",};
    /**
     * Origin of the current share: copied from the first top model when a dialog opens, or set to
     * FROM_DEFAULT by prepareShare; shareToSina is its only reader.
     */
    private int fromShareType;
    /**
     * Image for the retryShare WeChat path; a null bitmap argument keeps the previous value, and
     * shareWeChat passes whatever is stored, possibly null, on to shareToWeChat.
     */
    private Bitmap shareBitmap;
    /**
     * Set in the constructor, replaced by showDefaultShareDialog and showDefaultTopicShareDialog,
     * and cleared by release; most share paths read it.
     */
    Activity activity;
    /**
     * Platform code of the pending share, written by every click handler and by the token
     * callbacks, which replace it with the token's type before retryShare reads it.
     */
    int shareType;
    /**
     * Payload fields: the show and prepare methods or the click handlers fill them, and the
     * image-loader and SDK callbacks read them when they fire, not when the share began.
     */
    String targetUrl;
    String content;
    String title;
    String shareTitle;
    String imageUrl;

    /**
     * Registration uses the controller obtained for this activity, so token callbacks can arrive
     * from the moment construction ends.
     */
    public ShareController(Activity activity) {
        this.activity = activity;
        ShareLoginController.getInstance(this.activity).addListener(this);
    }

    /**
     * One service instance is shared by every share made from this controller: each share method
     * sets its content here and then posts through it.
     */
    public UMSocialService getSocialService() {
        return ShareLoginController.getInstance(activity).socialService;
    }

    /**
     * getInstance is looked up with activity, so the listener has to be removed before activity is
     * cleared.
     */
    public void release() {
        ShareLoginController.getInstance(activity).removeListener(this);
        activity = null;
    }

    /**
     * The share methods do not call this themselves; dispatchShare and prepareShare read activity
     * without a null check, so callers can test this first.
     */
    public boolean isReleased() {
        return activity == null;
    }

    // The login listener hands each platform's token here.
    @Override
    public void onQqLogin(Token token) {
        onTokenAcquired(token);
    }

    @Override
    public void onSinaLogin(Token token) {
        onTokenAcquired(token);
    }

    @Override
    public void onOtherLogin(Token token) {
        onTokenAcquired(token);
    }

    // 第三方SDK 回调，绑定
    public void onTokenAcquired(Token token) {
        // The token's type overwrites shareType, so the retry after binding targets the platform
        // the token belongs to, not necessarily the entry last clicked.
        shareType = token.getType();
        bindToken(token);
    }

    /**
     * Refresh and update only record the token's platform; unlike onTokenAcquired they neither
     * bind the token nor retry the share.
     */
    public void onTokenRefreshed(Token token) {
        shareType = token.getType();
    }

    public void onTokenUpdated(Token token) {
        shareType = token.getType();
    }

    /**
     * A failed login is ignored here: no toast is shown, and the payload fields stay as they were
     * for a later attempt.
     */
    @Override
    public void onLoginFailed(int type, String error) {
    }

    /**
     * Binds the token through ThreadUtil's task runner while a loading message (正在绑定) is shown;
     * onFinish does not look at the bind result, so retryShare runs whether the binding succeeded
     * or not.
     */
    private void bindToken(final Token token) {
        ThreadUtil.runTaskWithLoading(
                activity.getApplicationContext(),
                false,
                "正在绑定",
                new ThreadUtil.ITasker() {
                    @Override
                    public Object onExcute() {
                        return ShareLoginController.getInstance(activity).bindToken(token);
                    }

                    @Override
                    public void onFinish(Object result) {
                        // For Sina the retry goes back through dispatchShare, which checks the
                        // stored token again; for WeChat it takes the shareBitmap path rather than
                        // downloading imageUrl.
                        retryShare();
                    }
                });
    }

    public int getShareType() {
        return shareType;
    }

    /**
     * Stores the whole payload up front, then shows the sheet; a bottom click records the code and
     * shares through dispatchShare, so WeChat entries download imageUrl. topModels must not be
     * empty: get(0) throws, the catch only logs it, and the method returns null without showing a
     * dialog.
     */
    public ShareBaseDialog showShareDialog(List<ShareModel> topModels,
                                           List<ShareModel> bottomModels, String shareTitle, String title,
                                           String content, String imageUrl, String targetUrl, Bitmap bitmap,
                                           DialogInterface.OnClickListener onClickListener) {
        ShareBaseDialog shareListViewDialog = null;
        try {
            this.shareTitle = shareTitle;
            this.title = title;
            this.content = content;
            this.imageUrl = imageUrl;
            this.fromShareType = topModels.get(0).from_share_type;
            this.targetUrl = targetUrl;
            // A null bitmap leaves an earlier shareBitmap in place instead of clearing it.
            if (bitmap != null) {
                this.shareBitmap = bitmap;
            }
            // An empty target URL falls back to the fixed site root, so every platform receives a
            // link.
            if (StringUtils.isNull(targetUrl)) {
                this.targetUrl = "http://home.example/";
            }
            shareListViewDialog = new ShareBaseDialog(activity, topModels,
                    bottomModels);
            shareListViewDialog
                    .setBottomClickListener(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int shareType) {
                            // The click's second argument is the platform code, not a list
                            // position; it becomes the controller-wide shareType.
                            ShareController.this.shareType = shareType;
                            dispatchShare();
                        }
                    });
            // Top-row entries get only the caller's listener; with none, this method sets no
            // handler for them.
            if (onClickListener != null) {
                shareListViewDialog.setTopClickListener(onClickListener);
            }
            shareListViewDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when setup threw before the dialog was built; otherwise the dialog, already
        // showing.
        return shareListViewDialog;
    }
    /**
     * Same setup as showShareDialog, but a bottom click goes through retryShare, so WeChat entries
     * share the supplied bitmap with the title and link instead of downloading imageUrl; QQ, QZone
     * and Sina still go through dispatchShare. Emptiness of targetUrl is tested with
     * TextUtils.isEmpty here.
     */
    public ShareBaseDialog showShareDialogWithBitmap(List<ShareModel> topModels,
                                           List<ShareModel> bottomModels, String shareTitle, String title,
                                           String content, String imageUrl, String targetUrl, Bitmap bitmap,
                                           DialogInterface.OnClickListener onClickListener) {
        ShareBaseDialog shareListViewDialog = null;
        try {
            this.shareTitle = shareTitle;
            this.title = title;
            this.content = content;
            this.imageUrl = imageUrl;
            this.fromShareType = topModels.get(0).from_share_type;
            this.targetUrl = targetUrl;
            if (bitmap != null) {
                this.shareBitmap = bitmap;
            }
            if (TextUtils.isEmpty(targetUrl)) {
                this.targetUrl = "http://home.example/";
            }
            shareListViewDialog = new ShareBaseDialog(activity, topModels,
                    bottomModels);
            shareListViewDialog
                    .setBottomClickListener(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int shareType) {
                            ShareController.this.shareType = shareType;
                            retryShare();
                        }
                    });
            if (onClickListener != null) {
                shareListViewDialog.setTopClickListener(onClickListener);
            }
            shareListViewDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareListViewDialog;
    }

    /**
     * 默认分享
     */
    public ShareBaseDialog showDefaultShareDialog(Activity mAcctivity,
                                                  List<ShareModel> topModels, List<ShareModel> bottomModels,
                                                  final String targetUrl, final String content, final String imageUrl, final String title,
                                                  DialogInterface.OnClickListener onClickListener) {
        // Unlike showShareDialog, the payload is written only when a bottom entry is clicked, so
        // until then the fields keep the previous share's values. shareBitmap is untouched and an
        // empty targetUrl gets no default here.
        ShareBaseDialog shareListViewDialog = null;
        try {
            // The passed activity replaces the controller's activity for this dialog and every
            // later share; the listener registration from the constructor is not repeated for it.
            this.activity = mAcctivity;
            this.shareTitle = "分享";
            this.fromShareType = topModels.get(0).from_share_type;

            shareListViewDialog = new ShareBaseDialog(this.activity, topModels,
                    bottomModels);
            shareListViewDialog
                    .setBottomClickListener(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int shareType) {
                            // Exceptions from the share are caught inside the click handler, so a
                            // failing share does not escape the dialog's listener.
                            try {
                                ShareController.this.shareType = shareType;
                                ShareController.this.targetUrl = targetUrl;
                                ShareController.this.content = content;
                                ShareController.this.imageUrl = imageUrl;
                                ShareController.this.title = title;
                                dispatchShare();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    });
            if (onClickListener != null) {
                shareListViewDialog.setTopClickListener(onClickListener);
            }
            shareListViewDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareListViewDialog;
    }

    /**
     * 帖子默认分享
     */
    public ShareBaseDialog showDefaultTopicShareDialog(Activity mActivity,
                                                       List<ShareModel> topModels, List<ShareModel> bottomModels,
                                                       final String targetUrl, final String content, final String imageUrl,
                                                       DialogInterface.OnClickListener onClickListener) {
        // Chooses the payload per platform at click time: each handled code logs its own analytics
        // event, gives an empty target URL the default, and uses a channel-based image URL when
        // imageUrl is null (an empty string still counts as given). A code without a case still
        // reaches dispatchShare with whatever the fields held before.
        ShareBaseDialog shareListViewDialog = null;
        try {
            this.activity = mActivity;
            this.shareTitle = "帖子分享";
            this.fromShareType = topModels.get(0).from_share_type;

            shareListViewDialog = new ShareBaseDialog(this.activity, topModels,
                    bottomModels);
            shareListViewDialog
                    .setBottomClickListener(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int shareType) {
                            try {
                                ShareController.this.shareType = shareType;
                                switch (ShareController.this.shareType) {
                                    case -111: // 微信好友
                                        MobclickAgent.onEvent(activity, "qzxq-wxhy");
                                        // WeChat friend uses the channel title and the caller's
                                        // content as body text.
                                        ShareController.this.targetUrl = targetUrl;
                                        if (StringUtils.isNull(ShareController.this.targetUrl)) {
                                            ShareController.this.targetUrl = "http://home.example/";
                                        }
                                        ShareController.this.title = getDefaultShareTitle();
                                        ShareController.this.content = content;
                                        if (imageUrl != null) {
                                            ShareController.this.imageUrl = imageUrl;
                                        } else {
                                            ShareController.this.imageUrl = getShareImageUrl();
                                        }
                                        break;
                                    case -100: // 微信朋友圈
                                        MobclickAgent.onEvent(activity, "qzxq-wxpyq");
                                        ShareController.this.targetUrl = targetUrl;
                                        if (StringUtils.isNull(ShareController.this.targetUrl)) {
                                            ShareController.this.targetUrl = "http://home.example/";
                                        }
                                        // For Moments the content is used as the title too,
                                        // instead of the channel title used by the other cases.
                                        ShareController.this.title = content;
                                        ShareController.this.content = content;
                                        if (imageUrl != null) {
                                            ShareController.this.imageUrl = imageUrl;
                                        } else {
                                            ShareController.this.imageUrl = getShareImageUrl();
                                        }
                                        break;
                                    case 1: // QQ 空间
                                        MobclickAgent.onEvent(activity, "qzxq-qqkj");
                                        ShareController.this.targetUrl = targetUrl;
                                        if (StringUtils.isNull(ShareController.this.targetUrl)) {
                                            ShareController.this.targetUrl = "http://home.example/";
                                        }
                                        ShareController.this.title = getDefaultShareTitle();
                                        ShareController.this.content = content;
                                        if (imageUrl != null) {
                                            ShareController.this.imageUrl = imageUrl;
                                        } else {
                                            ShareController.this.imageUrl = getShareImageUrl();
                                        }
                                        break;
                                    case 2: // 新浪微博
                                        MobclickAgent.onEvent(activity, "qzxq-xlwb");
                                        ShareController.this.targetUrl = targetUrl;
                                        if (StringUtils.isNull(ShareController.this.targetUrl)) {
                                            ShareController.this.targetUrl = "http://home.example/";
                                        }
                                        ShareController.this.title = getDefaultShareTitle();
                                        // Sina gets one composed text: a fixed lead-in, the
                                        // content in curly quotes, an @ handle chosen by app
                                        // channel, then the target URL defaulted just above.
                                        // Channels "2" and "8" share one handle; any unmatched
                                        // channel gets the fallback, which has a space before the
                                        // @ that the others lack.
                                        if (BeanManager.getInstance().getAppChannel().equals("1")) {
                                            ShareController.this.content = "发现一个非常有意思的话题“" + content
                                                    + "”@悦橙" + ShareController.this.targetUrl;
                                        } else if (BeanManager.getInstance().getAppChannel().equals("4")) {
                                            ShareController.this.content = "发现一个非常有意思的话题“" + content
                                                    + "”@悦橙瘦身" + ShareController.this.targetUrl;
                                        } else if (BeanManager.getInstance().getAppChannel().equals("5")) {
                                            ShareController.this.content = "发现一个非常有意思的话题“" + content
                                                    + "”@萌娃时光" + ShareController.this.targetUrl;
                                        } else if (BeanManager.getInstance().getAppChannel().equals("7")) {
                                            ShareController.this.content = "发现一个非常有意思的话题“" + content
                                                    + "”@好物集App" + ShareController.this.targetUrl;
                                        } else if (BeanManager.getInstance().getAppChannel().equals("2")
                                                || BeanManager.getInstance().getAppChannel().equals("8")) {
                                            ShareController.this.content = "发现一个非常有意思的话题“" + content
                                                    + "”@萌娃孕育" + ShareController.this.targetUrl;
                                        } else {
                                            ShareController.this.content = "发现一个非常有意思的话题“" + content
                                                    + "” @悦橙" + ShareController.this.targetUrl;
                                        }
                                        if (imageUrl != null) {
                                            ShareController.this.imageUrl = imageUrl;
                                        } else {
                                            // Sina's fallback image comes from getWeiboImageUrl,
                                            // not from getShareImageUrl as in the other cases.
                                            ShareController.this.imageUrl = getWeiboImageUrl();
                                        }
                                        break;
                                    case 4: // QQ好友
                                        MobclickAgent.onEvent(activity, "qzxq-qqhy");
                                        ShareController.this.targetUrl = targetUrl;
                                        if (StringUtils.isNull(ShareController.this.targetUrl)) {
                                            ShareController.this.targetUrl = "http://home.example/";
                                        }
                                        ShareController.this.title = getDefaultShareTitle();
                                        ShareController.this.content = content;
                                        if (imageUrl != null) {
                                            ShareController.this.imageUrl = imageUrl;
                                        } else {
                                            ShareController.this.imageUrl = getShareImageUrl();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                // Runs for every code, handled or not, so the installed-app check
                                // and the final routing happen in dispatchShare.
                                dispatchShare();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            if (onClickListener != null) {
                shareListViewDialog.setTopClickListener(onClickListener);
            }
            shareListViewDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareListViewDialog;
    }

    /**
     * 获取默认的分享文案标题
     */
    public static String getDefaultShareTitle() {
        // Maps the app channel to a display title: "0", "1" and any unmatched channel share one
        // title, while "2" and "8" get different titles even though they share an image URL below.
        // equals is called on the channel, so getAppChannel must not return null.
        String Channel = BeanManager.getInstance().getAppChannel();
        if (Channel.equals("0") || Channel.equals("1")) {
            return "悦橙女生助手";
        } else if (Channel.equals("8")) {
            return "悦橙孕期";
        } else if (Channel.equals("4")) {
            return "悦橙瘦身";
        } else if (Channel.equals("5")) {
            return "萌娃时光";
        } else if (Channel.equals("7")) {
            return "悦橙好物集";
        } else if (Channel.equals("2")) {
            return "萌娃孕育";
        } else {
            return "悦橙女生助手";
        }
    }

    /**
     * 获取默认的分享图标
     */

    public static String getShareImageUrl() {
        // Channels "2" and "8" share one icon URL, and "0", "1" and unmatched channels share
        // another; the default topic dialog uses this for WeChat, QQ and QZone when no image URL
        // is given.
        String Channel = BeanManager.getInstance().getAppChannel();
        if (Channel.equals("0") || Channel.equals("1")) {
            return "http://sc.static.example/my.png";
        } else if (Channel.equals("2") || Channel.equals("8")) {
            return "http://sc.static.example/share/yunqi_icon.png";
        } else if (Channel.equals("4")) {
            return "http://sc.static.example/slim.png";
        } else if (Channel.equals("5")) {
            return "http://sc.static.example/forum/data/56dd367993eff_96_96.png";
        } else if (Channel.equals("7")) {
            return "http://www.home.example/img/market-logo.png";
        } else {
            return "http://sc.static.example/my.png";
        }
    }

    /**
     * 获取新浪微博的分享图片
     */

    public static String getWeiboImageUrl() {
        // Sina-specific images: "0", "1", "4" and unmatched channels share one URL, and "7"
        // returns the same URL as getShareImageUrl does for "7".
        String Channel = BeanManager.getInstance().getAppChannel();
        if (Channel.equals("0") || Channel.equals("1")) {
            return "http://img.static.example/img/weibo_5.0_b.jpg";
        } else if (Channel.equals("2") || Channel.equals("8")) {
            return "http://img.static.example/weibo_yunqi_2.0.png";
        } else if (Channel.equals("4")) {
            return "http://img.static.example/img/weibo_5.0_b.jpg";
        } else if (Channel.equals("5")) {
            return "http://view.static.example/h5/img/baby_share.jpg";
        } else if (Channel.equals("7")) {
            return "http://www.home.example/img/market-logo.png";
        } else {
            return "http://img.static.example/img/weibo_5.0_b.jpg";
        }
    }

    /**
     * 获取默认的分享图标资源
     */

    public static int getShareIconRes() {

        // Local drawable used when a WeChat share has no image URL or its load fails; channel "7"
        // falls through to the default icon here, although the URL methods above have a case for
        // it.
        String Channel = BeanManager.getInstance().getAppChannel();
        if (Channel.equals("0") || Channel.equals("1")) {
            return R.drawable.icon_share;
        } else if (Channel.equals("8") || Channel.equals("2")) {
            return R.drawable.icon_yunqi;
        } else if (Channel.equals("4")) {
            return R.drawable.icon_share_fitness;
        } else if (Channel.equals("5")) {
            return R.drawable.icon_baby;
        } else {
            return R.drawable.icon_share;
        }
    }

    /**
     * Shares straight to one platform without a dialog: stores the payload, forces FROM_DEFAULT so
     * that Sina downloads and caches the image, then dispatches. A Sina share without a token
     * still goes through the authorize or login step in dispatchShare.
     */
    public void prepareShare(Activity mActivity, final int sharetype,
                             final String shareTitle, final String title, final String content,
                             final String imageUrl, final String targetUrl) {
        this.shareTitle = shareTitle;
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.targetUrl= targetUrl;
        if (TextUtils.isEmpty(targetUrl)) {
            this.targetUrl = "http://home.example/";
        }
        fromShareType = FROM_DEFAULT;
        shareType = sharetype;
        dispatchShare();
    }


    /**
     * Starts the platform login only when the network is available and shows a toast otherwise.
     * This class learns the outcome only through its IShareLoginListener methods, where
     * onTokenAcquired binds the token and then retries.
     */
    public void authorize(final int sharetype) {
        try {
            if (NetWorkStatusUtil.isNetworkAvailable(BeanManager.getInstance().getContext())) {
                ShareLoginController.getInstance(activity).login(activity, sharetype);
            } else {
                ToastUtils.show(BeanManager.getInstance().getContext(), "网络连接失败，请检查网络连接");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Routes the pending share by shareType. WeChat codes need the app installed and then download
     * imageUrl; QQ friend and QZone post at once; Sina posts only with a stored token or an
     * existing Umeng OAuth session. Codes without a case, including every action code, do nothing.
     */
    final void dispatchShare() {
        switch (shareType) {
            case -111: // 微信好友
                // Without the WeChat app only a toast appears; no analytics event is logged and
                // nothing is shared.
                if (!ShareLoginController.getInstance(activity).isWeixinInstalled(
                        activity)) {
                    ToastUtils.show(activity.getApplicationContext(),
                            "未安装微信");
                } else {
                    MobclickAgent.onEvent(activity.getApplicationContext(),
                            "fx-wxhy");

                    shareWeChatImage();
                }
                break;

            case -100: // 微信朋友圈
                if (!ShareLoginController.getInstance(activity)
                        .isWeixinInstalled(activity)) {
                    ToastUtils.show(activity.getApplicationContext(),
                            "未安装微信");
                } else {
                    MobclickAgent.onEvent(
                            activity.getApplicationContext(), "fx-wxpyq");
                    shareWeChatImage();
                }

                break;
            // Unlike the other cases, QQ friend logs no analytics event before sharing.
            case 4: // QQ好友
                shareToQQ();
                break;

            case 1: // QQ 空间
                MobclickAgent.onEvent(activity.getApplicationContext(),
                        "fx-qqkj");
                shareToQZone();
                break;

            case 2: // 新浪微博
                MobclickAgent.onEvent(activity.getApplicationContext(),
                        "fx-xlwb");
                // 检测三方授权
                Token st = new Token(activity, shareType);
                // The Token is built from the activity and the current shareType, which in this
                // case is always 2, and is read for its stored token string.
                String sinaToken = st.getToken();
                // Authorization is needed only when both checks fail; either a stored token or an
                // authenticated Umeng session is enough to share directly.
                if (StringUtils.isNull(sinaToken)
                        && !OauthHelper.isAuthenticated(BeanManager.getInstance()
                        .getContext(), SHARE_MEDIA.SINA)) {
                    // A positive user id counts as logged in: authorize(2) then carries on
                    // asynchronously and the share resumes in retryShare after binding. A user who
                    // is not logged in is only sent to the login screen, and nothing in this class
                    // resumes the pending share afterwards.
                    if (BeanManager.getInstance().getUserId(
                            activity.getApplicationContext()) > 0) {
                        authorize(2);
                    } else {
                        UtilEventDispatcher.getInstance().dispatchJumpLogin(
                                activity.getApplicationContext(), true);
                    }
                } else {
                    // shareToSina still needs a non-empty imageUrl and a FROM_DEFAULT or
                    // FROM_DIALOG origin before it posts anything.
                    shareToSina();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Resumes a share after token binding. WeChat codes go to shareWeChat, which uses shareBitmap
     * without a download; QQ, QZone and Sina rerun dispatchShare, so Sina checks its token again.
     * Other codes are dropped.
     */
    final void retryShare() {
        switch (shareType) {
            case -111: // 微信好友
            case -100: // 微信朋友圈
                shareWeChat();
                break;
            case 4: // QQ好友
            case 1: // QQ 空间
            case 2: // 新浪微博
                dispatchShare();
                break;
            default:
                break;
        }
    }

    /**
     * Sets isCircle from the code and shares the title, link and shareBitmap; content is not sent
     * on this path. A code other than the two WeChat codes leaves isCircle as it was.
     */
    private void shareWeChat() {

        switch (shareType) {
            case -111:
                setCircle(false);
                break;
            case -100: // 微信朋友圈
                setCircle(true);
                break;
            default:
                break;
        }
        shareToWeChat(title, targetUrl, shareBitmap);
    }

    /**
     * Picks friend or Moments, then shares the downloaded bitmap, or the channel icon when
     * imageUrl is empty or the load fails. The loader callbacks read targetUrl, title, content and
     * isCircle when they fire, so a share started meanwhile changes what is sent. A completed load
     * that yields a null bitmap sends nothing.
     */
    private void shareWeChatImage() {
        try {
            switch (shareType) {
                case -111:
                    setCircle(false);
                    break;
                case -100: // 微信朋友圈
                    setCircle(true);
                    break;
                default:
                    break;
            }
            if (StringUtils.isNull(imageUrl)) {
                // An empty URL skips the loader and decodes the local channel icon synchronously.
                shareWeChatContent(targetUrl, title, content, BitmapFactory.decodeResource(activity.getResources(), ShareController.getShareIconRes()), isCircle);
            } else {
                if (activity != null) {
                    ImageLoader.getInstance().loadImage(activity.getApplicationContext(), imageUrl, ImageLoader.getDefaultImageSize(activity.getApplicationContext()),
                            ImageLoader.getDefaultImageSize(activity.getApplicationContext()), new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                    // The failure path checks activity again because release may
                                    // have run while the image was loading.
                                    if (activity != null) {
                                        shareWeChatContent(targetUrl, title, content, BitmapFactory.decodeResource(activity.getResources(), ShareController.getShareIconRes()), isCircle);
                                    }
                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                    if (bitmap != null) {
                                        shareWeChatContent(targetUrl, title, content, bitmap,
                                                isCircle);
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {
                                }
                            }
                    );
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only acts when imageUrl is non-empty, so a text-only Sina share posts nothing. FROM_DEFAULT
     * downloads the image, saves it to the cache directory and shares the local file; FROM_DIALOG
     * turns imageUrl into a local path through ImageUploaderUtil and shares at once; any other
     * origin builds no content.
     */
    private void shareToSina() {

        try {
            if (!StringUtils.isNull(imageUrl)) {
                if (fromShareType == FROM_DEFAULT) {

                    // Width and height are passed as 0 here instead of the default size used for
                    // WeChat loads; a failed or cancelled load ends the share with no message.
                    ImageLoader.getInstance().loadImage(activity.getApplicationContext(), imageUrl, 0, 0, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                            if (null != bitmap) {
                                // 先把图片存到缓存目录，再以本地文件分享
                                final String fileName = "share_sina_" + System.currentTimeMillis() + ".jpg";
                                // The name carries the current time in milliseconds, as in
                                // share_sina_<millis>.jpg, so each save gets its own file.
                                BitmapUtil.saveBitmapInThread(activity.getApplicationContext(), bitmap, fileName, new BitmapUtil.OnSaveBitmapListener() {
                                    @Override
                                    public void onSaveResult(boolean isSuccess, String saveToPath) {
                                        // isSuccess and saveToPath are not read; the file is
                                        // looked up by name in CacheDisc's cache directory, so
                                        // this works only if saveBitmapInThread writes there. When
                                        // the file is absent nothing is shared.
                                        File file = new File(CacheDisc.getCacheDir(activity.getApplicationContext()), fileName);
                                        if (file != null && file.exists()) {
                                            // Overwrites the imageUrl field with the local path,
                                            // so later shares from this controller start from that
                                            // path instead of the original URL.
                                            imageUrl = file.getAbsolutePath();
                                            SinaShareContent sinaContent = new SinaShareContent();
                                            UMImage umImage = new UMImage(activity, imageUrl);
                                            umImage.setTargetUrl(imageUrl);
                                            sinaContent.setShareContent(content);
                                            sinaContent.setTargetUrl(targetUrl);
                                            sinaContent.setTitle(title);
                                            sinaContent.setShareImage(umImage);
                                            getSocialService().setShareMedia(sinaContent);
                                            // Posting happens inside the save callback, so the
                                            // Sina post starts only once the cached file exists.
                                            postShare3(SHARE_MEDIA.SINA);
                                        }
                                    }
                                });
                            }

                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });


                } else if (fromShareType == FROM_DIALOG) {
                    // Also overwrites the imageUrl field, here with the local path that
                    // ImageUploaderUtil derives for the dialog image.
                    imageUrl = ImageUploaderUtil.getFilePathName(activity.getApplicationContext(), imageUrl);
                    SinaShareContent sinaContent = new SinaShareContent();
                    UMImage umImage = new UMImage(activity, imageUrl);
                    umImage.setTargetUrl(imageUrl);
                    sinaContent.setShareContent(content);
                    sinaContent.setTargetUrl(targetUrl);
                    sinaContent.setTitle(title);
                    sinaContent.setShareImage(umImage);
                    getSocialService().setShareMedia(sinaContent);
                    postShare3(SHARE_MEDIA.SINA);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Result handler shared by QQ, QZone and Sina. Status 200 is success and 40000 is cancel;
     * every other status counts as failure. Cancel and failure emit the same ShareEvent and
     * operation code; only the toast text differs. The callback uses the application context from
     * BeanManager, so it still reports the result after release.
     */
    private void postShare3(SHARE_MEDIA shareMedia) {
        // Callers set this platform's content on the same service immediately before this call;
        // the listener's onStart does nothing.
        getSocialService().postShare(activity, shareMedia,
                new SocializeListeners.SnsPostListener() {

                    @Override
                    public void onStart() {

                    }

                    public void onComplete(SHARE_MEDIA platform, int stCode,
                                           SocializeEntity entity) {

                        if (stCode == 200) {
                            ToastUtils.show(
                                    BeanManager.getInstance().getContext(),
                                    "分享成功");
                            EventsUtils.getInstance().trackEvent(BeanManager.getInstance().getContext(),
                                    "ht-cgfx",
                                    -334,
                                    null);
                            EventBus.getDefault().post(
                                    new ShareEvent(1));
                            ExtendOperationController.getInstance().dispatchOperation(
                                    10002,
                                    "");

                        } else if (stCode == 40000) {
                            EventBus.getDefault()
                                    .post(new ShareEvent(2));
                            ExtendOperationController.getInstance().dispatchOperation(
                                    10002002,
                                    "");
                            ToastUtils.show(
                                    BeanManager.getInstance().getContext(),
                                    "取消分享");
                        } else {
                            EventBus.getDefault()
                                    .post(new ShareEvent(2));
                            ExtendOperationController.getInstance().dispatchOperation(
                                    10002002,
                                    "");
                            ToastUtils.show(
                                    BeanManager.getInstance().getContext(),
                                    "分享失败");
                        }
                    }
                });

    }

    public boolean isCircle() {
        return isCircle;
    }

    public void setCircle(boolean circle) {
        isCircle = circle;
    }

    /**
     * Friend-or-Moments flag shared by shareToWeChat and the shareWeChatImage callbacks and set by
     * setCircle from the two WeChat codes; shareWeChatContent takes its own circle argument and
     * does not read it.
     */
    boolean isCircle;


    /**
     * Used by the retry path with a prepared bitmap. Friend shares carry title, link and image,
     * while Moments carry only image and link, and title and link are set only when non-empty. The
     * result shows just a toast, with no ShareEvent or operation dispatch, unlike
     * shareWeChatContent.
     */
    public void shareToWeChat(String title, String targetUrl, Bitmap shareBitmap) {

        try {
            if (activity != null) {
                ShareLoginController.getInstance(activity).isWeixinInstalled(activity);
                UMImage umImage = new UMImage(BeanManager.getInstance().getContext(),
                        shareBitmap);
                if (!isCircle) {
                    // 设置微信分享内容
                    WeiXinShareContent weixinContent = new WeiXinShareContent();
                    if (!StringUtils.isNull(title)) {

                        weixinContent.setTitle(title);
                    }
                    if (!StringUtils.isNull(targetUrl)) {
                        // 设置微信目标url
                        weixinContent.setTargetUrl(targetUrl);
                    }
                    // 设置微信Image
                    weixinContent.setShareImage(umImage);
                    getSocialService().setShareMedia(weixinContent);

                } else {
                    // 设置微信朋友圈分享内容
                    CircleShareContent weixinCir = new CircleShareContent();

                    //设置微信Image
                    weixinCir.setShareImage(umImage);
                    if (!StringUtils.isNull(targetUrl)) {
                        // 设置微信目标url
                        weixinCir.setTargetUrl(targetUrl);
                    }
                    getSocialService().setShareMedia(weixinCir);
                }

                if (activity != null) {
                    getSocialService().postShare(
                            activity, isCircle ? SHARE_MEDIA.WEIXIN_CIRCLE
                                    : SHARE_MEDIA.WEIXIN,
                            new SocializeListeners.SnsPostListener() {

                                @Override
                                public void onStart() {

                                }

                                public void onComplete(SHARE_MEDIA platform,
                                                       int stCode, SocializeEntity entity) {
                                    try {
                                        // When release ran before the SDK reported back, no toast
                                        // is shown.
                                        if (activity != null) {
                                            if (stCode == 200) {

                                                ToastUtils.show(
                                                        BeanManager.getInstance()
                                                                .getContext(),
                                                        "分享成功");
                                                EventsUtils
                                                        .getInstance()
                                                        .trackEvent(BeanManager
                                                                        .getInstance().getContext(),
                                                                "ht-cgfx",
                                                                -334,
                                                                null);
                                            } else if (stCode == 40000) {
                                                ToastUtils.show(
                                                        BeanManager
                                                                .getInstance().getContext(),
                                                        "取消分享");
                                            } else {
                                                ToastUtils.show(
                                                        BeanManager.getInstance()
                                                                .getContext(),
                                                        "分享失败");
                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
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
     * Takes the payload as arguments rather than from the fields, and its circle argument, not
     * isCircle, decides friend or Moments. Friend content attaches the image with setShareMedia
     * and Moments content with setShareImage; both get text, title and link without an emptiness
     * check.
     */
    public void shareWeChatContent(String targetUrl, String title, String content, Bitmap shareBitmap, final boolean circle) {
        try {
            if (activity != null) {

                UMImage umImage = new UMImage(BeanManager.getInstance().getContext(),
                        shareBitmap);
                if (!circle) {
                    // 设置微信分享内容
                    WeiXinShareContent weixinContent = new WeiXinShareContent();
                    weixinContent.setShareContent(content);
                    weixinContent.setTitle(title);
                    weixinContent.setTargetUrl(targetUrl);
                    // 设置微信Image
                    weixinContent.setShareMedia(umImage);
                    getSocialService().setShareMedia(weixinContent);

                } else {
                    // 设置微信朋友圈分享内容
                    CircleShareContent weixinCir = new CircleShareContent();
                    weixinCir.setShareContent(content);
                    weixinCir.setTitle(title);
                    weixinCir.setShareImage(umImage);
                    weixinCir.setTargetUrl(targetUrl);

                    getSocialService().setShareMedia(weixinCir);
                }

                getSocialService().postShare(
                        activity, circle ? SHARE_MEDIA.WEIXIN_CIRCLE
                                : SHARE_MEDIA.WEIXIN,
                        new SocializeListeners.SnsPostListener() {

                            @Override
                            public void onStart() {

                            }

                            public void onComplete(SHARE_MEDIA platform,
                                                   int stCode, SocializeEntity entity) {
                                try {
                                    // If release ran before the result arrived, no toast and no
                                    // event is emitted.
                                    if (activity != null) {
                                        if (stCode == 200) {
                                            // Only a successful Moments share posts ShareEvent(5)
                                            // and dispatches operation 10003; a successful friend
                                            // share gets only the toast and the analytics event,
                                            // while cancel and failure post ShareEvent(6) for
                                            // either target.
                                            if (circle) {
                                                EventBus.getDefault().post(
                                                        new ShareEvent(5));
                                                ExtendOperationController
                                                        .getInstance()
                                                        .dispatchOperation(10003,
                                                                "");
                                            }
                                            ToastUtils.show(
                                                    BeanManager
                                                            .getInstance().getContext(),
                                                    "分享成功");
                                            EventsUtils
                                                    .getInstance()
                                                    .trackEvent(BeanManager
                                                                    .getInstance().getContext(),
                                                            "ht-cgfx",
                                                            -334,
                                                            null);
                                        } else if (stCode == 40000) {
                                            ToastUtils.show(
                                                    BeanManager.getInstance().getContext(),
                                                    "取消分享");
                                            EventBus.getDefault()
                                                    .post(new ShareEvent(6));
                                        } else {
                                            ToastUtils.show(
                                                    BeanManager.getInstance().getContext(),
                                                    "分享失败");
                                            EventBus.getDefault()
                                                    .post(new ShareEvent(6));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback for shareWeChatContentWithCallback, called only after a successful Moments share,
     * before ShareEvent(5) is posted, with the controller's current activity and the WebViewDO
     * that was passed in.
     */
    public interface OnWeChatShareOk {
        void onShareOk(Activity activity, WebViewDO webViewDO);
    }

    /**
     * Same flow as shareWeChatContent plus one step: on a successful Moments share the callback
     * runs first, before ShareEvent(5) and operation 10003 go out. Friend shares, cancels and
     * failures never call it.
     */
    public void shareWeChatContentWithCallback(String targetUrl, String title, String content, Bitmap shareBitmap, final boolean circle,
                                               final OnWeChatShareOk callback, final WebViewDO webViewDO) {
        try {
            if (activity != null) {

                UMImage umImage = new UMImage(BeanManager.getInstance().getContext(),
                        shareBitmap);
                if (!circle) {
                    // 设置微信分享内容
                    WeiXinShareContent weixinContent = new WeiXinShareContent();
                    weixinContent.setShareContent(content);
                    weixinContent.setTitle(title);
                    weixinContent.setTargetUrl(targetUrl);
                    // 设置微信Image
                    weixinContent.setShareMedia(umImage);
                    getSocialService().setShareMedia(weixinContent);

                } else {
                    // 设置微信朋友圈分享内容
                    CircleShareContent weixinCir = new CircleShareContent();
                    weixinCir.setShareContent(content);
                    weixinCir.setTitle(title);
                    weixinCir.setShareImage(umImage);
                    weixinCir.setTargetUrl(targetUrl);

                    getSocialService().setShareMedia(weixinCir);
                }

                getSocialService().postShare(
                        activity, circle ? SHARE_MEDIA.WEIXIN_CIRCLE
                                : SHARE_MEDIA.WEIXIN,
                        new SocializeListeners.SnsPostListener() {

                            @Override
                            public void onStart() {

                            }

                            public void onComplete(SHARE_MEDIA platform,
                                                   int stCode, SocializeEntity entity) {
                                try {
                                    if (activity != null) {
                                        if (stCode == 200) {
                                            if (circle) {
                                                // A null callback is allowed and simply skipped.
                                                if(callback != null){
                                                    callback.onShareOk(activity, webViewDO);
                                                }
                                                EventBus.getDefault().post(
                                                        new ShareEvent(5));
                                                ExtendOperationController
                                                        .getInstance()
                                                        .dispatchOperation(10003,
                                                                "");
                                            }
                                            ToastUtils.show(
                                                    BeanManager
                                                            .getInstance().getContext(),
                                                    "分享成功");
                                            EventsUtils
                                                    .getInstance()
                                                    .trackEvent(BeanManager
                                                                    .getInstance().getContext(),
                                                            "ht-cgfx",
                                                            -334,
                                                            null);
                                        } else if (stCode == 40000) {
                                            ToastUtils.show(
                                                    BeanManager.getInstance().getContext(),
                                                    "取消分享");
                                            EventBus.getDefault()
                                                    .post(new ShareEvent(6));
                                        } else {
                                            ToastUtils.show(
                                                    BeanManager.getInstance().getContext(),
                                                    "分享失败");
                                            EventBus.getDefault()
                                                    .post(new ShareEvent(6));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 第三方分享
     *
     * @param startindex
     */
    public List<ShareModel> getShareModelsFrom(int startindex) {
        // Takes platform indices from startindex through 5 in array order, all tagged
        // FROM_DEFAULT. With startindex 1 the list is Moments, QZone, Sina, WeChat friend, QQ
        // friend; 6 or more gives an empty list, and a negative value throws inside the loop, is
        // caught, and also gives an empty list.
        List<ShareModel> models;
        try {
            models = new ArrayList<ShareModel>();
            for (int i = startindex, len = shareTitles.length; i < len; i++) {
                ShareModel shareModel = new ShareModel();
                shareModel.from_share_type = FROM_DEFAULT;
                shareModel.pic_position = picResIds[i];
                shareModel.share_type = shareTypes[i];
                shareModel.title = shareTitles[i];
                models.add(shareModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
            models = new ArrayList<ShareModel>();
        }

        return models;
    }

    /**
     * 获取收藏和取消收藏的Model
     *
     * @param isColect
     */
    public List<ShareModel> getCollectModels(boolean isColect) {
        // Returns exactly one entry, the collect toggle with code actionTypes[1]; isColect picks
        // the un-collect label with the highlighted icon, or the collect label with the normal
        // icon.
        List<ShareModel> models;
        try {
            models = new ArrayList<ShareModel>();
            // 收藏 相关
            ShareModel collectShareModel = new ShareModel();
            collectShareModel.from_share_type = FROM_DEFAULT;
            collectShareModel.share_type = actionTypes[1];
            collectShareModel.isColect = isColect;
            if (isColect) {
                collectShareModel.title = "取消收藏";
                collectShareModel.pic_position = R.drawable.apk_more_collect_up;
            } else {
                collectShareModel.title = "收藏";
                collectShareModel.pic_position = actionPicResIds[1];
            }
            models.add(collectShareModel);

        } catch (Exception e) {
            e.printStackTrace();
            models = new ArrayList<ShareModel>();
        }
        return models;
    }

    /***
     * 贴子分享页面 用的 标准的几个分享
     */
    public List<ShareModel> getMainShareModels() {

        // Builds Moments, QZone, Sina, then inserts WeChat friend at position 1 and QQ friend at
        // position 2, giving Moments, WeChat friend, QQ friend, QZone, Sina. The insertion order
        // matters: inserting QQ friend first would leave it after QZone.
        List<ShareModel> models;
        try {
            models = new ArrayList<ShareModel>();
            // The loop covers indices 1 to 3 only; the two friend entries are inserted by position
            // afterwards.
            for (int i = 1, len = 4; i < len; i++) {
                ShareModel shareModel = new ShareModel();
                shareModel.from_share_type = FROM_DEFAULT;
                shareModel.pic_position = picResIds[i];
                shareModel.share_type = shareTypes[i];
                shareModel.title = shareTitles[i];
                models.add(shareModel);
            }

            ShareModel weiXinFriend = new ShareModel();
            weiXinFriend.from_share_type = FROM_DEFAULT;
            weiXinFriend.pic_position = picResIds[4];
            weiXinFriend.share_type = shareTypes[4];
            weiXinFriend.title = shareTitles[4];
            models.add(1, weiXinFriend);

            ShareModel QQFriend = new ShareModel();
            QQFriend.from_share_type = FROM_DEFAULT;
            QQFriend.pic_position = picResIds[5];
            QQFriend.share_type = shareTypes[5];
            QQFriend.title = shareTitles[5];
            models.add(2, QQFriend);


            // Only channel "1" appends the index-0 entry at the end, making six entries.
            if (BeanManager.getInstance().getAppChannel().equals("1")) {
                ShareModel shareModel = new ShareModel();
                shareModel.from_share_type = FROM_DEFAULT;
                shareModel.pic_position = picResIds[0];
                shareModel.share_type = shareTypes[0];
                shareModel.title = shareTitles[0];
                models.add(shareModel);
            }

        } catch (Exception e) {
            e.printStackTrace();
            models = new ArrayList<ShareModel>();
        }
        return models;
    }

    /**
     * 此方法给list_item 单击事件用
     *
     * @param isShowLeft 是否显示 查看帖子
     * @param isColect   收藏还是取消收藏 isColect=true 默认就是取消收藏
     * @param isMe       是否是自己的贴子
     */
    public List<ShareModel> getMoreShareModels(boolean isShowLeft, boolean isColect, boolean isMe) {
        // Adds the collect toggle and the report entry, optionally inserts the jump entry between
        // them, then puts the latest-reply entry first. With isShowLeft true the order is reply,
        // collect, jump, report; with false it is reply, collect, report. isMe only chooses the
        // reply icon.
        List<ShareModel> models;
        try {
            models = new ArrayList<ShareModel>();

            // 收藏 相关
            for (int i = 1; i <= 2; i++) {
                ShareModel collectShareModel = new ShareModel();
                collectShareModel.from_share_type = FROM_DEFAULT;
                collectShareModel.share_type = actionTypes[i];
                collectShareModel.title = actionTitles[i];
                // Index 1 is the collect toggle; its title from actionTitles is replaced by the
                // collect or un-collect label.
                if (i == 1) {
                    collectShareModel.isColect = isColect;
                    if (isColect) {
                        collectShareModel.title = "取消收藏";
                        collectShareModel.pic_position = R.drawable.apk_more_collect_up;
                    } else {
                        collectShareModel.title = "收藏";
                        collectShareModel.pic_position = actionPicResIds[i];
                    }
                } else {
                    collectShareModel.pic_position = actionPicResIds[i];
                }
                models.add(collectShareModel);
            }

            if (isShowLeft) {
                ShareModel lookupShareModel = new ShareModel();
                lookupShareModel.from_share_type = FROM_DEFAULT;
                lookupShareModel.pic_position = actionPicResIds[3];
                lookupShareModel.share_type = actionTypes[3];
                lookupShareModel.title = actionTitles[3];
                models.add(1, lookupShareModel);
            }

            // 最新回复
            ShareModel replyShareModel = new ShareModel();
            replyShareModel.from_share_type = FROM_DEFAULT;
            // Title and code come from different indices: actionTitles[4] and actionTypes[5].
            replyShareModel.title = actionTitles[4];
            replyShareModel.share_type = actionTypes[5];
            if (isMe) {
                replyShareModel.pic_position = R.drawable.apk_more_reply_up;
            } else {
                replyShareModel.pic_position = R.drawable.apk_more_reply;
            }
            models.add(0, replyShareModel);


        } catch (Exception e) {
            e.printStackTrace();
            models = new ArrayList<ShareModel>();
        }
        return models;
    }

    /**
     * isMyReply, not isMe, is passed on as getMoreShareModels' isMe and picks the reply icon,
     * while isMe here only chooses the colour of the delete icon. The delete entry is appended
     * last, with code -161.
     */
    public List<ShareModel> getMoreShareModelsWithDelete(boolean isShowLeft, boolean isColect, boolean isShowDelete,
                                                         boolean isMe, boolean isMyReply) {
        List<ShareModel> models;
        models = getMoreShareModels(isShowLeft, isColect, isMyReply);

        if (isShowDelete) {
            ShareModel shareModel = new ShareModel();
            shareModel.from_share_type = FROM_DEFAULT;
            if (isMe) {
                shareModel.pic_position = R.drawable.apk_share_delet;
            } else {
                shareModel.pic_position = R.drawable.apk_share_delet_grey;
            }
            shareModel.share_type = -161;
            shareModel.title = "删帖";

            // getMoreShareModels returns an empty list only after an exception, so in that case
            // the delete entry is left out too.
            if (models.size() > 0) {
                models.add(shareModel);
            }
        }

        return models;
    }

    /**
     * Index 2 is skipped, so the result is Moments, WeChat friend, then Sina: three entries tagged
     * FROM_DIALOG and carrying the dialog title. A sheet opened with these makes shareToSina take
     * the local-path branch. Unlike most builders, an exception keeps the partly built list rather
     * than clearing it.
     */
    public List<ShareModel> getDialogShareModels(String title) {
        List<ShareModel> models = new ArrayList<ShareModel>();
        try {
            for (int i = 1, len = 4; i < len; i++) {
                ShareModel shareModel = new ShareModel();
                shareModel.dialog_title = title;
                shareModel.from_share_type = FROM_DIALOG;
                // When i is 3 the entry is read from index 4, WeChat friend; when i is 2 nothing
                // is added.
                if (i == 3) {
                    shareModel.pic_position = picResIds[i + 1];
                    shareModel.share_type = shareTypes[i + 1];
                    shareModel.title = shareTitles[i + 1];
                    models.add(shareModel);
                } else if (i == 1) {
                    shareModel.pic_position = picResIds[i];
                    shareModel.share_type = shareTypes[i];
                    shareModel.title = shareTitles[i];
                    models.add(shareModel);
                }
            }

            // 最后加上 新浪微博分享
            ShareModel shareModel5 = new ShareModel();
            shareModel5.dialog_title = title;
            shareModel5.from_share_type = FROM_DIALOG;
            shareModel5.pic_position = picResIds[3];
            shareModel5.share_type = shareTypes[3];
            shareModel5.title = shareTitles[3];
            models.add(shareModel5);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return models;

    }

    /**
     * Order of the result: Moments, WeChat friend, QZone, Sina, QQ friend, then a copy-link entry
     * with code -162, which dispatchShare has no case for.
     */
    public List<ShareModel> getShareModelsWithCopyLink() {
        List<ShareModel> models;
        try {
            models = new ArrayList<ShareModel>();
            for (int i = 1, len = 4; i < len; i++) {
                ShareModel shareModel = new ShareModel();
                shareModel.from_share_type = FROM_DEFAULT;
                shareModel.pic_position = picResIds[i];
                shareModel.share_type = shareTypes[i];
                shareModel.title = shareTitles[i];
                models.add(shareModel);
            }


            ShareModel weiXinFriend = new ShareModel();
            weiXinFriend.from_share_type = FROM_DEFAULT;
            weiXinFriend.pic_position = picResIds[4];
            weiXinFriend.share_type = shareTypes[4];
            weiXinFriend.title = shareTitles[4];
            models.add(1, weiXinFriend);

            ShareModel QQFriend = new ShareModel();
            QQFriend.from_share_type = FROM_DEFAULT;
            QQFriend.pic_position = picResIds[5];
            QQFriend.share_type = shareTypes[5];
            QQFriend.title = shareTitles[5];
            models.add(QQFriend);

            ShareModel Link = new ShareModel();
            Link.from_share_type = FROM_DEFAULT;
            Link.pic_position = R.drawable.apk_share_link;
            Link.share_type = -162;
            Link.title = "复制链接";
            models.add(Link);

        } catch (Exception e) {
            e.printStackTrace();
            models = new ArrayList<ShareModel>();
        }
        return models;

    }

    /**
     * Reads indices 1, 3, 4 and then 5, giving Moments, Sina, WeChat friend, QQ friend, so QZone
     * is left out. Only the loop entries carry the dialog title; the appended QQ entry has none.
     * An exception keeps the partial list.
     */
    public List<ShareModel> getTitledShareModels(String title) {
        List<ShareModel> models = new ArrayList<ShareModel>();
        try {
            for (int i = 1, len = 4; i < len; i++) {
                ShareModel shareModel = new ShareModel();
                shareModel.dialog_title = title;
                shareModel.from_share_type = FROM_DEFAULT;
                // For i of 2 and 3 the index is shifted up by one, which skips QZone at index 2.
                if (i == 2 || i == 3) {
                    shareModel.pic_position = picResIds[i + 1];
                    shareModel.share_type = shareTypes[i + 1];
                    shareModel.title = shareTitles[i + 1];
                } else {
                    shareModel.pic_position = picResIds[i];
                    shareModel.share_type = shareTypes[i];
                    shareModel.title = shareTitles[i];
                }
                models.add(shareModel);
            }
            // 最后加上 qq好友分享
            ShareModel shareModel = new ShareModel();
            shareModel.from_share_type = FROM_DEFAULT;
            shareModel.pic_position = picResIds[5];
            shareModel.share_type = shareTypes[5];
            shareModel.title = shareTitles[5];
            models.add(shareModel);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return models;

    }

    /**
     * Order: Moments, WeChat friend, QZone, Sina, QQ friend. Every entry except QQ friend is
     * tagged FROM_OTHER, and a dialog copies its origin from the first model, so a sheet led by
     * this list gets fromShareType FROM_OTHER and shareToSina builds no Sina content.
     */
    public List<ShareModel> getDirectShareModels() {
        List<ShareModel> models;
        try {
            models = new ArrayList<ShareModel>();
            for (int i = 1, len = 4; i < len; i++) {
                ShareModel shareModel = new ShareModel();
                shareModel.from_share_type = FROM_OTHER;
                shareModel.pic_position = picResIds[i];
                shareModel.share_type = shareTypes[i];
                shareModel.title = shareTitles[i];
                models.add(shareModel);
            }


            ShareModel weiXinFriend = new ShareModel();
            weiXinFriend.from_share_type = FROM_OTHER;
            weiXinFriend.pic_position = picResIds[4];
            weiXinFriend.share_type = shareTypes[4];
            weiXinFriend.title = shareTitles[4];
            models.add(1, weiXinFriend);

            ShareModel QQFriend = new ShareModel();
            QQFriend.from_share_type = FROM_DEFAULT;
            QQFriend.pic_position = picResIds[5];
            QQFriend.share_type = shareTypes[5];
            QQFriend.title = shareTitles[5];
            models.add(QQFriend);

        } catch (Exception e) {
            e.printStackTrace();
            models = new ArrayList<ShareModel>();
        }

        return models;
    }

    /**
     * Builds exactly the same list as getTitledShareModels: Moments, Sina and WeChat friend with
     * the dialog title, then QQ friend without it.
     */
    public List<ShareModel> getTitledShareModelsAlt(String title) {
        List<ShareModel> models = new ArrayList<ShareModel>();
        try {
            for (int i = 1, len = 4; i < len; i++) {
                ShareModel shareModel = new ShareModel();
                shareModel.dialog_title = title;
                shareModel.from_share_type = FROM_DEFAULT;
                if (i == 2 || i == 3) {
                    shareModel.pic_position = picResIds[i + 1];
                    shareModel.share_type = shareTypes[i + 1];
                    shareModel.title = shareTitles[i + 1];
                } else {
                    shareModel.pic_position = picResIds[i];
                    shareModel.share_type = shareTypes[i];
                    shareModel.title = shareTitles[i];
                }
                models.add(shareModel);
            }
            // 最后加上 qq好友分享
            ShareModel shareModel = new ShareModel();
            shareModel.from_share_type = FROM_DEFAULT;
            shareModel.pic_position = picResIds[5];
            shareModel.share_type = shareTypes[5];
            shareModel.title = shareTitles[5];
            models.add(shareModel);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return models;

    }

    /**
     * Uses indices 1, 4 and 5, giving Moments, WeChat friend, QQ friend; QZone and Sina are
     * absent.
     */
    public List<ShareModel> getShortShareModels() {
        List<ShareModel> models = new ArrayList<ShareModel>();
        try {
            for (int i = 1, len = 3; i < len; i++) {
                ShareModel shareModel = new ShareModel();
                shareModel.from_share_type = FROM_DEFAULT;
                if (i == 2) {
                    shareModel.pic_position = picResIds[i + 2];
                    shareModel.share_type = shareTypes[i + 2];
                    shareModel.title = shareTitles[i + 2];
                } else {
                    shareModel.pic_position = picResIds[i];
                    shareModel.share_type = shareTypes[i];
                    shareModel.title = shareTitles[i];
                }
                models.add(shareModel);
            }

            // 最后加上 qq好友分享
            ShareModel shareModel = new ShareModel();
            shareModel.from_share_type = FROM_DEFAULT;
            shareModel.pic_position = picResIds[5];
            shareModel.share_type = shareTypes[5];
            shareModel.title = shareTitles[5];
            models.add(shareModel);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return models;

    }

    /**
     * 收藏相关的 Model，最后加上 QQ好友分享
     */
    public List<ShareModel> getCollectShareModels(boolean isCollect, boolean volTwitter) {
        // With volTwitter the rows are the delete-labelled entry (actionTypes[0]), the collect
        // toggle and QQ friend; without it they are the collect toggle, the report entry and QQ
        // friend. In both branches the toggle's isColect field is not set, unlike
        // getCollectModels.
        List<ShareModel> models;
        try {
            models = new ArrayList<ShareModel>();
            if (volTwitter) {
                for (int i = 0; i < 2; i++) {
                    ShareModel shareModel = new ShareModel();
                    shareModel.from_share_type = FROM_DEFAULT;
                    if (i == 1) {
                        if (isCollect) {
                            shareModel.title = "取消收藏";
                            shareModel.pic_position = R.drawable.apk_more_collect_up;
                        } else {
                            shareModel.title = "收藏";
                            shareModel.pic_position = actionPicResIds[i];
                        }
                    } else {
                        shareModel.title = actionTitles[i];
                        shareModel.pic_position = actionPicResIds[i];
                    }
                    shareModel.share_type = actionTypes[i];
                    models.add(shareModel);
                }
                // 加上 QQ好友分享
                ShareModel shareModel2 = new ShareModel();
                shareModel2.from_share_type = FROM_DEFAULT;
                shareModel2.pic_position = picResIds[5];
                shareModel2.share_type = shareTypes[5];
                shareModel2.title = shareTitles[5];
                models.add(shareModel2);

            } else {
                for (int i = 1; i < 3; i++) {
                    ShareModel shareModel = new ShareModel();
                    shareModel.from_share_type = FROM_DEFAULT;
                    if (i == 1) {
                        if (isCollect) {
                            shareModel.title = "取消收藏";
                            shareModel.pic_position = R.drawable.apk_more_collect_up;
                        } else {
                            shareModel.title = "收藏";
                            shareModel.pic_position = actionPicResIds[i];
                        }
                    } else {
                        shareModel.title = actionTitles[i];
                        shareModel.pic_position = actionPicResIds[i];
                    }
                    shareModel.share_type = actionTypes[i];
                    models.add(shareModel);
                }
                // 加上 QQ好友分享
                ShareModel shareModel2 = new ShareModel();
                shareModel2.from_share_type = FROM_DEFAULT;
                shareModel2.pic_position = picResIds[5];
                shareModel2.share_type = shareTypes[5];
                shareModel2.title = shareTitles[5];
                models.add(shareModel2);
            }


        } catch (Exception e) {
            e.printStackTrace();
            models = new ArrayList<ShareModel>();
        }

        return models;
    }

    /**
     * Opens a post share sheet whose link is the fixed page prefix followed by the post id (pinid
     * 42 adds 42 to it) and whose image URL is imgUrl. Title and content are picked per platform
     * at click time, each code logging its own analytics event; QQ friend and QZone share one
     * event and one payload.
     */
    public com.velmefen.seeyou.ui.dialog.bottom.ShareBaseDialog showTopicShareDialog(List<ShareModel> topModels,
                                                                                    List<ShareModel> bottomModels, final int pinid, final String content, final String title,
                                                                                    final String nickName, final boolean isMe,
                                                                                    final String imgUrl, final DialogInterface.OnClickListener onClickListener) {
        com.velmefen.seeyou.ui.dialog.bottom.ShareBaseDialog shareListViewDialog = null;
        try {

            shareTitle = "帖子分享";
            imageUrl = imgUrl;

            StringBuffer buffer = new StringBuffer(
                    "http://m.home.example/ss.html?");
            buffer.append(pinid);
            targetUrl = buffer.toString();

            if (StringUtils.isNull(targetUrl)) {
                targetUrl = "http://home.example/";
            }

            // An empty topModels throws here after targetUrl and imageUrl have already been
            // overwritten, and the method returns null.
            this.fromShareType = topModels.get(0).from_share_type;

            shareListViewDialog = new ShareBaseDialog(activity, topModels,
                    bottomModels);
            shareListViewDialog
                    .setBottomClickListener(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int shareType) {
                            try {
                                ShareController.this.shareType = shareType;
                                switch (ShareController.this.shareType) {
                                    case -111: // 微信好友
                                        MobclickAgent
                                                .onEvent(activity,
                                                        "ss-wxfx");
                                        // WeChat friend ignores the title argument and builds one
                                        // from the nickname and the app name resource.
                                        ShareController.this.title = "分享“" + nickName + "”的"
                                                + activity.getResources().getString(R.string.app_name)
                                                + "动态";
                                        ShareController.this.content = content;

                                        break;
                                    case -100: // 微信朋友圈
                                        MobclickAgent.onEvent(
                                                activity,
                                                "ss-pyqfx");
                                        // Moments, QQ and QZone fall back to the content when the
                                        // title argument is empty.
                                        ShareController.this.title = StringUtils.isNull(title) ? content : title;
                                        ShareController.this.content = content;
                                        break;
                                    case 1: // QQ 空间
                                    case 4: // QQ好友
                                        MobclickAgent.onEvent(
                                                activity,
                                                "ss-kjfx");
                                        ShareController.this.title = StringUtils.isNull(title) ? content : title;
                                        ShareController.this.content = content;
                                        break;

                                    case 2: // 新浪微博
                                        MobclickAgent
                                                .onEvent(activity,
                                                        "ss-wbfx");

                                        ShareController.this.title = StringUtils.isNull(title) ? content : title;
                                        // 不是自己的帖子时，文案里带上发帖人的昵称
                                        if (isMe) {
                                            // With content "hi" the own-post text reads 分享了我在<app
                                            // name>发布的动态：“hi”; the other branch adds the quoted
                                            // nickname and uses an ASCII colon and space before
                                            // the quoted content.
                                            ShareController.this.content = "分享了我在"
                                                    + activity.getResources().getString(R.string.app_name)
                                                    + "发布的动态：“"
                                                    + content + "”";
                                        } else {
                                            ShareController.this.content = "分享了“"
                                                    + nickName
                                                    + "”"
                                                    + "在"
                                                    + activity.getResources().getString(R.string.app_name)
                                                    + "发布的动态: "
                                                    + "“"
                                                    + content + "”";
                                        }

                                        break;

                                    default:
                                        break;
                                }
                                // Both defaults run after the switch for every code, so even an
                                // unhandled code gets non-empty text when the fields were empty,
                                // while non-empty leftovers from an earlier share are kept.
                                if (StringUtils.isNull(ShareController.this.title)) {
                                    ShareController.this.title = "分享图片";
                                }
                                if (StringUtils.isNull(ShareController.this.content)) {
                                    ShareController.this.content = "分享图片";
                                }
                                dispatchShare();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            if (null != onClickListener) {
                shareListViewDialog.setTopClickListener(onClickListener);
            }
            shareListViewDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareListViewDialog;
    }


    /**
     * The image is given as the imageUrl string and is not downloaded here; the same string is set
     * as the image's target URL. The QQ content goes on the shared service and postShare3 reports
     * the result.
     */
    private void shareToQQ() {
        UMImage umImage = new UMImage(BeanManager.getInstance().getContext(),
                imageUrl);
        umImage.setTargetUrl(imageUrl);
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(content);
        qqShareContent.setTargetUrl(targetUrl);
        qqShareContent.setTitle(title);

        qqShareContent.setShareImage(umImage);
        getSocialService().setShareMedia(qqShareContent);

        postShare3(SHARE_MEDIA.QQ);

    }

    /**
     * Built the same way as shareToQQ, but with QZone content and the QZONE platform.
     */
    private void shareToQZone() {
        UMImage umImage = new UMImage(BeanManager.getInstance().getContext(),
                imageUrl);
        umImage.setTargetUrl(imageUrl);
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(content);
        qzone.setTargetUrl(targetUrl);
        qzone.setTitle(title);

        qzone.setShareImage(umImage);
        getSocialService().setShareMedia(qzone);
        postShare3(SHARE_MEDIA.QZONE);

    }
    /**
     * Standalone WeChat share from explicit arguments; the imageUrl parameter shadows the field
     * and none of the payload fields change. An empty URL uses the channel icon, a load failure
     * falls back to it as well, and a completed load with a null bitmap sends nothing.
     */
    public void shareWeChatByUrl(final String targetUrl, String imageUrl, final String title, final String content, final boolean circle) {
        if (StringUtils.isNull(imageUrl)) {
            shareWeChatContent(targetUrl, title, content, BitmapFactory.decodeResource(activity.getResources(), ShareController.getShareIconRes()), circle);
        } else {
            if (activity != null) {
                ImageLoader.getInstance().loadImage(activity.getApplicationContext(), imageUrl, ImageLoader.getDefaultImageSize(activity.getApplicationContext()),
                        ImageLoader.getDefaultImageSize(activity.getApplicationContext()), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                shareWeChatContent(targetUrl, title, content, BitmapFactory.decodeResource(activity.getResources(), ShareController.getShareIconRes()), circle);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                if (bitmap != null) {
                                    shareWeChatContent(targetUrl, title, content, bitmap, circle);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                            }
                        }
                );
            }
        }
    }

    /**
     * Callback variant of shareWeChatByUrl with the same image fallback rules; the callback and
     * webViewDO pass unchanged to shareWeChatContentWithCallback.
     */
    public void shareWeChatByUrlWithCallback(final String targetUrl, String imageUrl, final String title,
                                             final String content, final boolean circle, final OnWeChatShareOk callback, WebViewDO webViewDO) {
        if (StringUtils.isNull(imageUrl)) {
            shareWeChatContentWithCallback(targetUrl, title, content, BitmapFactory.decodeResource(activity.getResources(),
                    ShareController.getShareIconRes()), circle, callback, webViewDO);
        } else {
            if (activity != null) {
                ImageLoader.getInstance().loadImage(activity.getApplicationContext(), imageUrl, ImageLoader.getDefaultImageSize(activity.getApplicationContext()),
                        ImageLoader.getDefaultImageSize(activity.getApplicationContext()), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                shareWeChatContentWithCallback(targetUrl, title, content, BitmapFactory.decodeResource(
                                        activity.getResources(), ShareController.getShareIconRes()), circle, callback, webViewDO);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                if (bitmap != null) {
                                    shareWeChatContentWithCallback(targetUrl, title, content, bitmap, circle, callback, webViewDO);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                            }
                        }
                );
            }
        }
    }
}
