/*
 * Drives user sign-in by account and password, by phone code and through QQ, Sina Weibo or WeChat
 * authorisation, plus the SMS-code, registration and password-reset requests. Each server call is
 * wrapped in a runnable handed to the inherited a(tag, runnable), and results reach callers only
 * as events posted on the default EventBus. Login paths post a LoginEvent carrying the AccountDO
 * or a failure message. Because the controller registers itself on the bus, its own
 * onEventMainThread handlers then refresh binding info, upload the cid data, fetch the default
 * circle and set the push alias. Third-party login runs in a fixed order: authorisation, then a
 * platform profile lookup, then the server login call.
 */
package com.oblatia.youzijie.user.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.util.Contants;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.framework.common.BizResult;
import com.oblatia.framework.share.AuthException;
import com.oblatia.framework.share.AuthListener;
import com.oblatia.framework.share.GetDataListener;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.NumberUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.youzijie.common.app.AppEnv;
import com.oblatia.youzijie.common.app.Constant;
import com.oblatia.youzijie.common.data.AccountDO;
import com.oblatia.youzijie.common.data.AccountOrigDTO;
import com.oblatia.youzijie.common.data.ErrorDO;
import com.oblatia.youzijie.common.utils.StringToolUtils;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.data.BindingInfoDO;
import com.oblatia.youzijie.user.data.InviteCodeDO;
import com.oblatia.youzijie.user.data.ThirdplatformToken;
import com.oblatia.youzijie.user.manager.LoginManger;
import com.oblatia.youzijie.user.manager.login.BindManager;
import com.oblatia.youzijie.user.manager.my.AppConfigurationManager;
import com.oblatia.youzijie.user.manager.my.InviteFamilyManager;
import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class LoginController extends PsUserController {

	@Inject
	LoginManger loginManager;

	/**
	 * Not injected; it is set lazily in loginWithThirdParty, and followSinaWeibo and
	 * requestWeiboInfo dereference it, so those can only run after that method has assigned it.
	 */
	SocialService socialService;

	@Inject
	InviteFamilyManager inviteFamilyManager;

	@Inject
	BindManager bindManager;

	@Inject
	AppConfigurationManager appConfigurationManager;

	@Inject
	public LoginController() {
		// EventBus delivers LoginEvent and NoLoginSuccessEvent to the onEventMainThread methods
		// below on the main thread, including the events this class posts itself.
		EventBus.getDefault().register(this);
	}

	/**
	 * 账号密码登陆
	 * @param accountInfo
	 * @param password
	 * @param areaNo 手机区号
	 * @return true/false:正常提交服务器/由于无网络或账号密码不合法,提示toast,不提交服务器
	 */
	public boolean loginByAccount(final String accountInfo, final String password, final String areaNo) {
		// Only the no-network branch sets this to false; every validation failure returns false
		// directly instead.
		boolean result = true;
		if (!NetWorkStatusUtil.isNetworkAvailable(AppEnv.context)) {
			ToastUtils.show(AppEnv.context, R.string.network_error_no_network);
			result = false;
		} else {
			// A null or empty account stops here with a toast, and nothing is sent.
			if (accountInfo == null || accountInfo.equals("")) {
				ToastUtils.show(AppEnv.context, R.string.type_in_email);
				return false;
			}
			if (NumberUtils.isNumeric(accountInfo)) {
				if (!StringUtils.isPhoneNumber(accountInfo)) {
					ToastUtils.show(AppEnv.context, R.string.type_in_phone);
					return false;
				}
				if (password == null || password.equals("")) {
					ToastUtils.show(AppEnv.context, R.string.type_in_pwd);
					return false;
				}
				// The length rule is inclusive 6 to 16: a 5-character password is rejected, 6 and
				// 16 pass, and 17 is rejected.
				if (password.length() < 6 || password.length() > 16) {
					ToastUtils.show(AppEnv.context, R.string.wrong_pwd_length);
					return false;
				}
				// The phone branch passes an empty string as the second value to loginManager.a,
				// whereas the email branch calls the overload without it.
				a("rq-user-login-phone", new HttpRunnable() {
					@Override
					public void run() {
						BizResult bizResult = loginManager.a(a(), accountInfo, "", password, areaNo);
						LoginEvent event;
						if (null != bizResult && bizResult.a()) {
							// Stores the user rank under the user id string followed by
							// "userrank"; e.g. id "42" gives the key "42userrank". Only this phone
							// branch of loginByAccount writes it.
							Pref.a(BeanManager.getInstance().getUserIdString(AppEnv.context) + "userrank", ((AccountOrigDTO) bizResult.b()).accountDO.getUserrank(), AppEnv.context);
							event = new LoginEvent(true, ((AccountOrigDTO) bizResult.b()).accountDO);
                            ExtendOperationController.a().a(-5000, null);
							d().setLoginPlatform("phone");
						} else {
							// A null BizResult becomes an empty message, which the LoginEvent
							// handler turns into the generic login-error toast.
							event = new LoginEvent(false, bizResult == null ? "" : bizResult.c());
						}
						EventBus.getDefault().post(event);
					}
				});
			} else {
				if (!StringUtils.isEmail(accountInfo)) {
					ToastUtils.show(AppEnv.context, R.string.wrong_email);
					return false;
				}
				if (password == null || password.equals("")) {
					ToastUtils.show(AppEnv.context, R.string.type_in_pwd);
					return false;
				}
				if (password.length() < 6 || password.length() > 16) {
					ToastUtils.show(AppEnv.context, R.string.wrong_pwd_length);
					return false;
				}
				a("rq-user-login-email", new HttpRunnable() {
					@Override
					public void run() {
						BizResult bizResult = loginManager.a(a(), accountInfo, password, areaNo);
						LoginEvent event;
						if (null != bizResult && bizResult.a()) {
							event = new LoginEvent(true, ((AccountOrigDTO) bizResult.b()).accountDO);
                            ExtendOperationController.a().a(-5000, null);
                            d().setLoginPlatform("email");
                            // Only the email path calls setPlatform here, with 3; handleUserLogin
                            // uses 4.
                            d().setPlatform(3);
						} else {
							event = new LoginEvent(false, bizResult == null ? "" : bizResult.c());
						}
						EventBus.getDefault().post(event);
					}
				});

			}
		}
		// true means a request runnable was handed to a(); it says nothing about whether the login
		// succeeded.
		return result;
	}

	/**
	 * 手机登录
	 * @param phoneNumber
	 * @param identifyCode
	 * @param areaNo 手机区号
	 */
	public void loginByPhone(final String phoneNumber, final String identifyCode, final String areaNo, final String txtCode) {
		// No local validation here, unlike loginByAccount; the four values go straight to
		// loginManager.a and the outcome reaches callers only through a LoginEvent.
		a("rq-user-login-phone", new HttpRunnable() {
			@Override
			public void run() {
				BizResult bizResult = loginManager.a(a(), phoneNumber, identifyCode, areaNo, txtCode);
				LoginEvent event;
				if (null != bizResult && bizResult.a()) {
					event = new LoginEvent(true, ((AccountOrigDTO) bizResult.b()).accountDO);
					d().setLoginPlatform("phone");
					ExtendOperationController.a().a(-5000, null);
				} else {
					event = new LoginEvent(false, bizResult == null ? "" : bizResult.c());
				}
				EventBus.getDefault().post(event);
			}
		});
	}

	/**
	 * 第三方授权登陆
	 * @param platform
	 * @param activity
	 */
	public void loginWithThirdParty(ShareType platform, Activity activity) {
		// The progress dialog opens first; the listener's failure branches close it with
		// PhoneProgressDialog.a(), while the success branch leaves it open for the later steps.
		PhoneProgressDialog.a(activity, activity.getResources().getString(R.string.logging), null);
		if (socialService == null)
			socialService = SocialService.getInstance();
		// 设置要关联的Activity
		socialService.a(activity);
		socialService.a(platform, new AuthListener() {
			@Override
			public void a(ShareType ShareType) {
			}

			@Override
			public void a(Bundle bundle, ShareType platform) {
				// Success requires a non-empty uid in the bundle; access_token may be absent and
				// is then passed on as null.
				String uid = bundle.getString("uid");
				String access_token = bundle.getString("access_token");
				if (!StringUtils.isEmpty(uid)) {
					// Whichever platform authorised, the fixed Sina follow target is added and
					// followed before the platform-specific login continues.
					socialService.c().getConfig().addFollow(SHARE_MEDIA.SINA, "5263065794");
					followSinaWeibo();
					onThirdPartyAuthorized(platform, access_token, uid);
				} else {
					PhoneProgressDialog.a();
					ToastUtils.show(AppEnv.context, R.string.fail_auth);
				}
			}

			@Override
			public void a(AuthException e, ShareType ShareType) {
				ToastUtils.show(AppEnv.context, R.string.wrong_auth);
				PhoneProgressDialog.a();
			}

			@Override
			public void b(ShareType ShareType) {
				ToastUtils.show(AppEnv.context, R.string.cancel_loging);
				PhoneProgressDialog.a();
			}
		});
	}

	/**
	 * 关注新浪微博账号
	 */
	final void followSinaWeibo() {
		// 关注
		// 第二个参数是指需要关注的目标用户所在平台
		// 第四个参数是指需要关注的目标用户的ID
		socialService.c().follow(AppEnv.context, SHARE_MEDIA.SINA, new SocializeListeners.MulStatusListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(MultiStatus msg, int stCode, SocializeEntity entity) {
				// Only status 200 shows the success toast; any other code is ignored.
				if (stCode == 200) {
					ToastUtils.show(AppEnv.context, "关注成功");
				}
			}
		}, "5263065794");
	}

	private void onThirdPartyAuthorized(ShareType platform, final String accessToken,
			final String openId) {
		// Other ShareType values start nothing here.
		if (platform == ShareType.QQ_ZONE) {
			loginWithQq(Constant.l, accessToken, openId);
		} else if (platform == ShareType.SINA) {
			// Sina goes straight to the profile lookup with an empty openId, whereas WeChat first
			// fetches a unionid that becomes the openId.
			requestWeiboInfo(platform, accessToken, openId, "SinaWeibo", "");
		} else if (platform == ShareType.WX_FRIENDS) {
			getWechatUnionId(accessToken, openId);
			// WechatLoginEvent is posted as soon as the unionid request is handed off, before any
			// login result exists.
			EventBus.getDefault().post(new WechatLoginEvent());
		}
	}

	/**
	 * 腾讯qq授权登陆
	 * @Title: loginWithQq
	 * @param appId
	 * @param accessToken
	 */
	private void loginWithQq(final String appId, final String accessToken, final String openId) {
		a("rq-qq-info", new HttpRunnable() {
			@Override
			public void run() {
				final HttpResult httpResult = loginManager.b(a(), appId, accessToken, openId);
				try {
					JSONObject json = new JSONObject(httpResult.b().toString());
					int ret = json.optInt("ret");
					String msg = json.optString("msg");
					// QQ's profile response signals success with ret 0; otherwise its msg is
					// appended to the failure toast and a LoginEvent carrying "login-failed" is
					// posted.
					if (ret == 0) {
						String nickname = json.optString("nickname");
						String gender = json.optString("gender");
						// Gender text 男 maps to "1" and 女 to "0"; any other value is sent
						// unchanged.
						if (gender.equals("男")) {
							gender = "1";
						} else if (gender.equals("女")) {
							gender = "0";
						}
						ThirdplatformToken third = buildThirdPlatformToken(ShareType.QQ_ZONE, openId, accessToken, nickname, gender);
						String avatarUrl = m();
						// Logs in with platform name "QQ"; openId and accessToken go both as
						// separate arguments and inside the token's oauth_verifier JSON.
						BizResult rs = loginManager.a(a(), "QQ", DeviceUtils.getLegacyMac(AppEnv.context), openId, accessToken, "", avatarUrl, nickname, "", "", gender, third, "");
						LoginEvent event;
						if (null != rs && rs.a()) {
							event = new LoginEvent(true, ((AccountOrigDTO) rs.b()).accountDO);
                            ExtendOperationController.a().a(-5000, null);
                            d().setLoginPlatform("qq");
						} else {
							event = new LoginEvent(false, rs == null ? "" : rs.c());
						}
						EventBus.getDefault().post(event);
					} else {
						ToastUtils.show(AppEnv.context, AppEnv.context.getResources().getString(R.string.get_auth_info_fail) + msg);
						EventBus.getDefault().post(new LoginEvent(false, "login-failed"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					PhoneProgressDialog.a();
					ToastUtils.show(AppEnv.context, "获取授权信息失败");
				}
			}
		});
	}

	/**
	 * Used by the Sina ("SinaWeibo") and WeChat ("wechat") logins. It reads the profile map
	 * through socialService, then sends it to the server in a second tagged runnable, and
	 * platformName decides which login platform is recorded.
	 */
	final void requestWeiboInfo(final ShareType platform, final String uid,
			final String accessToken, final String platformName, final String openId) {
		socialService.a(platform, new GetDataListener() {

					@Override
			public void a() {
			}

					@Override
					public void a(int status, Map<String, Object> info) {
				try {
					// Only a status from 200 up to but not including 400 with a non-null map
					// counts as success; anything else shows the generic auth-failure toast and no
					// LoginEvent is posted, so the progress dialog is dismissed here.
					if (status >= 200 && status < 400 && info != null) {
						// The token starts as the uid argument and is replaced by the profile's
						// access_token when the map has that key.
						String access_token = uid;
						String screen_name = null;
						String nickname = null;
						String gender = null;
						if (info.containsKey("access_token")) {
							access_token = info.get("access_token").toString();
						}
						if (info.containsKey("screen_name")) {
							screen_name = info.get("screen_name").toString();
						}
						// nickname falls back to screen_name; with neither key both stay null, and
						// buildThirdPlatformToken then leaves name out.
						if (info.containsKey("nickname")) {
							nickname = info.get("nickname").toString();
						} else {
							nickname = screen_name;
						}
						if (info.containsKey("gender")) {
							gender = info.get("gender").toString();
						}
						final String responseToken = access_token;
						final String name = nickname;
						final String finalGender = gender;
						// The LoginController.this qualifier is needed because inside the listener
						// a plain a would resolve only to the GetDataListener's own a methods.
						LoginController.this.a("up-weibo-info", new HttpRunnable() {
							@Override
							public void run() {
								try {
									ThirdplatformToken third = buildThirdPlatformToken(platform, accessToken, responseToken, name, finalGender);
									BizResult rs = loginManager.a(a(),
											platformName,
											DeviceUtils.getLegacyMac(AppEnv.context),
											accessToken,
											responseToken,
											"",
											m(),
											name,
											"",
											"",
											finalGender,
											third,
											openId);
									LoginEvent event;
									if (null != rs && rs.a()) {
										event = new LoginEvent(true, ((AccountOrigDTO) rs.b()).accountDO);
										ExtendOperationController.a().a(-5000, null);
										// For WeChat, the first successful login sets both
										// force_wechat_relogin and force_wechat_relogin_success to
										// true; once the first flag is set, later logins leave
										// both as they are.
										if(platformName.equals("wechat")) {
											d().setLoginPlatform("wechat");
											if(!FileStoreProxy.getBoolean("force_wechat_relogin", false)) {
												FileStoreProxy.setBoolean("force_wechat_relogin", true);
												FileStoreProxy.setBoolean("force_wechat_relogin_success", true);
											}
										} else if(platformName.equals("SinaWeibo")) {
											d().setLoginPlatform("sina");
										}
									} else {
										event = new LoginEvent(false, rs == null ? "" : rs.c());
									}
									EventBus.getDefault().post(event);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					} else {
						PhoneProgressDialog.a();
						ToastUtils.show(AppEnv.context, R.string.get_auth_info_fail);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils
							.show(AppEnv.context, AppEnv.context.getResources().getString(R.string.get_auth_info_fail) + e.getMessage());
				}
			}
		});
	}

	/**
	 * Puts each non-empty value under uid, access_token, name and gender and leaves out null or
	 * empty ones; e.g. name "Tom" with an empty gender yields an object with uid, access_token and
	 * name only. Its string form becomes the token's oauth_verifier.
	 */
	protected ThirdplatformToken buildThirdPlatformToken(ShareType platform, String uid,
			String access_token, String name, String finalGender) throws JSONException {
		JSONObject oauth_verifier = new JSONObject();
		if (!StringUtils.isEmpty(uid)) {
			oauth_verifier.put("uid", uid);
		}
		if (!StringUtils.isEmpty(access_token)) {
			oauth_verifier.put("access_token", access_token);
		}
		if (!StringUtils.isEmpty(name)) {
			oauth_verifier.put("name", name);
		}
		if (!StringUtils.isEmpty(finalGender)) {
			oauth_verifier.put("gender", finalGender);
		}
		ThirdplatformToken third = new ThirdplatformToken(AppEnv.context, platform);
		third.setOauth_verifier(oauth_verifier.toString());
		return third;
	}

	/**
	 * Runs after each successful LoginEvent. It loads the server's binding info and copies onto
	 * the current AccountDO the main account, the bound phone and, for each bound QQ, Sina or
	 * WeChat entry, its token, its id and a nickname fetched from that platform.
	 */
	private void refreshBindingInfo() {
		a("refresh-user-binding-info", new HttpRunnable() {

			@Override
			public void run() {
				AccountDO accountDO = d();
				HttpResult<BindingInfoDO> httpRs = bindManager.a(a());
				BindingInfoDO info = null;
				// A null result or null body skips all updates, so the account keeps its earlier
				// binding fields.
				if (httpRs != null) {
					info = httpRs.b();
				}
				if (info != null) {
					accountDO.setMainAccount(info.main);
					accountDO.setBindingPhone(info.phone);
					if (info.qq != null) {
						accountDO.setBindingQqToken(info.qq.token);
						accountDO.setBindingQqUid(info.qq.id);
						HttpResult qqInfo = loginManager.b(a(), Constant.l, info.qq.token, info.qq.id);
						// A failed nickname lookup leaves the name unset but keeps the token and
						// id already stored.
						try {
							JSONObject json = new JSONObject(qqInfo.b().toString());
							int ret = json.optInt("ret");
							if (ret == 0) {
								String qqName = json.optString("nickname");
								accountDO.setBindingQqName(qqName);
								LogUtils.d("QQ Nickname: " + qqName);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (info.sina != null) {
						accountDO.setBindingSinaToken(info.sina.token);
						accountDO.setBindingSinaUid(info.sina.id);
						HttpResult sinaInfo = loginManager.a(a(), info.sina.token, info.sina.id);
						try {
							JSONObject json = new JSONObject(sinaInfo.b().toString());
							String nickname = json.optString("name");
							accountDO.setBindingSinaName(nickname);
							LogUtils.d("Sina Nickname: " + nickname);
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (info.wechat != null) {
						accountDO.setBindingWechatToken(info.wechat.token);
						accountDO.setBindingWechatUid(info.wechat.id);
						HttpResult wechatInfo = loginManager.b(a(), info.wechat.token,
								info.wechat.id);
						try {
							JSONObject json = new JSONObject(wechatInfo.b().toString());
							String nickname = json.optString("nickname");
							accountDO.setBindingWechatName(nickname);
							LogUtils.d("Wechat Nickname: " + nickname);
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Runs once after all three lookups, so the account is passed on with
					// whichever nicknames were found.
					LoginController.this.a(accountDO);
				}
			}
		});
	}

	/**
	 * Called both after a successful login and on NoLoginSuccessEvent.
	 */
	private void uploadCidCollect() {
		a("req-user-cid-collect", new HttpRunnable() {
			public void run() {
				loginManager.a(a(),e(),accountManager.c(), appConfigurationManager.x(), appConfigurationManager.z(), true, true);
			}
		});
    }

	/**
	 * 获取默认圈子信息
	 */
	public void getDefaultCircle(){
		a("get-default-circle",new HttpRunnable() {
			public void run() {
				BizResult bizResult = loginManager.a(a(),0);
				// Only a successful result fires the extend operation; a failed one does nothing
				// further.
				if(bizResult.a()){
					ExtendOperationController.a().a(78787878,"");
				}
			}
		});

	}

	/**
	 * Plain carrier posted by syncToQuickSet; no handler in this class consumes it.
	 */
	public static class SyncToQuickSetEvent{
		public String syncKey;
		public String syncValue;
		public int syncCount;

		public SyncToQuickSetEvent(String syncKey, String syncValue, int syncCount) {
			this.syncKey = syncKey;
			this.syncValue = syncValue;
			this.syncCount = syncCount;
		}
	}
	public void syncToQuickSet(final String syncKey,final String syncValue,final int syncCount){
		// A plain Runnable rather than an HttpRunnable; the event is posted from inside it, not
		// directly by the caller.
		a("syncToQuickSet",new Runnable() {
			public void run() {
				SyncToQuickSetEvent event = new SyncToQuickSetEvent(syncKey,syncValue,syncCount);
				EventBus.getDefault().post(event);
			}
		});
	}

	/***
	 * 请求改变密码的短信验证码
	 */
	public void requestFindPasswordCode(final Context context, final String phoneNumber, final int areaNo){
		// The BizResult is wrapped without inspection, so subscribers decide success from it.
		a("find-password-identcode",new HttpRunnable() {
			@Override
			public void run() {
				BizResult result = loginManager.a(a(),context,phoneNumber,areaNo);
				EventBus.getDefault().post(new RequestIdentifyEvent(result));
			}
		});
	}

	/***
	 *发送找回密码的短信请求
	 */
	public void postPasswordIdentCode(final String phoneNumber, final String password, final String identCode, final int areaNo){
		a("post-password-identcode",new HttpRunnable() {
			@Override
			public void run() {
				HttpResult result = loginManager.a(a(),phoneNumber,password,identCode,areaNo);
				EventBus.getDefault().post(new PostIdentifyEvent(result));
			}
		});
	}

	/***
	 *请求注册的短信验证码
	 */
	public void requestRegisterCode(final Context context, final String phoneNumber, final int areaNo, final int registerType){
		// registerType is carried in the event unchanged, next to the result.
		a("quest-regitser-code",new HttpRunnable() {
			@Override
			public void run() {
				BizResult result = loginManager.b(a(),context,phoneNumber,areaNo);
				EventBus.getDefault().post(new RequestRegisterIdentifyEvent(result, registerType));
			}
		});
	}

	/***
	 *发送注册的短信请求
	 */
	public void postRegisterCode(final Context context, final String phoneNumber, final String identCode, final String password, final int areaNo){
		// Shares the tag "quest-regitser-code" with requestRegisterCode and posts the same
		// PostIdentifyEvent type as postPasswordIdentCode, so subscribers cannot tell these two
		// apart by event type alone.
		a("quest-regitser-code",new HttpRunnable() {
			@Override
			public void run() {
				HttpResult result = loginManager.a(a(),context,phoneNumber,identCode,password,areaNo);
				EventBus.getDefault().post(new PostIdentifyEvent(result));
			}
		});
	}

	/***
	 *获取请求验证码返回集
	 */
	public static class RequestIdentifyEvent{
		public BizResult result;
		public RequestIdentifyEvent(BizResult result){
			this.result = result;
		}
	}

	/***
	 *获取请求的短信验证码返回信息
	 */
	public static class RequestRegisterIdentifyEvent{
		public BizResult result;
		public int registerType;
		public RequestRegisterIdentifyEvent(BizResult result, int registerType){
			this.result = result;
			this.registerType = registerType;
		}
	}

	/***
	 *获取发送验证码返回集
	 */
	public static class PostIdentifyEvent{
		public HttpResult result;
		public PostIdentifyEvent(HttpResult result){
			this.result = result;
		}
	}

	/**
	 * 解析登陆返回的内容并保存账号信息
	 * @param jsonObject
	 */
    public void handleUserLogin (final JSONObject jsonObject, final String phone){
		// Takes a login JSON that was already received instead of making a login request, stores
		// the account, marks it as a phone login with platform 4, and posts a successful
		// LoginEvent that triggers the same follow-ups as other logins.
		a("handle-user-login",false, (Runnable) new HttpRunnable() {
            @Override
            public void run() {
                AccountOrigDTO accountOrigDTO = loginManager.a(jsonObject);
				// The account is stored first; the next three setters act on the object that
				// accountManager.a() returns.
				accountManager.a(accountOrigDTO.accountDO,0);
				((AccountDO) accountManager.a()).setBindingPhone(phone);
                ((AccountDO) accountManager.a()).setLoginPlatform("phone");
                ((AccountDO) accountManager.a()).setPlatform(4);
                LoginController.this.a(accountOrigDTO.accountDO);
				EventBus.getDefault().post(new LoginEvent(true, accountOrigDTO.accountDO));
                ExtendOperationController.a().a(-5000, null);
            }
        });
    }

	public static class GenerateInviteCodeEvent {

	}

	public static class UpdateInviteCodeEvent {
		public InviteCodeDO inviteCode;

		public UpdateInviteCodeEvent(InviteCodeDO inviteCode) {
			this.inviteCode = inviteCode;
		}
	}

	public static class UpdateMineFragmentHeaderEvent {
	}

	public void updateMineFragmentHeader() {
		a("update-mine-fragment-header", new Runnable() {
			public void run() {
				EventBus.getDefault().post(new UpdateMineFragmentHeaderEvent());
			}
		});
	}

	public static class DataSaveCompleteEvent {

	}

	/**
	 * On this event the handler below sets the push alias and uploads the cid data, without the
	 * binding refresh or the default-circle fetch.
	 */
	public static class NoLoginSuccessEvent{

	}

	/**
	 * Passes 0L and ignores the result; no LoginEvent is posted, so none of the login follow-ups
	 * run.
	 */
	public void loginVirtual(){
		a("login-virtual",new HttpRunnable() {
			public void run() {
				loginManager.a(a(),0L);
			}
		});
	}

	public static class WechatLoginEvent {
	}

	/**
	 * Reads unionid from the response (optString yields an empty string when absent) and passes it
	 * as openId to requestWeiboInfo with platform name "wechat"; any exception closes the dialog
	 * and ends the login.
	 */
	private void getWechatUnionId(final String appId, final String accessToken) {
		a("get-wechat-unionid", new HttpRunnable() {
			@Override
			public void run() {
				final HttpResult httpResult = loginManager.b(a(), appId, accessToken);
				try {
					JSONObject json = new JSONObject(httpResult.b().toString());
					final String unionId = json.optString("unionid");
					LogUtils.d("Wechat unionid: " + unionId);
					requestWeiboInfo(ShareType.WX_FRIENDS, appId, accessToken, "wechat",
							unionId);
				} catch (Exception e) {
					e.printStackTrace();
					PhoneProgressDialog.a();
					ToastUtils.show(AppEnv.context, R.string.get_auth_info_fail);
				}
			}
		});
	}

	/**
	 * Posts immediately from the caller's thread instead of through a tagged runnable.
	 */
	public void postDataSaveComplete() {
		EventBus.getDefault().post(new DataSaveCompleteEvent());
	}

	/**
	 * A successful login triggers the binding refresh, the cid upload, the default-circle fetch
	 * and push registration. When Contants.isTestEnv is set, the push alias gets a "test_" prefix so those
	 * registrations stay apart.
	 */
	public void onEventMainThread(LoginEvent event) {
		if (event.b) {
			refreshBindingInfo();
			uploadCidCollect();
			getDefaultCircle();
			if(!Contants.isTestEnv) {
				// The alias is an empty string plus accountManager.b(); e.g. a value of 42 gives
				// "42", or "test_42" in the test environment.
				MiPushClient.b(AppEnv.context, "" + accountManager.b(), "");
			} else {
				MiPushClient.b(AppEnv.context, "test_" + accountManager.b(), "");
			}
		} else {
			// A non-empty failure message is parsed as ErrorDO JSON and its message is shown; an
			// empty or unparsable one falls back to the generic login-error toast.
			if (!StringToolUtils.b(event.c)) {
				try {
					ErrorDO edo = JSON.parseObject(event.c, ErrorDO.class);
					ToastUtils.show(AppEnv.context, edo.message);
				} catch (Exception e) {
					ToastUtils.show(AppEnv.context, R.string.toast_login_error);
				}
			} else {
				ToastUtils.show(AppEnv.context, R.string.toast_login_error);
			}
		}
	}

	/**
	 * Uses the same alias rule as the LoginEvent handler, but only the cid upload follows.
	 */
	public void onEventMainThread(NoLoginSuccessEvent event) {
		if(!Contants.isTestEnv) {
			MiPushClient.b(AppEnv.context, "" + accountManager.b(), "");
		} else {
			MiPushClient.b(AppEnv.context, "test_" + accountManager.b(), "");
		}
		uploadCidCollect();
	}


}
