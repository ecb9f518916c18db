/*
 * A lazily created singleton that sends community navigation and action requests to the host. Each
 * method asks ProtocolInterpreter.getDefault() to create an ICommunityModuleOperateStub and passes
 * its arguments through unchanged. Only isNeedGotoBindPhone2 returns a value; every other method
 * returns nothing. Callers that need a result pass a listener (follow, web view, photo,
 * notification), and the stub calls it back.
 */
package com.velmefen.seeyou.ui.activity.community.common;

import android.app.Activity;
import android.content.Context;

import com.velmefen.seeyou.ui.activity.community.protocolshadow.ICommunityModuleOperateStub;
import com.quavolix.crsdk.model.CRModel;
import com.oblatia.app.common.skin.OnNotifationListener;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.listener.OnFollowListener;
import com.oblatia.framework.ui.listener.OnPhotoHDListener;
import com.oblatia.framework.ui.listener.OnWebViewListener;
import com.oblatia.framework.ui.model.CommunityBannerModel;
import com.oblatia.framework.ui.views.RoundedImageView;

import java.util.List;

/**
 * 跳转操作到对应场景
 */
public class CommunityOperateDispatcher {
    private static CommunityOperateDispatcher instance;

    /**
     * Double-checked creation. The outer check avoids the lock after first use. The inner check,
     * under the class lock, stops two threads from each building an instance.
     */
    public static CommunityOperateDispatcher getInstance() {
        if (instance == null) {
            synchronized (CommunityOperateDispatcher.class) {
                if (instance == null) {
                    instance = new CommunityOperateDispatcher();
                }
            }
        }
        return instance;
    }


    /**
     * 跳转到登录界面
     */
    public void jumpToLogin2(Context context, boolean isOpenLoginForResult) {
        // isOpenLoginForResult is passed to the stub unchanged. Whether the login screen reports
        // back to the caller is up to the stub.
        ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).jumpToLogin(
                context, isOpenLoginForResult);
    }

    /**
     * 跳转到更改昵称界面
     */
    public void jumpToNickNameActivity2(Context context) {
        ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).jumpToNickNameActivity(
                context);
    }

    /**
     * 跳转到Webview
     */
    public void jumpToWebview2(Context context, String url, String title, boolean showShare, OnWebViewListener onWebViewListener) {
        // showShare and the listener are passed through unchanged. Any events from the web page
        // reach the caller only through onWebViewListener.
        ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).jumpToWebview(context, url, title, showShare, onWebViewListener);
    }

    /**
     * 调用第三方浏览器打开
     */
    public void jumpToWebviewOutside2(Context context, String url) {
        ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).jumpToWebviewOutside(context, url);
    }

    /**
     * 跳转到个人主页
     */
    public void jumpToPersonActivity2(Context context, int uid, int adapterPosition, String source, OnFollowListener onFollowListener) {
        // adapterPosition and onFollowListener travel with the jump, so a follow change made on
        // the profile can be matched back to the list row the caller opened it from.
        ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).jumpToPersonActivity(context, uid, adapterPosition, source, onFollowListener);
    }

    /**
     * 跳转到消息界面
     */
    public void jumpToMsgFragmentActivity2(Context context, boolean canToChart) {
        ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).jumpToMsgFragmentActivity(context, canToChart);
    }

    /**
     * 查看自己的头像
     *
     * @param activity       ：调用的Activity
     * @param headPortraitIv ：头像控件
     */
    public void showMyPhoto2(Activity activity, RoundedImageView headPortraitIv, int iconId, boolean isCoverShow, OnPhotoHDListener photoHDlistener) {
        // The avatar view is passed along with the Activity, so the stub can read or update that
        // view. photoHDlistener hears about the high-definition photo.
        ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).showMyPhoto(activity, headPortraitIv, iconId, isCoverShow,
                photoHDlistener);
    }

    /**
     * 处理Banner点击
     *
     * @param activity       调用的Activity
     * @param bannerModel    Banner的对象
     */
    public void handleBannerItemClick2(Activity activity, CommunityBannerModel bannerModel, String apptag,
                                       OnNotifationListener onNotifationListener) {
        // apptag and onNotifationListener go to the stub along with the clicked banner. What the
        // click opens is decided there, based on bannerModel.
        ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).handleBannerItemClick(activity, bannerModel, apptag,
                onNotifationListener);
    }

    /**
     * 跳转到个人动态详情页面
     */
    public void jumpToDynamicDetailActivity2(Context context, int dynamicId, int position, int fromTo) {
        ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).jumpToDynamicDetailActivity(context, dynamicId, position, fromTo);
    }

    /**
     * 跳转到技巧详情界面
     */
    public void jumpToTipsDetailActivity2(Context context, int id,String from, String type, String startTime, int duration, String endTime, List<String> remind) {
        // All schedule fields (startTime, duration, endTime, remind) are passed through as given.
        // Nothing here checks that they agree with each other.
        ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).jumpToTipsDetailActivity(context, id, from, type, startTime, duration, endTime, remind);
    }

    /**
     * 跳转到设置医院界面
     */
    public void jumpToSetHospital2(Context context) {
        ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).jumpToSetHospital(context);
    }

    /**
     * The one method here that returns a value: the stub's answer on whether a bind-phone step is
     * needed for this Activity. Callers branch on it, for example before calling
     * gotoVerifyPhoneActivity2.
     */
    public boolean isNeedGotoBindPhone2(Activity mActivity){
        return ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).isNeedGotoBindPhone(mActivity);
    }

    public void gotoVerifyPhoneActivity2(Context context){
        ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).gotoVerifyPhoneActivity(context);
    }

    /**
     * Passes the clicked ad model to the stub, which handles the click.
     */
    public void handleClickAD2(Context context, CRModel mModel) {
        ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).handleClickAD(context, mModel);
    }
}
