/*
 * Runs third-party sign-in through the social SDK service and hands the result to registered
 * listeners as a Token. login picks the platform and starts authorization; for QQ it first clears
 * the stored authorization and the QQ SSO cache. On success, fetchUserInfo packs the uid and
 * access token into a JSON string, adding the profile name and gender on the non-QQ path.
 * verifyOauth wraps that string in a Token and notifyListeners dispatches it by type. The hosting
 * activity must forward its onActivityResult here so the SSO handler can finish authorization, and
 * one static instance is shared until releaseInstance clears it.
 */
package com.velmefen.seeyou.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velmefen.seeyou.ui.activity.user.login.Token;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.controller.SeeyouController;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareLoginController extends SeeyouController {

	/**
	 * Shared instance built on the first getInstance call; later calls ignore their activity
	 * argument until releaseInstance resets it.
	 */
	private static ShareLoginController instance;
	public UMSocialService socialService;
	private final String userInfoUrl = "https://graph.qq.com/user/get_user_info";

	private List<IShareLoginListener> listeners;

	/**
	 * The activity is used only to look up the SDK service; if that lookup throws, the error is
	 * printed and socialService stays null.
	 */
	public ShareLoginController(Activity activity) {
		super();
		if (socialService == null)
			try {
				socialService = (UMSocialService) BeanManager.getSocialService(activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		if (listeners == null) {
			// A copy-on-write list lets a listener add or remove itself while notifyListeners is
			// iterating, because iteration runs over a snapshot.
			listeners = new CopyOnWriteArrayList<IShareLoginListener>();
		}
	}

	public static ShareLoginController getInstance(Activity activity) {
		if (instance == null) {
			instance = new ShareLoginController(activity);
		}
		return instance;
	}

	/**
	 * 释放实例
	 */
	public void releaseInstance() {
		instance = null;
	}

	/**
	 * Any type other than SINA falls back to QQ media, but the original type is still passed on to
	 * fetchUserInfo.
	 */
	public void login(final Activity activity, final int type) {
		SHARE_MEDIA media = SHARE_MEDIA.QQ;
		if (type == ShareType.SINA) {
			media = SHARE_MEDIA.SINA;
		} else if (type == ShareType.QQ) {
			media = SHARE_MEDIA.QQ;
		}
		if (media == SHARE_MEDIA.QQ) {
			// Deleting the old QQ authorization first, then cleaning the QQ cache inside the
			// completion callback, forces a fresh QQ login instead of reusing a cached account.
			socialService.deleteOauth(activity, media,
					new SocializeListeners.SocializeClientListener() {

						@Override
						public void onStart() {
						}

						@Override
						public void onComplete(int status, SocializeEntity entity) {
							// 5658: request code of the QQ SSO handler
							UMQQSsoHandler qqSsoHandler = (UMQQSsoHandler) socialService
									.getConfig().getSsoHandler(5658);
							if (qqSsoHandler != null) {
								qqSsoHandler.cleanQQCache();
							}
							socialService.doOauthVerify(activity, SHARE_MEDIA.QQ,
									new SocializeListeners.UMAuthListener() {

										@Override
										public void onStart(SHARE_MEDIA platform) {
										}

										@Override
										public void onError(SocializeException exception, SHARE_MEDIA platform) {
											ToastUtils.show(activity.getApplicationContext(), "授权错误:"+exception.getErrorCode()+":"+exception.getMessage());
										}

										@Override
										public void onComplete(Bundle bundle, SHARE_MEDIA media1) {
											String openId = bundle.getString("uid");
											String accesToken = bundle.getString("access_token");
											// A missing or empty uid counts as a failed
											// authorization even if the SDK reported completion.
											if (!StringUtils.isEmpty(openId)) {
												fetchUserInfo(activity, media1, type, accesToken, openId);
											} else {
												ToastUtils.show(activity.getApplicationContext(), "授权失败...");
											}
										}

										@Override
										public void onCancel(SHARE_MEDIA platform) {
											ToastUtils.show(activity.getApplicationContext(), "取消登录");
										}
									});
						}
					});
		} else {
			socialService.doOauthVerify(activity, media, new SocializeListeners.UMAuthListener() {

				@Override
				public void onStart(SHARE_MEDIA platform) {
				}

				@Override
				public void onError(SocializeException exception, SHARE_MEDIA platform) {
					ToastUtils.show(activity.getApplicationContext(), "授权错误:"+exception.getErrorCode()+":"+exception.getMessage());
				}

				@Override
				public void onComplete(Bundle bundle, SHARE_MEDIA media1) {
					String openId = bundle.getString("uid");
					String accesToken = bundle.getString("access_token");
					if (!StringUtils.isEmpty(openId)) {
						fetchUserInfo(activity, media1, type, accesToken, openId);
					} else {
						ToastUtils.show(activity.getApplicationContext(), "授权失败...");
					}
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
					ToastUtils.show(activity.getApplicationContext(), "取消登录");
				}
			});
		}
	}

	/**
	 * QQ skips the SDK profile request and sends only uid and token; other platforms fetch the
	 * profile and add name and gender.
	 */
	private void fetchUserInfo(final Activity activity, final SHARE_MEDIA media, final int type, final String accesToken, final String openId) {
		if (media == SHARE_MEDIA.QQ) {
			requestQqUserInfo(activity, BeanManager.getInstance().getQqAppId(), accesToken, openId);
		} else {
			socialService.getPlatformInfo(activity, media, new SocializeListeners.UMDataListener() {

				@Override
				public void onStart() {
				}

				@Override
				public void onComplete(int status, Map<String, Object> info) {
					try {
						// Only HTTP-style statuses from 200 through 399 with a non-null map count
						// as success; for example, 404 or a null map shows the first failure
						// toast.
						if (status >= 200 && status < 400 && info != null) {
							JSONObject json = new JSONObject();
							if (!StringUtils.isEmpty(openId)) {
								json.put("uid", openId);
							}
							// The token from the authorization bundle wins, and the profile's
							// access_token is used only when the bundle had none.
							if (!StringUtils.isEmpty(accesToken)) {
								json.put("access_token", accesToken);
							} else if (info.containsKey("access_token")) {
								json.put("access_token", info.get("access_token").toString());
							}
							if (info.containsKey("screen_name")) {
								json.put("name", info.get("screen_name").toString());
							}
							// For non-QQ media the gender value is copied exactly as the platform
							// returned it.
							if (info.containsKey("gender")) {
								if (media == SHARE_MEDIA.QQ) {
									String gender = info.get("gender").toString();
									if (gender.equals("男")) {
										json.put("gender", "1");
									} else if (gender.equals("女")) {
										json.put("gender", "0");
									}
								} else {
									json.put("gender", info.get("gender").toString());
								}
							}
							verifyOauth(activity, json.toString(), type);
						} else {
							ToastUtils.show(activity.getApplicationContext(), "授权获取信息失败1...");
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.show(activity.getApplicationContext(), "授权获取信息失败2..."+e.getMessage());
					}
				}
			});
		}
	}

	private void requestQqUserInfo(final Activity activity, final String appId, final String access_token, final String openid) {
		String message = "";
		// The JSON is built and verifyOauth is called inside onExcute, so listeners for a QQ login
		// are notified from that task rather than from the SDK callback; the result is always
		// ShareType.QQ, whatever type login received.
		ThreadUtil.runTask(activity.getApplicationContext(), false, message, new ThreadUtil.ITasker() {
			@Override
			public void onFinish(Object obj) {
			}

			@Override
			public Object onExcute() {
				try {
					JSONObject map = new JSONObject();
					if (!StringUtils.isEmpty(openid)) {
						map.put("uid", openid);
					}
					if (!StringUtils.isEmpty(access_token)) {
						map.put("access_token", access_token);
					}
					verifyOauth(activity, map.toString(), ShareType.QQ);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	/**
	 * Builds the same uid, access_token, name and gender JSON as fetchUserInfo, omitting any empty
	 * field, for callers that already hold the profile values.
	 */
	protected void submitLogin(Activity activity, int type, String uid,
			String access_token, String name,String gender) throws JSONException {
		JSONObject json = new JSONObject();
		if (!StringUtils.isEmpty(uid)) {
			json.put("uid", uid);
		}
		if (!StringUtils.isEmpty(access_token)) {
			json.put("access_token", access_token);
		}
		if (!StringUtils.isEmpty(name)) {
			json.put("name", name);
		}
		if (!StringUtils.isEmpty(gender)) {
			json.put("gender", gender);
		}
		verifyOauth(activity.getApplicationContext(), json.toString(), type);
	}

	/**
	 * The message passed to notifyListeners is always null here, so only the Token carries the
	 * result.
	 */
	public void verifyOauth(Context context, String oauth_verifier, int type) {
		Token result = new Token(context, type);
		result.setOauth_verifier(oauth_verifier);
		notifyListeners(type, result, null);
	}

	/**
	 * Keeps the platform's token, so that the next share to it finds one, and binds that platform
	 * account to the signed-in user; returns the server's answer. Runs on a worker thread.
	 */
	public HttpResult bindToken(Token token) {
		token.save();
		return new ShareHttpHelper(BeanManager.getInstance().getContext()).bindPlatformAccount(null,
				token.getType(), token.uid, token.getToken(), String.valueOf(token.expiresIn));
	}

	public void addListener(IShareLoginListener listener) {
		try {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeListener(IShareLoginListener listener) {
		try {
			listeners.remove(listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Types 1, 2 and 3 cast obj to Token, and -1 casts it to Integer with message as the reason;
	 * any other type is silently dropped.
	 */
	public void notifyListeners(int type, Object obj, String message) {
		try {
			for (IShareLoginListener listener : listeners) {
				switch (type) {
				case 1:
					// Each listener call has its own try, so one throwing listener, or a failed
					// cast, does not stop the others from being notified.
					try {
						listener.onQqLogin((Token) obj);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 2:
					try {
						listener.onSinaLogin((Token) obj);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case -1:
					try {
						listener.onLoginFailed((Integer) obj, message);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 3:
					try {
						listener.onOtherLogin((Token) obj);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分享或授权回调
	 * 
	 * @param reqCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		// The request code selects the registered SSO handler, for example 5658 for QQ; codes that
		// match no handler are ignored.
		UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(
				reqCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(reqCode, resultCode, data);
		}
	}

	private UMWXHandler wxHandler;

	public boolean isWeixinInstalled(Activity context) {
		// The handler is created once, but addToSocialSDK runs on every call before the install
		// check.
		if (wxHandler == null) {
			wxHandler = new UMWXHandler(context, BeanManager.getInstance().getWeixinAppId(), BeanManager.getInstance().getWeixinAppSecret());
		}
		wxHandler.addToSocialSDK();
		return wxHandler.isClientInstalled();
	}
}
