package com.oblatia.youzijie.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.velmefen.seeyou.message.data.BaseNotifyDO;
import com.velmefen.seeyou.message.manager.MsgManager;
import com.velmefen.seeyou.message.ui.MyMsgActivity;
import com.velmefen.seeyou.ui.activity.community.event.ICommunityEventDispatchListener;
import com.velmefen.seeyou.ui.activity.community.search.SearchCircleOverAllActivity;
import com.quavolix.crsdk.model.CRModel;
import com.oblatia.app.common.skin.OnNotifationListener;
import com.oblatia.app.common.skin.SkinModel;
import com.oblatia.framework.download.DownloadConfig;
import com.oblatia.framework.download.DownloadManager;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.biz.util.CacheDisc;
import com.oblatia.framework.ui.listener.OnFollowListener;
import com.oblatia.framework.ui.listener.OnMsgCountListener;
import com.oblatia.framework.ui.listener.OnPhotoHDListener;
import com.oblatia.framework.ui.listener.OnWebViewListener;
import com.oblatia.framework.ui.model.CommunityBannerModel;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.framework.ui.views.mark.BlockMarkModel;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.app.PSApplication;
import com.oblatia.youzijie.data.GlobalJumpModel;
import com.oblatia.youzijie.manager.GlobalJumpManager;
import com.oblatia.youzijie.ui.main.MainActivity;
import com.oblatia.youzijie.user.manager.AccountManager;
import com.oblatia.youzijie.user.manager.my.AppConfigurationManager;
import com.oblatia.youzijie.user.ui.login.LoginActivity;
import com.oblatia.youzijie.user.ui.my.myprofile.NicknameActivity;
import com.oblatia.app.common.util.Helper;

import java.util.List;

import javax.inject.Inject;

public class CommunityJumpListener implements ICommunityEventDispatchListener {

    @Inject
    AccountManager accountManager;

    @Inject
    MsgManager messageManager;

    @Inject
    GlobalJumpManager globalJumpManager;

    @Inject
    AppConfigurationManager mAppConfigurationManager;

    @Inject
    public CommunityJumpListener() {

    }

    @Override
    public void jumpToLogin(Context context, boolean isFromCommunity) {
        LoginActivity.a(false);
    }

    @Override
    public void jumpToNickNameActivity(Context context) {
        Helper.startActivity(context, NicknameActivity.class);
    }

    @Override
    public void backToMainActivity(Context context) {
        MainActivity.b(context, null);
    }

    @Override
    public void jumpToWebview(Context context, String url, String title, boolean isNeedShare, OnWebViewListener onWebViewListener) {
        WebViewActivity.enterActivity(context, url, title, isNeedShare, false, false, true);
    }

    @Override
    public void jumpToWebviewOutside(Context context, String url) {
        WebViewActivity.enterActivityOutside(context, url);
    }

    @Override
    public void jumpToPersonActivity(Context context, int source_type, int userId, String nickName, OnFollowListener onFollowListener) {
    }

    @Override
    public void followSomeone(Context context, int source_type, int userId) {
    }

    @Override
    public void jumpToMessage(Context context, boolean isDirectReply) {
        if (!this.accountManager.e()) {
            ToastUtils.show(PSApplication.getContext(), R.string.login_if_youwant_something);
            Helper.startActivity(context, LoginActivity.class);
            return;
        }
        Helper.startActivity(context, MyMsgActivity.class);
    }

    @Override
    public void jumpToBindPhone(Context context) {
    }

    @Override
    public void jumpToSearchInCircle(Context context, int source_type, List<BlockMarkModel> hot_mask_list) {
    }

