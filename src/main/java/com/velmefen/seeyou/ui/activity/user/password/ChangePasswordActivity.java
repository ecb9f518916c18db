/*
 * Shows the password-change page for a logged-in user in a WebView. initUI adds the auth token,
 * platform, app version and user-identity parameters to the URL and configures the WebView.
 * initLogic runs on create and on each tap of the loading view: it clears the failure flag, shows
 * the loading state and loads the URL. Links containing "xiyou::" are not navigated; they go to
 * PswdController together with the listener stored statically by enterActivity or getIntent.
 * Page-finish and error callbacks switch between the loading view and the page.
 */
package com.velmefen.seeyou.ui.activity.user.password;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velmefen.seeyou.account.http.API;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 修改新密码（已登录的情况下调用）
*/
public class ChangePasswordActivity extends PeriodBaseActivity {

	private WebView webView;
	private String TAG = "ChangePasswordActivity";
	private LoadingView loadingView;
	private String url;
	{
	  // Instance initializer that runs before onCreate, so initUI can append the query string to
	  // this base URL exactly once per instance.
	  url	= API.changePassword.getUrl();
	}
	/**
	 * 通过链接进入时，发生webView页面加载失败
	 */
	private boolean loadFailed;
	/**
	 * Static, so it is shared by every instance; the latest enterActivity or getIntent call
	 * replaces it.
	 */
	private static IPasswordListener listener;
	private WebViewClient webViewClient=new WebViewClient(){
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			//拦截链接，如果是本地协议，那么以本地为主
			if(url.contains("xiyou::")){
				// Passes 1 as the third argument (the email screen passes 0). Returning true keeps
				// the WebView from loading the link.
				PswdController.getInstance().handleResult(ChangePasswordActivity.this, url,1,listener);
				return true;
			}else{
				return super.shouldOverrideUrlLoading(view, url);
			}
		}
		
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// onPageFinished also fires after an error, so the page is revealed only when this
			// load had no error.
			if(!loadFailed){
				loadingView.hide();
				webView.setVisibility(View.VISIBLE);
			}
			// Being offline overrides a finished load: the network status is shown and the page is
			// hidden again.
			if(!NetWorkStatusUtils.isNetworkAvailable(getApplicationContext())){
				loadingView.setStatus(30300001);
				ToastUtils.showToast(getApplicationContext(),getResources().getString(R.string.network_broken));
				webView.setVisibility(View.GONE);
			}
		
		}
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Recorded before onPageFinished runs, so that callback leaves the failed page hidden.
			loadFailed=true;
			webView.setVisibility(View.GONE);
			
			if(!NetWorkStatusUtils.isNetworkAvailable(getApplicationContext())){
				loadingView.setStatus(30300001);
				ToastUtils.showToast(getApplicationContext(),getResources().getString(R.string.network_broken));
			}else{
				// Shows a retry message; tapping the loading view calls initLogic to load again.
				loadingView.setContent(20200001, "加载失败，请点击重试~");
			}
		}
	};
	/**
	 * @param activity
	 * @param l 密码回调
	 */
	public static void enterActivity(Activity activity,IPasswordListener l) {
		listener=l;
		Intent intent = new Intent();
		intent.setClass(activity, ChangePasswordActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return com.velmefen.seeyou.account.R.layout.layout_forget_pswd;
	}

	/**
	 * Same setup as enterActivity, but returns the Intent so the caller starts it. It also
	 * replaces the static listener.
	 */
	public static Intent getIntent(Context context,IPasswordListener l) {
		listener=l;
		Intent intent = new Intent();
		intent.setClass(context, ChangePasswordActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
	private void initUI() {
		titleBarCommon.setTitle("修改密码");
		loadingView = (LoadingView)findViewById(com.velmefen.seeyou.account.R.id.loadingView);
		loadingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initLogic();
			}
		});
		webView = (WebView)findViewById(com.velmefen.seeyou.account.R.id.webView);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// 设置默认的文本编码名称
		settings.setDefaultTextEncodingName("utf-8");
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The page's own title replaces "修改密码" only while the current load has not failed.
				if(!loadFailed){
					titleBarCommon.setTitle(title);
				}
			}
		});
		// 关闭硬件加速
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Turns off hardware acceleration by rendering the WebView in software.
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		webView.setBackgroundColor(0);//设置背景色透明
		webView.setWebViewClient(webViewClient);
		Map<String, String> extraHeaders = new HashMap<String, String>();
	 	//WebView效验授权头接受authToken
		String authToken=UserController.getInstance().getAuthToken(this);
		String oauthToken = "XDS " + authToken;
		extraHeaders.put("Authorization",oauthToken);
		String version=PackageUtil.getVersionName(this);
		// For example it becomes base?authentication-token=<encoded
		// token>&platform=android&v=<versionName>.
		url=url+"?authentication-token="+URLEncoder.encode(authToken)+"&platform=android"+"&v="+version;
		int userIdentify = BeanManager.getInstance().getUserIdentify(this);
		// Identity parameters are computed from the URL already built, then appended.
		url=url+ UrlUtil.getUserIdentifyParams(this, url, userIdentify);
	}
	/**
	 * Shared by first load and retry, so the failure flag is reset before every attempt.
	 */
	private void initLogic() {
		loadFailed=false;
		loadingView.setStatus(this, 111101);
		webView.loadUrl(url);
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initUI must come first because it finds the views and finishes the URL that initLogic
		// loads.
		initUI();
		initLogic();
	}
	
}
