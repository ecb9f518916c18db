/*
 * Builds the social SDK controller and registers the login and share handlers for Sina Weibo, QQ,
 * QZone and WeChat. createSocialService fetches the shared controller and adds Sina SSO to its
 * config, then setupQq and setupWeixin create handlers from the app IDs and keys held by
 * BeanManager. Each of those handlers registers itself through addToSocialSDK. The controller is
 * returned as Object, so callers must cast it to UMSocialService.
 */
package com.velmefen.seeyou.share;

import android.app.Activity;
import android.content.Context;

import com.velmefen.supportlib.BeanManager;
import com.velmefen.supportlib.LocalSocialService;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class SocialService implements LocalSocialService {

	@Override
	public Object createSocialService(Activity activity) {

		final UMSocialService mController = UMServiceFactory.getUMSocialService(
				"com.umeng.share");  
		// 添加新浪微博SSO支持
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// QQ and WeChat handlers register themselves globally through addToSocialSDK rather than
		// through mController's config as Sina does.
		setupQq(activity);
		setupWeixin(activity);
		return mController;
	}

	private void setupQq(Activity activity) {
		String appId = BeanManager.getInstance().getQqAppId();
		String appKey = BeanManager.getInstance().getQqAppKey();


		// 添加QQ支持, 并且设置QQ分享内容的target url
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, appId,
				appKey);
		qqSsoHandler.setTargetUrl("http://www.umeng.com");
		qqSsoHandler.addToSocialSDK();

		// 添加QQ空间支持，参数含义同上
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity,
				appId, appKey);
		// QZone reuses the QQ app ID and key but gets no target URL of its own.
		qZoneSsoHandler.addToSocialSDK();
	}

	private void setupWeixin(Context activity) {
		// 添加微信支持，第一个参数为上下文，第二个参数为申请微信api得到的appid，第三个参数为申请微信api得到的appsecret
		String appId = BeanManager.getInstance().getWeixinAppId();
		String appKey = BeanManager.getInstance().getWeixinAppSecret();
		// Both WeChat handlers share one app ID and secret; only the second is flagged with
		// setToCircle, so it serves moments sharing while the first serves chats.
		UMWXHandler wxHandler = new UMWXHandler(activity, appId, appKey);
		wxHandler.addToSocialSDK();
		// 添加微信朋友圈分享支持，第一个参数为上下文，第二个参数为申请微信api得到的appid，第三个参数为申请微信api得到的appsecret
		UMWXHandler friendCircleHandler = new UMWXHandler(activity, appId,
				appKey);
		friendCircleHandler.setToCircle(true);
		friendCircleHandler.addToSocialSDK();
	}
}
