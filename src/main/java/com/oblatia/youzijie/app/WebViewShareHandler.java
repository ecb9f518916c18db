/*
 * Turns a WebViewDO describing a web page into a share action. showShareDialog picks the share
 * surface. Item-detail pages and Tmall or Taobao links open EcoTaeItemShareDialog, and other pages
 * open a ShareListDialog built from buildShareInfo. handleShare instead shares straight to one
 * channel, chosen by the page's code, after a login check. It returns true only when content or
 * URL is missing or an exception is caught. appendItemParams separately patches a JSON parameter
 * string with the item id and URL taken from a link.
 */
package com.oblatia.youzijie.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velmefen.seeyou.ui.activity.user.NicknameActivity;
import com.oblatia.app.common.util.SDKUtils;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.view.EcoTaeItemShareDialog;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.share.ShareBeanFactory;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.ShareTypeChoseListener;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.share.controller.ShareItemController;
import com.oblatia.framework.share.controller.ShareResultCallback;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.data.ShareImage;
import com.oblatia.framework.share.ui.ShareListDialog;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.webview.WebViewDO;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.youzijie.Constants.Constants;
import com.oblatia.youzijie.R;

import java.util.ArrayList;
import java.util.List;

public class WebViewShareHandler {
    /**
     * JSON members without surrounding braces; they are spliced in just before a closing brace to
     * mark the object as an item-detail route.
     */
    public static final String ITEM_DETAIL_URI_JSON = "\"uriPath\":\"tae/web\",\"type\":\"item_detail\"";
    /**
     * Package-private, so instances can only be created by code in this package.
     */
    WebViewShareHandler(){}
    public String appendItemParams(String paramsJson,String url){
        // 从链接中取出商品id，拼入参数json
        if (!TextUtils.isEmpty(url)) {
            int index = url.indexOf("id=");
            int endindex = url.indexOf('&',index);
            // Needs the first id= after position 0 and an & after it. An id that is the last
            // parameter yields no num_iid, so the fallback below adds only the URL and route
            // members.
            if(index>0&&endindex>0){
                String num_iid = url.substring(index+3,endindex);
                if(!TextUtils.isEmpty(num_iid)&&!TextUtils.isEmpty(paramsJson)){
                    paramsJson = paramsJson.substring(0,paramsJson.length()-1)+",\"num_iid\":\""+num_iid+"\",\"urlString\":\""+url+"\","+ITEM_DETAIL_URI_JSON+"}";
                }
            }
        }
        // Loops because removing one occurrence can join the surrounding text into a new one. It
        // runs over the whole string, including the URL just embedded, and a null paramsJson
        // throws here.
        while(paramsJson.contains("undefined")){
            paramsJson = paramsJson.replace("undefined","");
        }
        // Runs when no num_iid was added above or already present, so item-detail members are
        // added even when no id was found.
        if(!paramsJson.contains("num_iid")){
            paramsJson = paramsJson.substring(0,paramsJson.length()-1)+",\"urlString\":\""+url+"\","+ITEM_DETAIL_URI_JSON+"}";
        }
        return paramsJson;
    }

    /**
     * Both item branches need a non-empty URL. A Taobao or Tmall URL takes the second branch even
     * if it contains item_detail. A non-null page with an empty URL falls through to the generic
     * list dialog.
     */
    public void showShareDialog(final Activity activity, WebViewDO webViewDO) {
        if (webViewDO != null && !TextUtils.isEmpty(webViewDO.getUrl())&&webViewDO.getUrl().contains("item_detail")&& !SDKUtils.isTmallOrTaobaoUrl(webViewDO.getUrl())) {
            EcoTaeItemShareDialog.showDialog(activity,buildShareUrl(webViewDO));
            return;
        }else if(webViewDO != null && !TextUtils.isEmpty(webViewDO.getUrl())&& SDKUtils.isTmallOrTaobaoUrl(webViewDO.getUrl())){
            // The page's attached object must be a String, or the cast throws ClassCastException.
            EcoTaeItemShareDialog.showDialog(activity,(String)webViewDO.getObject());
            return;
        }
        if (webViewDO == null) {
            return;
        }
        BaseShareInfo shareParams = buildShareInfo(activity,webViewDO);
        // The listener returns the original parameters unchanged, so every channel in the list
        // shares the same title, content, URL and image.
        ShareListDialog dialog = new ShareListDialog(activity, shareParams, new ShareTypeChoseListener() {
            @Override
            public BaseShareInfo onChoose(ShareType type, BaseShareInfo orgShareParam) {

                return orgShareParam;
            }
        });
        SocialService.getInstance().prepare(activity);
        dialog.show();
    }

    /**
     * Copies title, content and URL from the page and sets the app name as the source. When the
     * image URL is empty, it writes Constants.shareIconUrl back into webViewDO, so the caller's
     * object is changed.
     */
    private BaseShareInfo buildShareInfo(Activity activity,WebViewDO webViewDO) {
        BaseShareInfo shareParams = new BaseShareInfo();
        if (TextUtils.isEmpty(webViewDO.getImage_url())) {
            webViewDO.setImage_url(Constants.shareIconUrl);
        }
        shareParams.setTopTitle("QQ空间分享");
        shareParams.setTitle(webViewDO.getTitle());
        shareParams.setContent(webViewDO.getContent());
        shareParams.setUrl(webViewDO.getUrl());
        shareParams.setFrom(activity.getResources().getString(R.string.app_name));
        ShareImage shareImage = new ShareImage();

        if (!TextUtils.isEmpty(webViewDO.getImage_url())) {
            shareImage.setImageUrl(webViewDO.getImage_url());
        } else {
            // Reached only when Constants.shareIconUrl is itself empty.
            shareImage.setImageUrl("http://www.app.example/img/app-logo.png");
        }

        shareParams.setShareMediaInfo(shareImage);
        return shareParams;
    }

