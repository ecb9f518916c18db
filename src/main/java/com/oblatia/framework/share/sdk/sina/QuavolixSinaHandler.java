/*
 * Connects the share framework to the Weibo SDK and keeps the user's Weibo login in
 * SinaPreferences. init loads the stored login and starts SDK registration, which finishes later;
 * authorization requests made before then wait in a queue and run once the result arrives. Sharing
 * goes through shareAfterAuthCheck, which logs in first or shares at once, depending on Config
 * flags and whether the stored token is still valid. SDK share results come back through
 * onActivityResult to the stored shareListener. Tokens go from the SDK's Oauth2AccessToken through
 * toBundle into SinaPreferences, which saves them and answers isAuthorized.
 */
package com.oblatia.framework.share.sdk.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.share.R;
import com.oblatia.framework.share.sdk.Config;
import com.oblatia.framework.share.sdk.Dummy;
import com.oblatia.framework.share.sdk.QuavolixAuthListener;
import com.oblatia.framework.share.sdk.QuavolixSSOHandler;
import com.oblatia.framework.share.sdk.QuavolixShareAPI;
import com.oblatia.framework.share.sdk.QuavolixShareListener;
import com.oblatia.framework.share.sdk.PlatformConfig;
import com.oblatia.framework.share.sdk.QueuedWork;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.util.ContextUtil;
import com.oblatia.framework.share.sdk.util.SocializeUtils;
import com.oblatia.sdk.core.LogUtils;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AccessTokenHelper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新浪微博分享、授权
 */
public class QuavolixSinaHandler extends QuavolixSSOHandler {
	private static final String TAG = "QuavolixSinaHandler";

	/**
	 * Set by share and shareContent, handed to ShareCallback in onActivityResult so SDK share
	 * results reach the caller, and dropped in onActivityDestroy.
	 */
	private QuavolixShareListener shareListener;
	/**
	 * Only set through setInitCallback; when set, it hears the registration result before the
	 * queued callbacks do.
	 */
	private CommomCallBack initCallback;
	private IWBAPI wbApi;


	/**
	 * Filled from the platform config in init; AuthInfo and the token refresh both read it, so it
	 * must be set before initSdk runs.
	 */
	private String appKey = "";
	/**
	 * Permission scope list handed to AuthInfo when the SDK is registered.
	 */
	private static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog"
			+ "," + "invitation_write";
	protected static final String KEY_UID = "uid";
	protected static final String KEY_USER_NAME = "userName";
	protected static final String KEY_ACCESS_TOKEN = "access_token";
	protected static final String KEY_EXPIRES_IN = "expires_in";
	protected static final String KEY_REFRESH_TOKEN = "refresh_token";
	/**
	 * Created in init; every method that dereferences it assumes init has already run.
	 */
	SinaPreferences preferences;

	/**
	 * Callbacks queued by authorizeWhenReady while registration is still running;
	 * notifyPendingCallbacks runs and removes them all at once.
	 */
	private List<CommomCallBack> pendingCallbacks = Collections.synchronizedList(new ArrayList<CommomCallBack>());
	/**
	 * Both flags start false, so early requests are queued. initFinished turns true when either
	 * SdkListener method runs, and initSucceeded then tells which one ran.
	 */
	private boolean initFinished = false;
	private boolean initSucceeded = false;


	private void addPendingCallback(CommomCallBack callback) {
		// Null callbacks are dropped here so notifyPendingCallbacks never calls through a null
		// entry.
		if (callback == null) return;

		pendingCallbacks.add(callback);
	}

	private void notifyPendingCallbacks(boolean result) {
		List<CommomCallBack> callbacks;
		// Copies and clears the list under its own lock, then calls the copies outside it. Each
		// callback runs once, and one that queues itself again lands in the emptied list, not in
		// the list being looped over.
		synchronized (pendingCallbacks) {
			callbacks = new ArrayList<CommomCallBack>(pendingCallbacks);
			pendingCallbacks.clear();
		}
		for (CommomCallBack callback : callbacks) {
			callback.onResult(result);
		}
	}

