/*
 * Shows the forgot-password page, or an email-verification page, in a WebView. onCreate reads the
 * "nextpage" extra. initUI uses it to pick the title and URL: 1 selects the reset URL with the
 * stored email address as a query, and any other value keeps the forgot-password URL. Identity
 * parameters are appended, and the page is loaded with Authorization, platform and version headers
 * on Honeycomb and later. A "xiyou::" link goes to PswdController with a listener that treats the
 * JSON it gets as a login response, completes the login on 200 and closes the screen.
 */
package com.velmefen.seeyou.ui.activity.user.password;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.http.API;
import com.velmefen.seeyou.account.util_seeyou.UserDao;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoginController;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.core.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 
 * 通过邮箱找回密码
 */
public class FindPasswordByEmailActivity extends PeriodBaseActivity {
	private String TAG = "FindPasswordByEmailActivity";
	/**
	 * Read at the end of initUI and used when a login completes. userGroup holds the value of
	 * getServerUserId.
	 */
	private int userId;
	private int userGroup;

	private WebView webView;
	/**
	 * From the "nextpage" extra: 1 means email verification, anything else (default 0) means
	 * password recovery.
	 */
	private int nextPage;
	/**
	 * Default target; initUI replaces it when nextPage is 1.
	 */
	private String url = API.forgetPassword.getUrl();
	private boolean backPressed = false;  // clicked back button

	@Override
	public int getLayoutId() {
		return R.layout.layout_forget_pswd;
	}

	public static void enterActivity(Activity activity, int nextPage) {
		Intent intent = new Intent();
		intent.setClass(activity, FindPasswordByEmailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Read back under the same key by readNextPage.
		intent.putExtra("nextpage", nextPage);
		activity.startActivity(intent);
	}

	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			LogUtils.debug(TAG, "onLoadResource url--------->" + url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.contains("xiyou::")) {
				PswdController.getInstance().handleResult(FindPasswordByEmailActivity.this, url,  0, new IPasswordListener() {//返回登录成功信息后保存用户资料
								@Override
								public void onUserDataSaved(String json) {
									LogUtils.debug(TAG, "保存用户资料");
									// The current logged-in state is passed as the first argument
									// to parseLoginResponse.
									boolean isNewAccount = UserController.getInstance().isLoggedIn(context);
									LoginController instance = LoginController.getInstance();
									int result = instance.parseLoginResponse(isNewAccount, false, context, json);
									// Only a 200 result completes the login and closes the page;
									// any other value shows a toast and stays.
									if (result==200) {
										// Uses userId and userGroup captured in initUI, i.e. the
										// identity from before this login.
										instance.handleLoginSuccess(context, userId, userGroup);
										finish();
									} else {
										ToastUtils.showToast(context,
												"保存用户资料失败");
									}
								}

								@Override
								public void onResult(String result) {
								}

								@Override
								public void onComplete() {
								}

								@Override
								public void onCancel() {
								}
							});
				// Consumes the link so the WebView does not navigate to it.
				return true;
			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}
		}
	};

	@SuppressLint("SetJavaScriptEnabled")
	private void initUI() {
		if (nextPage == 1) {
			titleBarCommon.setTitle(R.string.email_check);// 邮箱验证
		}else{
			titleBarCommon.setTitle(R.string.recover_password);// 忘记密码（找回）
		}

		webView = (WebView) findViewById(R.id.webView);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});

		// 关闭硬件加速
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		webView.setBackgroundColor(0);// 设置背景色透明
		webView.setWebViewClient(webViewClient);
		String version=PackageUtil.getVersionName(this);
		Map<String, String> extraHeaders = new HashMap<String, String>();
		// The application context is used for the token and stored email lookups below.
		Context context=getApplicationContext();
		// WebView效验授权头接受authToken
		String authToken = UserController.getInstance().getAuthToken(context);
		String oauthToken = "XDS " + authToken;
		extraHeaders.put("Authorization", oauthToken);	
		extraHeaders.put("platform","android");
		extraHeaders.put("v",version);
		 if(nextPage==1){//邮箱验证
		     try {
				    // Replaces the URL rather than appending. If encoding fails, the reset URL is
				    // kept without the email.
				    url=API.resetPassword.getUrl();
					String email = UserDao.getSharedInstance(context)
							.getUserNameEmail();
					String email_encode = URLEncoder.encode(email, "UTF-8");
					url += "?email=" + email_encode;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		 }
		 int userIdentify = BeanManager.getInstance().getUserIdentify(this);
		 // Computed against the final URL, including any email query.
		 String userAuth = UrlUtil.getUserIdentifyParams(this, url, userIdentify);
		 url=url+userAuth;
		// Extra headers are sent only on this branch; older versions load the bare URL.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.loadUrl(url, extraHeaders);
		} else {
			webView.loadUrl(url);
		}

		SkinManager.getInstance().setDrawableBackground(findViewById(R.id.root_view_forget_pswd), R.drawable.bottom_bg);
		// Read here so both are set before the link listener can use them.
		userId=UserController.getInstance().getCurrentUserId(context);
		userGroup=UserController.getInstance().getServerUserId(context);
	}

	private void readNextPage() {
		nextPage = getIntent().getIntExtra("nextpage", 0);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		backPressed=true;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initUI, whose title and URL depend on nextPage.
		readNextPage();
		initUI();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			 // Detached from its parent before destroy so the layout no longer holds it.
			 ViewGroup parent = (ViewGroup) webView.getParent();
			 if (parent != null) {
			 parent.removeView(webView);
			 }
			webView.destroy();
			webView = null;
		}
	}

}