    @Override
    public void showMyPhoto(Activity mActivity, final RoundedImageView iv_gravatar, int source_type, boolean isCornerAvatar, OnPhotoHDListener onPhotoHDListener) {
        ImageLoadParams mLoadParams = new ImageLoadParams();
        mLoadParams.f = mLoadParams.g = DeviceUtils.dpToPx(mActivity, 56.0F);
        ImageLoader.getInstance().loadImage(mActivity, FileStoreProxy.getValue("user_avatar_local_path"), mLoadParams, new AbstractImageLoader.onCallBack() {
            @Override
            public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... params) {
                iv_gravatar.setCornerRadius(10.0F);
                iv_gravatar.setOval(true);
                iv_gravatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv_gravatar.setImageBitmap(bitmap);
            }

            @Override
            public void onFail(String url, Object... params) {

            }

            @Override
            public void onProgress(int progress, int total) {

            }

            @Override
            public void onExtend(Object... result) {

            }
        });
    }

    @Override
    public void jumpToSkinActivity(Context context, int source_type, int userId, String nickName, OnNotifationListener onNotifationListener) {
    }

    @Override
    public void jumpToNewSkinFragmentActivity(Context context, int skin_id) {
    }


    @Override
    public void jumpToSkinDetailActivity(Context context, SkinModel skinModel, boolean isShowTopic, int targetId, int source_type, int partId, OnNotifationListener onNotifationListener) {
    }

    @Override
    public void jumpToSearchCircleActivity(Context context) {
        Helper.startActivity(context, SearchCircleOverAllActivity.class);
    }

    @Override
    public void jumpToMsgFragmentActivity(Context context, boolean isReview) {
        if (!this.accountManager.e()) {
            ToastUtils.show(PSApplication.getContext(), R.string.login_if_youwant_something);
            Helper.startActivity(context, LoginActivity.class);
            return;
        }
        Helper.startActivity(context, MyMsgActivity.class);
    }

    @Override
    public void getMsgCount(final Context context, int source_type, final OnMsgCountListener onMsgCountListener) {
        TaskManager.getInstance().submit("query-msg", new Runnable() {
            public void run() {
                int msgCount = 0;
                List<BaseNotifyDO> baseNotifyDOList = messageManager.a(accountManager.l().getUserId().longValue());
                if (baseNotifyDOList != null) {
                    for (BaseNotifyDO mBaseNotifyDO : baseNotifyDOList) {
                        if (!mBaseNotifyDO.getIs_read()) {
                            msgCount++;
                        }
                    }
                }
                if (msgCount > 0) {
                    onMsgCountListener.onMsgCount(msgCount, true);
                } else {
                    onMsgCountListener.onMsgCount(msgCount, false);
                }
            }
        });
    }


    @Override
    public void handleBannerItemClick(Activity activity, CommunityBannerModel communityBannerModel, String source, OnNotifationListener onNotifationListener) {
        GlobalJumpModel mGlobalJumpModel = new GlobalJumpModel();
        mGlobalJumpModel.type = communityBannerModel.type;
        mGlobalJumpModel.forum_id = communityBannerModel.forum_id;
        mGlobalJumpModel.topic_id = communityBannerModel.topic_id;
        mGlobalJumpModel.bInAddCircle = false;
        mGlobalJumpModel.user_id = communityBannerModel.user_id;
        mGlobalJumpModel.skin_id = communityBannerModel.skin_id;
        mGlobalJumpModel.id = communityBannerModel.id;

        if (mGlobalJumpModel.type == 37) {
            if (!TextUtils.isEmpty(communityBannerModel.keyword)) {
                mGlobalJumpModel.attr_text = communityBannerModel.keyword;
            } else {
                mGlobalJumpModel.attr_text = communityBannerModel.attr_text;
            }
        } else {
            mGlobalJumpModel.attr_text = communityBannerModel.attr_text;
        }
        mGlobalJumpModel.attr_id = communityBannerModel.attr_id;
        mGlobalJumpModel.bFromNotify = false;
        mGlobalJumpModel.bInAddCircle = communityBannerModel.bInAddCircle;
        mGlobalJumpModel.bSendCountToServer = true;
        mGlobalJumpModel.send_count_to_server_id = communityBannerModel.id + "";
        mGlobalJumpModel.source = "skin_boutique_fragment";
        mGlobalJumpModel.url = communityBannerModel.url;
        mGlobalJumpModel.handleFixAttrIdAndAttrText();
        Intent mIntent = globalJumpManager.getJumpIntent(activity, mGlobalJumpModel, null);
        if (mIntent != null) {
            activity.startActivity(mIntent);
        }

    }

    @Override
    public void handleClickAD(Context context, CRModel model) {

        try {
            int type = model.type;
            int forumId = StringUtils.toInt(model.attr_id);
            String attrid = model.attr_text;
            String url = model.attr_text;
            GlobalJumpModel mGlobalJumpModel = new GlobalJumpModel();
            mGlobalJumpModel.type = type;
            mGlobalJumpModel.forum_id = StringUtils.toInt(model.attr_id);
            mGlobalJumpModel.topic_id = StringUtils.toInt(model.attr_id);
            mGlobalJumpModel.bInAddCircle = false;
            mGlobalJumpModel.user_id = StringUtils.toInt(model.attr_id);
            mGlobalJumpModel.skin_id = StringUtils.toInt(model.attr_id);
            mGlobalJumpModel.id = StringUtils.toInt(model.attr_id);

            mGlobalJumpModel.attr_text = attrid;
            mGlobalJumpModel.attr_id = forumId;
            mGlobalJumpModel.bFromNotify = false;
            mGlobalJumpModel.bInAddCircle = false;
            mGlobalJumpModel.bSendCountToServer = model.bSendToServer;
            mGlobalJumpModel.send_count_to_server_id = model.id;
            mGlobalJumpModel.source = "Splash";
            mGlobalJumpModel.url = url;
            mGlobalJumpModel.handleFixAttrIdAndAttrText();
            Intent mIntent = globalJumpManager.getJumpIntent(context.getApplicationContext(), mGlobalJumpModel, null);
            context.startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean getIsParseShuoshuoUrl(Context context) {
        return false;
    }


    @Override
    public int getPregnancyDays() {
        return 0;
    }


    @Override
    public boolean getShouldModeYqTransformCommunity(final Context context) {
        return false;
    }

    @Override
    public void jumpToDynamicDetailActivity(Context context, int dynamic_id, int action, int dynamic_type) {
    }


    @Override
    public void jumpToSetHospital(Context context) {
    }

    @Override
    public void jumpToTipsDetailActivity(Context paramContext, int type, String module, String strategy_id, String sem, int currenIndex, String flag, List<String> tipsId) {
    }

    @Override
    public void jumpToDownLoadService(Context context, String request_url, String notification_title, String notification_tips) {
        DownloadConfig mDownloadConfig = new DownloadConfig();
        mDownloadConfig.notify_title = notification_title;
        mDownloadConfig.isShowNotificationProgress = true;
        mDownloadConfig.isBrocastProgress = false;
        mDownloadConfig.dirPath = CacheDisc.getCacheDirPath(context.getApplicationContext());
        mDownloadConfig.url = request_url;
        DownloadManager.getInstance().startDownload(context.getApplicationContext(), mDownloadConfig);
    }

    @Override
    public int getUserLevel(Context context) {
        return 0;
    }

    @Override
    public boolean getCanDelTopic(final Context paramContext) {
        return this.mAppConfigurationManager.U();
    }

    @Override
    public int getCanDelTopicTimes(final Context paramContext) {
        return this.mAppConfigurationManager.V();
    }

    @Override
    public boolean getCanDelReview(final Context paramContext) {
        return this.mAppConfigurationManager.W();
    }

    @Override
    public int getCanDelReviewTimes(final Context paramContext) {
        return this.mAppConfigurationManager.X();
    }
}