	/**
	 * Requires the SDK instance and a live, non-finishing activityRef; otherwise the caller gets
	 * an error built from a string resource. Every outcome goes to the wrapper that
	 * Dummy.createProxy returns, not to the raw listener.
	 */
	private void doAuthorize(final Activity context, QuavolixAuthListener listener) {

		final QuavolixAuthListener proxy = Dummy.createProxy(QuavolixAuthListener.class, listener);
		if (wbApi != null && activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
			wbApi.authorize(context, new WbAuthListener() {
				@Override
				public void onComplete(Oauth2AccessToken accessToken) {
					LogUtils.d(TAG, "微博授权成功");
					// The token is saved before the caller is told, so isAuthorized already
					// returns true inside the caller's onComplete.
					Bundle data = toBundle(accessToken);
					preferences.updateFromBundle(data);
					proxy.onComplete(SHARE_MEDIA.SINA, 0, SocializeUtils.bundleToMap(data));
				}

				@Override
				public void onCancel() {
					LogUtils.d(TAG, "微博授权取消");
					proxy.onCancel(SHARE_MEDIA.SINA, 0);
				}

				@Override
				public void onError(UiError uiError) {
					LogUtils.d(TAG, "微博授权错误");
					String errorInfo = "unknown";
					if (uiError != null) {
						// Error text is "code:message"; for example, code 5 with message "denied"
						// gives "5:denied". A null UiError gives "unknown".
						errorInfo = uiError.errorCode + ":" + uiError.errorMessage;
					}
					proxy.onError(SHARE_MEDIA.SINA, 0, new Throwable(errorInfo));
				}
			});
		} else {
			proxy.onError(SHARE_MEDIA.SINA, 0, new Throwable(FrameworkApplication.getApplication().getString(R.string.share_QuavolixSinaHandler_string_1)));
		}

	}

	private void releaseApi() {
		wbApi = null;
	}

	private void shareAfterAuthCheck(final Activity activity, final ShareContent content, final QuavolixShareListener listener) {
		// With forceAuth on and skipAuth off, it always logs in and then posts through the HTTP
		// API. Otherwise it shares through the SDK at once when the stored token is valid, and
		// logs in first when it is not.
		if (Config.forceAuth && !Config.skipAuth) {
			authorizeWhenReady(activity, new QuavolixAuthListener() {
				@Override
				public void onComplete(SHARE_MEDIA platform_type, int status_code, Map<String, String> info) {
					shareInBackground(content, listener);
				}

				@Override
				public void onCancel(SHARE_MEDIA platform_type, int status_code) {
					listener.onCancel(platform_type);
				}

				@Override
				public void onError(SHARE_MEDIA platform_type, int status_code, Throwable t) {
					listener.onError(platform_type, t);
				}
			});
		} else {
			if (isAuthorized()) {
				shareMessage(activity, content, listener);
			} else {
				authorizeWhenReady(activity, new QuavolixAuthListener() {
					@Override
					public void onComplete(SHARE_MEDIA platform_type, int status_code, Map<String, String> info) {
						shareMessage(activity, content, listener);
					}

					@Override
					public void onCancel(SHARE_MEDIA platform_type, int status_code) {
						listener.onCancel(platform_type);
					}

					@Override
					public void onError(SHARE_MEDIA platform_type, int status_code, Throwable t) {
						listener.onError(platform_type, t);
					}
				});
			}
		}
	}

	/**
	 * Registers only when no SDK instance exists, so repeated calls do nothing. The result arrives
	 * later through SdkListener, which sets the init flags and wakes every waiting caller.
	 */
	private void initSdk() {
		if (wbApi == null) {
			AuthInfo authInfo = new AuthInfo(QuavolixFramework.getContext(),
					appKey, Config.redirectUrl, SCOPE);
			wbApi = WBAPIFactory.createWBAPI(QuavolixFramework.getContext());
			wbApi.registerApp(QuavolixFramework.getContext(), authInfo, new SdkListener() {
				@Override
				public void onInitSuccess() {
					LogUtils.d(TAG, "微博SDK 初始化成功");
					initFinished = true;
					initSucceeded = true;
					if (initCallback != null) initCallback.onResult(true);
					notifyPendingCallbacks(true);
				}

				@Override
				public void onInitFailure(Exception e) {
					LogUtils.d(TAG, "微博SDK 初始化失败");
					initFinished = true;
					initSucceeded = false;
					if (initCallback != null) initCallback.onResult(false);
					notifyPendingCallbacks(false);
				}
			});
		}
	}