    private String buildShareUrl(WebViewDO webViewDO){
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("meiyouecoshare:///{");
        stringBuffer.append("\"urlString\":\""+webViewDO.getUrl()+"\",");
        stringBuffer.append("\"title\":\""+webViewDO.getTitle()+"\"");
        stringBuffer.append(",\"type\":\"web\"}");
        return stringBuffer.toString();
    }

    /**
     * Returns false when a share was attempted, a login was requested or the code matched nothing.
     * Returns true when isNull reports missing content or URL. Also returns true when an exception
     * is caught and printed, including the NullPointerException from a null webViewDO.
     */
    public boolean handleShare(final Activity activity, WebViewDO webViewDO) {
        try {
            if (!StringUtils.isNull(webViewDO.getContent()) && !StringUtils.isNull(webViewDO.getUrl())) {
            //不在此列表中的分享方式，未登录时需要登录后再分享
            List<Integer> noLoginTypeShareList = new ArrayList<>();
            noLoginTypeShareList.add(100);
            noLoginTypeShareList.add(101);
            noLoginTypeShareList.add(102);
            noLoginTypeShareList.add(103);
            noLoginTypeShareList.add(104);
            // Codes 100 to 104 may share without login. Any other code, such as 1017 or 2001,
            // shows a toast and opens the login page instead.
            if(!EcoUserManager.getInstance().isLogin2()&&!noLoginTypeShareList.contains(webViewDO.getCode())){
                ToastUtils.showToastByResIdAsync(FrameworkApplication.getContext(),R.string.login_if_youwant_something);
               EcoUserManager.getInstance().openLoginPage();
                return false;
            }
            BaseShareInfo shareParams = buildShareInfo(activity,webViewDO);
            AnalysisClickAgent.trackEventSimple(FrameworkApplication.getContext(), "wslm-fx");
            // URLs containing luck_draw_turntable ignore the code and always share to WeChat
            // Moments through a controller. Its callbacks are empty, so the outcome is not
            // reported back.
            if (webViewDO.getUrl().contains("luck_draw_turntable")) {
                SocialService.getInstance().prepare(activity);
                ShareItemController sic = ShareBeanFactory.createController(ShareType.WX_CIRCLES, activity, shareParams);
                sic.setShareResultCallback(new ShareResultCallback() {
                    @Override
                    public void onStart(ShareType type) {

                    }

                    @Override
                    public void onSuccess(ShareType type) {

                    }

                    @Override
                    public void onFailed(ShareType type, int code, String message) {

                    }
                    @Override
                    public void onEditViewDisappear(ShareType type) {}
                });
                sic.doShare();
                return false;
            }

                switch (webViewDO.getCode()) {
                    case 101:
                        // Only codes 100 and 101 check that WeChat is installed; code 1019 targets
                        // Moments without that check.
                        if (SocialService.getInstance().prepare(activity).getWechatInstalled(activity)) {
                            SocialService.getInstance().prepare(activity).directShare(activity, ShareType.WX_CIRCLES, shareParams);
                        } else {
                            ToastUtils.showToastByResIdAsync(activity, R.string.unInstall_weichat);
                        }
                        break;
                    case 100:
                        if (SocialService.getInstance().prepare(activity).getWechatInstalled(activity)) {
                            SocialService.getInstance().prepare(activity).directShare(activity, ShareType.WX_FRIENDS, shareParams);

                        } else {
                            ToastUtils.showToastByResIdAsync(activity, R.string.unInstall_weichat);
                        }
                        break;
                    // Codes 103 and 1017 both map to Qzone.
                    case 103:
                        SocialService.getInstance().prepare(activity).directShare(activity, ShareType.QQ_ZONE, shareParams);
                        break;
                    case 1018:
                        SocialService.getInstance().prepare(activity).directShare(activity, ShareType.SINA, shareParams);
                        break;
                    case 102:
                        SocialService.getInstance().prepare(activity).directShare(activity, ShareType.QQ_FRIENDS, shareParams);
                        break;
                    case 1017:
                        SocialService.getInstance().prepare(activity).directShare(activity, ShareType.QQ_ZONE, shareParams);
                        break;
                    case 1019:
                        SocialService.getInstance().prepare(activity).directShare(activity, ShareType.WX_CIRCLES, shareParams);
                        break;
                    case 104:
                        // Copies only the page URL, not its title or content, and the helper
                        // toasts the outcome.
                        copyToClipboard(activity.getApplicationContext(), shareParams.getUrl());
                        break;
                    // Only prompts for a nickname and shares nothing; when a nickname is already
                    // set, this case does nothing.
                    case 2001:
                        // 未设置昵称时先跳转到昵称设置页
                        if (TextUtils.isEmpty(EcoUserManager.getInstance().getNickName())) {
                            ToastUtils.showToastDefault(activity, activity.getResources().getString(R.string.set_nick_name));
                            Intent intent = new Intent();
                            intent.setClass(activity, NicknameActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        }
                        break;
                }
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The boolean from StringUtils.copyText chooses between the success and failure toast.
     */
    private void copyToClipboard(Context context, String content) {
        if (StringUtils.copyText(context, content)) {
            ToastUtils.showToastByResIdAsync(context, R.string.copy_click_board_success);
        } else {
            ToastUtils.showToastByResIdAsync(context, R.string.copy_click_board_fail);
        }

    }
}