	/**
	 * A null token gives a null bundle, which updateFromBundle ignores. The keys match
	 * SinaPreferences, and expires_in is stored as a string because updateFromBundle reads it with
	 * Long.parseLong.
	 */
	private Bundle toBundle(Oauth2AccessToken oauth2AccessToken) {
		Bundle bundle = null;
		if (oauth2AccessToken != null) {
			try {
				Bundle tokenBundle = new Bundle();
				tokenBundle.putString("uid", oauth2AccessToken.getUid());
				tokenBundle.putString("access_token", oauth2AccessToken.getAccessToken());
				tokenBundle.putString("expires_in", "" + oauth2AccessToken.getExpiresTime());
				tokenBundle.putString("refresh_token", oauth2AccessToken.getRefreshToken());
				bundle = tokenBundle;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bundle;
	}


	/**
	 * Runs only when a refresh token is stored. The refresh runs through AccessTokenHelper; after
	 * a fixed 3-second delay on the main looper, the helper's stored token is read back into
	 * preferences. Callers do not wait for this.
	 */
	private void refreshAccessToken() {

		if (preferences != null && !TextUtils.isEmpty(preferences.getRefreshToken())) {
			LogUtils.d(TAG, "刷新授权头");
			AccessTokenHelper.refreshAccessToken(appContext, appKey);
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						LogUtils.d(TAG, "3秒后，重置授权头到最新的结果");
						Bundle data = toBundle(AccessTokenHelper.readAccessToken(appContext));
						preferences.updateFromBundle(data);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 3000);
		}
	}


	/**
	 * Builds form parameters from the URL-encoded status text and the stored access token. With no
	 * image it sends a plain POST; otherwise it sends a multipart upload, with the compressed
	 * thumbnail under "pic" when one exists. A null response goes to onError and any other
	 * response to onResult, both posted to the main thread.
	 */
	private void shareInBackground(final ShareContent content, final QuavolixShareListener listener) {
		new QueuedWork.DialogThread(null) {
			@Override
			protected Object doInBackground() {
				SinaShareContent sinaContent;
				String responseString;
				sinaContent = new SinaShareContent(content);
				// 微博 API 里传的图片是二进制，先压缩一下
				byte[] thumbData = sinaContent.getThumbData();
				thumbData = sinaContent.compressImage(thumbData);
				sinaContent.getImageData();
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("status", URLEncoder.encode(sinaContent.getStatusText()));
				params.put("access_token", preferences.getAccessToken());
				if (sinaContent.getImageData() == null) {
					responseString = QuavolixShareAPI.getInstance(ContextUtil.getContext()).getHttpClient().post(
							null, params, "https://api.weibo.com/2/statuses/share.json", false);
				} else {
					Map<String, byte[]> data = new HashMap<String, byte[]>();
					if (thumbData != null) {
						data.put("pic", thumbData);
					}
					responseString = QuavolixShareAPI.getInstance(ContextUtil.getContext()).getHttpClient().upload(
							data, "https://api.weibo.com/2/statuses/share.json", params);
				}
				if (responseString == null) {
					QueuedWork.postToMainThread(new Runnable() {
						@Override
						public void run() {
							listener.onError(getPlatform(), new Throwable());
						}
					});
				} else {
					QueuedWork.postToMainThread(new Runnable() {
						@Override
						public void run() {
							listener.onResult(getPlatform());
						}
					});
				}
				return null;
			}
		}.execute();

	}

	private void setInitCallback(CommomCallBack callback) {
		initCallback = callback;
	}

	/**
	 * Hands the message to the SDK. The share's result comes back later through onActivityResult
	 * to ShareCallback, so mShareListener here only hears the failure when no SDK instance or live
	 * activity is present.
	 */
	private void shareMessage(Activity context, ShareContent content, QuavolixShareListener mShareListener) {
		if (wbApi != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
			SinaShareContent sinaContent = new SinaShareContent(content);
			final WeiboMultiMessage message = sinaContent.buildMessage();

			wbApi.shareMessage(context, message, false);
		} else {
			mShareListener.onError(SHARE_MEDIA.SINA, new Throwable(FrameworkApplication.getApplication().getString(R.string.share_QuavolixSinaHandler_string_1)));
		}
	}

	//SDK 未初始化完毕时先登记回调，等待初始化结果
	public void authorizeWhenReady(Activity context, QuavolixAuthListener listener) {
		// If init finished but failed, the listener receives an error.
		if (initFinished) {
			LogUtils.d(TAG, "sdk已初始化完毕");
			if (initSucceeded) {
				doAuthorize(context, listener);
			} else {
				//初始化失败
				LogUtils.d(TAG, "sdk未初始化失败0");
				Dummy.createProxy(QuavolixAuthListener.class, listener).onError(SHARE_MEDIA.SINA, 0, new Throwable(FrameworkApplication.getApplication().getString(R.string.share_QuavolixSinaHandler_string_1)));
			}
		} else {
			LogUtils.d(TAG, "sdk未初始化完毕，进行等待");
			final Activity ctx = context;
			final QuavolixAuthListener l = listener;
			CommomCallBack callback = new CommomCallBack() {
				@Override
				public void onResult(Object object) {
					// notifyPendingCallbacks passes a boxed boolean, so this cast matches what the
					// init listener sends.
					boolean result = (Boolean) object;
					if (result) {
						LogUtils.d(TAG, "等待后，sdk初始化成功");
						doAuthorize(ctx, l);
					} else {
						//初始化失败
						LogUtils.d(TAG, "sdk未初始化失败1");
						Dummy.createProxy(QuavolixAuthListener.class, l).onError(SHARE_MEDIA.SINA, 0, new Throwable(FrameworkApplication.getApplication().getString(R.string.share_QuavolixSinaHandler_string_1)));
					}
				}
			};
			// The SDK init listener runs this waiting callback with the init result.
			addPendingCallback(callback);
			LogUtils.d(TAG, "sdk未初始化完毕，进行等待");
		}
	}


	@Override
	public void authorize(QuavolixAuthListener listener) {
		// The topmost activity from the watcher is the one used to start the SDK login screen.
		final Activity context = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
		authorizeWhenReady(context, listener);

	}

	@Override
	public boolean isAuthResponse(Intent data) {
		// An intent counts as a Weibo login response only if it carries "_weibo_resp_errcode" with
		// a value of 0 or more; if the extra is missing, the default -1 makes it false.
		if (data.getExtras() != null) {
			int resultCode = data.getIntExtra("_weibo_resp_errcode", -1);
			return resultCode >= 0;
		}
		return false;
	}

	@Override
	public void logout(QuavolixAuthListener listener) {
		// Clears every stored key, the follow flag included. The listener then gets status code 1
		// and a null map.
		preferences.clearAuth();
		if (listener != null)
			listener.onComplete(getPlatformType().getName(), 1, null);
	}

	public SHARE_MEDIA getPlatform() {
		return SHARE_MEDIA.SINA;
	}

	public String getUid() {
		return preferences.getUid();
	}

	@Override
	public void getUserInfo(QuavolixAuthListener listener) {
		final QuavolixAuthListener proxy = Dummy.createProxy(QuavolixAuthListener.class, listener);
		final Map<String, String> data;
		// Without a stored uid and token it logs in first, then calls itself again on a new
		// thread. The retry reaches the blocking HTTP GET in the else branch, which then stays off
		// the login callback's thread.
		if (TextUtils.isEmpty(getUid())
				|| !preferences.hasAccessToken()
				) {
			final QuavolixAuthListener pending = proxy;
			authorizeWhenReady(QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity(), new QuavolixAuthListener() {

				@Override
				public void onComplete(SHARE_MEDIA platform_type, int status_code,
									   Map<String, String> info) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							getUserInfo(pending);
						}
					}).start();
				}

				@Override
				public void onError(SHARE_MEDIA platform_type, int status_code, Throwable t) {
					pending.onError(platform_type, status_code, t);
				}

				@Override
				public void onCancel(SHARE_MEDIA platform_type, int status_code) {
					pending.onCancel(platform_type, status_code);
				}

			});
		} else {
			// An expired token only starts the delayed refresh; the request below still uses the
			// token stored now.
			if (!isAuthorized()) {
				refreshAccessToken();
			}
			try {
				String uid = getUid();
				// Only the token is URL-encoded; the uid goes into the query as stored.
				String token = URLEncoder.encode(preferences.getAccessToken(), "UTF-8");
				String result = QuavolixShareAPI.getInstance(ContextUtil.getContext()).getHttpClient().get(
						"https://api.weibo.com/2/users/show.json?&uid=" + uid + "&access_token=" + token);
				data = SocializeUtils.jsonToMap(result);
				QueuedWork.postToMainThread(new Runnable() {

					@Override
					public void run() {
						// The profile JSON, turned into a map, is sent with status code 2.
						// Authorization results use 0 and logout uses 1.
						proxy.onComplete(getPlatform(), 2, data);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				// Errors go to the proxy, on the caller's
				// thread.
				proxy.onError(getPlatform(), 0, new Throwable(e));
			}
		}
	}


	@Override
	public boolean isAuthorized() {
		// Checks the stored token and its expiry first. If a token exists but fails that check, it
		// reloads the token that AccessTokenHelper keeps and checks again. Any exception gives
		// false.
		boolean flag = false;
		try {
			flag = preferences.isAuthorized();
			if (flag) {
				return flag;
			}
			if (preferences.hasAccessToken()) {
				Bundle data = toBundle(AccessTokenHelper.readAccessToken(appContext));
				preferences.updateFromBundle(data);
				flag = preferences.isAuthorized();
				return flag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	@Override
	public boolean isAppInstalled() {
		// False before init and after releaseApi, because it needs the SDK instance to ask.
		return wbApi != null ? wbApi.isWBAppInstalled() : false;
	}

	@Override
	protected void onActivityDestroy() {
		// After this the SDK instance is gone, so sharing and login report errors until init runs
		// initSdk again.
		if (shareListener != null) {
			shareListener = null;
		}
		releaseApi();
	}

	@Override
	public void onActivityResult(int request, int result, Intent data) {
		try {
			Activity tempAct = null;
			// The login result goes to activityRef's activity when it is alive, and to the
			// watcher's top activity otherwise. doResultIntent then passes any share result to a
			// ShareCallback wrapping the current shareListener. Exceptions are swallowed.
			if (wbApi != null) {
				if (activityRef.get() != null && !activityRef.get().isFinishing()) {
					LogUtils.d(TAG, "onActivityResult with top activity:" + activityRef.get().getClass().getSimpleName());
					wbApi.authorizeCallback(activityRef.get(), request, result, data);
					LogUtils.d(TAG, "onActivityResult with weak activity");
				} else {
					tempAct = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
					LogUtils.d(TAG, "onActivityResult with top activity:" + tempAct.getClass().getSimpleName());
					wbApi.authorizeCallback(tempAct, request, result, data);
				}
			}
			if (wbApi != null) wbApi.doResultIntent(data, new ShareCallback(shareListener));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Turns SDK share outcomes into calls on the framework listener. A null listener is allowed,
	 * and any exception the listener throws is caught and printed.
	 */
	private static class ShareCallback implements WbShareCallback {
		private QuavolixShareListener listener;

		public ShareCallback(QuavolixShareListener listener) {
			super();
			this.listener = listener;
		}

		@Override
		public void onComplete() {
			LogUtils.d(TAG, "分享成功");
			try {
				if (listener != null) listener.onResult(SHARE_MEDIA.SINA);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onCancel() {
			try {
				LogUtils.d(TAG, "分享取消");
				if (listener != null) listener.onCancel(SHARE_MEDIA.SINA);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(UiError uiError) {
			try {
				String errorMsg = "";
				if (uiError != null) {
					// A UiError with a null message yields the text "null"; only a null UiError
					// leaves it empty.
					errorMsg = "" + uiError.errorMessage;
				}
				LogUtils.d(TAG, "分享失败：" + errorMsg);
				if (listener != null) listener.onError(SHARE_MEDIA.SINA, new Throwable(errorMsg));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void init(Context context, PlatformConfig.Platform platform) {
		super.init(context, platform);
		// The application context is kept for AccessTokenHelper reads and refreshes, which can
		// outlive the activity.
		appContext = context.getApplicationContext();
		appKey = ((PlatformConfig.SinaWeibo) platform).appKey;
		// Each platform gets its own preference file, named "quavolix" followed by the platform
		// name.
		preferences = new SinaPreferences(context, "quavolix" + SHARE_MEDIA.SINA.toString());
		// Runs last because AuthInfo reads appKey, and the SDK callbacks write to preferences.
		initSdk();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	@Deprecated
	public boolean share(ShareContent content, QuavolixShareListener listener) {
		// The wrapped listener is stored so onActivityResult can deliver SDK results. Unlike
		// shareContent, this skips the install check; both always return false.
		QuavolixShareListener proxy = shareListener = Dummy.createProxy(QuavolixShareListener.class, listener);
		shareAfterAuthCheck(QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity(), content, proxy);
		return false;
	}

	public boolean shareContent(Activity activity,
								ShareContent shareContent,
								QuavolixShareListener shareListener) {
		QuavolixShareListener proxy = this.shareListener = Dummy.createProxy(QuavolixShareListener.class, shareListener);
		// 检查 SDK 有没有安装新浪的客户端
		if (!isAppInstalled()) {
			proxy.onError(SHARE_MEDIA.SINA, new Throwable("未安装微博"));
			notifyAppNotInstalled("新浪微博");
			return false;
		}

		// 是否需要强制用第三方登录
		shareAfterAuthCheck(activity, shareContent, proxy);
		return false;
	}

	@Override
	public int getAppId() {
		return 32973;
	}

	@Override
	public String getSdkVersion() {
		return "4.1";
	}

	@Override
	public boolean supportsShare() {
		return true;
	}
}
