/*
 * Acts as a WebViewClient that decides, for each navigation, whether to start an APK download,
 * hand the URL to the parser or to InterceptUrlNoX5, pass a share payload to the share listener,
 * or open a non-HTTP scheme through an Intent, and otherwise lets the WebView load it. Resource
 * requests pass through canInterceptRequest, and the ones that qualify are answered from
 * WebViewCacheManager with a MIME type picked from the URL suffix. Page callbacks switch the
 * WebView, pull-to-refresh view and LoadingView between content and error states through the
 * shared isError flag, and inject share and bridge scripts after each load. When a
 * PageLoadStatistics is supplied, onPageStarted, shouldOverrideUrlLoading and onPageFinished
 * together record the URL route of one load and post start and end events on EventBus.
 */
package com.oblatia.framework.biz.ui.webview;

import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.ui.webview.WebViewDO;
import com.oblatia.framework.ui.webview.WebViewListener;
import com.oblatia.framework.ui.webview.EcoAliTaejs;
import com.oblatia.framework.ui.webview.WebViewManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.oblatia.framework.download.DownloadConfig;
import com.oblatia.framework.download.DownloadManager;
import com.oblatia.framework.ui.event.WebViewStatisticsEvent;
import com.oblatia.framework.ui.event.WebViewStatisticsType;
import com.oblatia.framework.ui.webview.cache.WebCacheHelper;
import com.oblatia.framework.ui.webview.cache.WebViewCacheManager;
import com.oblatia.framework.biz.ui.webview.protocol.impl.web.PageLoadStatistics;
import com.oblatia.framework.biz.ui.webview.protocol.old.InterceptUrlNoX5;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.biz.util.CacheDisc;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshLinearlayoutView;
import com.oblatia.framework.uriprotocol.UriInterpreter;
import com.oblatia.framework.uriprotocol.UriParam;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.sdk.core.UrlUtil;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精简版，不带支持X5内核的版本
 */
public class QuavolixWebViewClientNoX5 extends WebViewClient {

	/**
	 * Used for resources, toasts, startActivity and the application context; methods dereference
	 * it without a null check, so it must be set.
	 */
	public Activity mContext;
	private WebView mWebview;
	/**
	 * May be null, since the two-argument constructor leaves it unset; each use in this class
	 * checks for null first or passes it on to InterceptUrlNoX5.
	 */
	private WebViewParser webViewParser;
	private LoadingView mLoadingView;
	private PullToRefreshLinearlayoutView mPullRefreshView;

	/**
	 * Written only through setCurrentUrl, so it holds the last URL seen that begins with "http".
	 */
	private String mCurrentUrl;

	private TextView mRightTv;
	private TextView tvTitle;
	/**
	 * Set to true by onReceivedError and read and reset by onPageFinished, so one failure keeps
	 * the content hidden through the next finish only.
	 */
	public  boolean isError = false;
	private boolean bShowShare;

	/**
	 * Gates canInterceptRequest; when false, no request is served from the local cache.
	 */
	private boolean isCacheEnable = true; // 默认打开
	private static final String TAG = "MeetyouWebViewClientNoX5";    // log tag

	/**
	 * LinkedHashSet keeps first-insertion order and drops repeats, so url_routes lists each URL
	 * once in the order it was first seen.
	 */
	private Set<String> setUrls = new LinkedHashSet<String>();

	/**
	 * Starts true and is set false by any onReceivedError; endPageLoadStatistics turns it into
	 * status 1 or 0.
	 */
	private boolean loadSuccess = true; // 默认加载成功
	/**
	 * True means the next onPageStarted sends the start event; it is cleared there and restored
	 * after the end event in onPageFinished.
	 */
	private boolean startLoadStatistics = true;
	/**
	 * Null disables all statistics; onPageFinished nulls it after the end event, so at most one
	 * start/end pair is reported per client.
	 */
	private PageLoadStatistics pageLoad;
	private boolean needClearHistory = false;

	// 清除 webview history
	public boolean isNeedClearHistory() {
		return needClearHistory;
	}

	/**
	 * Takes effect at the next doUpdateVisitedHistory callback, which clears the history once and
	 * resets the flag.
	 */
	public void setNeedClearHistory(boolean needClearHistory) {
		this.needClearHistory = needClearHistory;
	}

	/**
	 * Leaves the loading view, refresh view, title and parser null, so error and finish handling
	 * only toggles the WebView itself.
	 */
	public QuavolixWebViewClientNoX5(Activity context, WebView webView) {
		mContext = context;
		mWebview = webView;
	}

	public QuavolixWebViewClientNoX5(Activity context, WebView webView, WebViewParser webViewParser) {
		mContext = context;
		mWebview = webView;
		this.webViewParser = webViewParser;
	}

	public QuavolixWebViewClientNoX5(Activity context, WebView webView, LoadingView loadingView, PullToRefreshLinearlayoutView pullToRefreshWebView, TextView tvTitle, WebViewParser webViewParser) {
		mContext = context;
		mWebview = webView;
		mLoadingView = loadingView;
		mPullRefreshView = pullToRefreshWebView;
		this.tvTitle = tvTitle;
		this.webViewParser = webViewParser;
	}

	/**
	 * @return the isError
	 */
	public boolean isError() {
		return isError;
	}

	/**
	 * @param isError the isError to set
	 */
	public void setIsError(boolean isError) {
		this.isError = isError;
	}

	public void setRightTv(TextView txtRight) {
		mRightTv = txtRight;
	}

	public void setBShowShare(boolean bShowShare) {
		this.bShowShare = bShowShare;
	}

	/**
	 * Only constructor that sets pageLoad, and so the only way to turn on load statistics.
	 */
	public QuavolixWebViewClientNoX5(Activity context, WebView webView, LoadingView loadingView, PullToRefreshLinearlayoutView pullToRefreshWebView,
									TextView tvTitle, WebViewParser webViewParser, PageLoadStatistics param) {
		mContext = context;
		mWebview = webView;
		mLoadingView = loadingView;
		mPullRefreshView = pullToRefreshWebView;
		this.tvTitle = tvTitle;
		this.webViewParser = webViewParser;
		pageLoad = param;
	}

	/**
	 * webview过程中拦截的错误调用这个方法
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Marked before any filtering, so even a failure that the parser then handles makes the
		// end event report status 0.
		loadSuccess = false;
		super.onReceivedError(view, errorCode, description, failingUrl);
		try {
			if (StringUtils.isEmpty(failingUrl) || !failingUrl.contains("oblatia:///share/do") || webViewParser == null
					|| !webViewParser.jump(failingUrl)) {
				isError = true;
				LogUtils.d(TAG, "onReceivedError errorCode-------->:" + errorCode + "------>description：" + description + "   failingUrl: " + failingUrl);
				if (null != mWebview) {
					mWebview.setVisibility(View.GONE);
				}
				if (mPullRefreshView != null) {
					mPullRefreshView.setVisibility(View.GONE);
				}
				if (mLoadingView != null) {

					// Offline gets the status used for a lost connection plus a toast; otherwise
					// the retry message is shown.
					if (!NetWorkStatusUtil.isNetworkAvailable(mContext.getApplicationContext())) {
						mLoadingView.setStatus(30300001);
						ToastUtils.show(mContext, mContext.getResources().getString(R.string.network_broken));
					} else {
						mLoadingView.setContent(20200001, "加载失败，请点击重试~");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		super.doUpdateVisitedHistory(view, url, isReload);

		LogUtils.d(TAG, "doUpdateVisitedHistory:" + url + "==>isReload:" + isReload);

		// WebView.clearHistory keeps the current entry, so clearing once the new page has been
		// recorded leaves that page as the only history.
		if (isNeedClearHistory()) {
			setNeedClearHistory(false);
			view.clearHistory();
		}
	}

	public String getCurrentUrl(WebView webView) {
		// The condition binds as (empty and webView non-null), so with no stored URL and a null
		// webView the result is the null or empty field.
		return StringUtils.isEmpty(mCurrentUrl) && (webView != null) ? webView.getUrl() : mCurrentUrl;
	}

	public void setCurrentUrl(String currentUrl) {
		if (!StringUtils.isEmpty(currentUrl) && currentUrl.startsWith("http"))
			mCurrentUrl = currentUrl;
	}

	/**
	 * 监听所有的网络请求
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// Added before any routing, so URLs that are intercepted or opened outside the WebView
		// still appear in url_routes.
		if (pageLoad != null) {
			setUrls.add(url);
		}
		boolean result = true;
		try {
			// A null url passes through here but throws at the contains call below, and the catch
			// then returns true, blocking the load.
			setCurrentUrl(url);
			LogUtils.d(TAG, "---->shouldOverrideUrlLoading:" + url);
			// Matches ".apk" anywhere, including the query, and the navigation is always consumed
			// whichever download path follows.
			if (url.contains(".apk")) {
				handleWifiDownload(url);
				return true;
			}

			if ((webViewParser != null) && webViewParser.jump(url)) {

				// 统计投放url中的分享数据
				pageShareStatistics(url);
				return true;
			}

			// 这里需要注意的是 一些业务层面的自定义拦截
			result = new InterceptUrlNoX5(mContext, mWebview, mLoadingView, tvTitle, webViewParser).handleShouldOverrideUrl(mContext, url);
			// A false result from handleShouldOverrideUrl means the interceptor took the URL, so
			// the WebView is told it is handled; a true result continues to the checks below.
			if (!result) {
				LogUtils.d(TAG, "---->shouldOverrideUrlLoading：" + result);
				return true;
			}

			// Must come before the scheme checks, otherwise this non-http URL would be sent to an
			// Intent; it is consumed even when no listener is registered.
			if (!TextUtils.isEmpty(url) && url.contains("meiyouecoshare:///")) {

				try {
					// The injected share script appends a JSON object to the scheme, which arrives
					// percent-encoded, so it is decoded before EcoAliTaejs reads it together with
					// the current page URL.
					url = URLDecoder.decode(url, "UTF-8");
					WebViewDO wvdo = new WebViewDO();
					wvdo.setUrl(view.getUrl());
					String jsonParam = EcoAliTaejs.addItemIdAndOther(url, view.getUrl());
					wvdo.setObject(jsonParam);

					WebViewListener webViewListener = WebViewController.getInstance().getWebViewListener();
					if (webViewListener != null) {
						webViewListener.handleClickShare(mContext, wvdo);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// 这里屏蔽所有的跳转
				return true;
			}

			WebViewManager manager = WebViewController.getInstance().getWebViewManager();
			if (manager != null && manager.getListSchema() != null && manager.getListSchema().size() > 0) {
				LogUtils.d(TAG, "服務端控制scheam拦截");

				for (String schema : manager.getListSchema()) {
					if (schema != null) {
						if (url.startsWith(schema)) {
							handleSchemaJump(url);
							return true;
						}
					}
				}

			} else {
				// 这里采用暴力拦截的方案
				LogUtils.d(TAG, "暴力拦截");
				if (!url.startsWith("http")) {
					handleSchemaJump(url);
					return true;
				}
			}

			// Reached only by URLs no earlier rule claimed; the base class returns false, so the
			// WebView loads them itself.
			result = super.shouldOverrideUrlLoading(view, url);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure during routing blocks the navigation rather than letting the WebView
			// load it.
			result = true;
		}
		return result;

	}

	/**
	 * Opens the URL with ACTION_VIEW; if no activity can handle it, the exception is only printed
	 * and the caller still treats the URL as handled.
	 */
	public void handleSchemaJump(String url) {
		try {
			Intent intent;
			intent = new Intent(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断是否下载
	 *
	 * @param url
	 */
	public void handleWifiDownload(String url) {
		// Wi-Fi downloads at once; any other connection asks the user first.
		if (NetWorkStatusUtil.isWifi(mContext)) {// wifi环境下载
			apkDownload(url);
		} else {
			showIsDownloadDialog(url);
		}
	}

	/**
	 * Queues the download with a progress notification and no progress broadcast into the
	 * CacheDisc directory, then destroys the WebView, so this client's page cannot be used
	 * afterwards.
	 */
	public void apkDownload(String url) {
		DownloadConfig config = new DownloadConfig();
		config.notify_title = "正在下载";
		config.isShowNotificationProgress = true;
		config.isBrocastProgress = false;
		Context context = mContext.getApplicationContext();
		String packageName = CacheDisc.getCacheDirPath(context);
		config.dirPath = packageName;
		config.url = url;
		DownloadManager.getInstance().startDownload(context, config);
		// 本地下载
		ToastUtils.show(mContext, mContext.getResources().getString(R.string.quavolix_download_hint));

		if (null != mWebview) {
			mWebview.destroy();
		}
	}


	private void showIsDownloadDialog(final String mUrl) {
		// Both buttons end with the WebView destroyed: confirm through apkDownload, cancel
		// directly.
		XiuAlertDialog dialog = new XiuAlertDialog(mContext, "应用下载", "您当前为非WIFI环境，点击确认继续下载。");
		dialog.setContentPadding(40, 0, 20, 20);
		dialog.setContentGravity(3);
		dialog.setButtonOkText(R.string.confirm);
		dialog.setButtonCancelText(R.string.cancel);
		dialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {

			@Override
			public void onOk() {
				apkDownload(mUrl);
			}

			@Override
			public void onCancle() {
				if (null != mWebview) {
					mWebview.destroy();
				}
			}
		});
		dialog.show();
	}

	/**
	 * 判断是否可以拦截请求
	 *
	 * @param url
	 * @param request
	 * @return
	 */
	public boolean canInterceptRequest(String url, WebResourceRequest request) {

		try {


			// Also guards the trim of the scheme below, which would throw on a URL with no scheme.
			if (TextUtils.isEmpty(url) || Uri.parse(url).getScheme() == null) {
				return false;
			}

			// 这里的缓存加上url没有参数，意味着没有动态资源
			boolean isCanUse = isCacheEnable && UrlUtil.hasNoQuery(url);
			if (isCanUse) {
				// 如果url带着imycache_off，则不拦截请求
				if (url.contains("imycache_off")) {
					return false;
				}

				String scheme = Uri.parse(url).getScheme().trim();
				// Compared ignoring case and whitespace, so no https resource is ever served from
				// this cache.
				if (scheme.equalsIgnoreCase("https")) {// 如果为https则不拦截
					return false;
				} else {
					Map<String, String> params = UrlUtil.getQueryParams(Uri.parse(url));
					if (params.get("ajax") != null) {
						// 如果ajax 是1 则不拦截，然后返回null，让原生处理
						if (StringUtils.toInt(params.get("ajax")) == 1) {
							return false;
						}
					}
				}

				// favicon是图标，则不拦截请求
				if (url.contains("favicon.ico")) {
					return false;
				}

				// url带着imycache_on，则给它打开缓存
				if (url.contains("imycache_on")) {
					return true;
				}

				// Only API 21 and above supplies a request, so POSTs and requests with an
				// X-Requested-With header are left to the WebView; below that level only the URL
				// rules apply.
				if (request != null && Build.VERSION.SDK_INT >= 21) {// 如果判断非get请求
					if (request.getMethod().equalsIgnoreCase("post")) {
						return false;
					}
					Map<String, String> map = request.getRequestHeaders();
					if (map.get("X-Requested-With") != null) {
						return false;
					}
				}
				// 其余情况拦截请求
				return true;
			}
			// Here isCanUse is false, so this always returns false.
			return isCanUse;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		LogUtils.d(TAG, "shouldInterceptRequest11111:" + url);
		// On API 21 and above the WebView calls the WebResourceRequest overload, so this one does
		// real work only below that level, passing a null request.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 大于5.x的新api
			return super.shouldInterceptRequest(view, url);
		}

		// 判断是否可以拦截
		return interceptRequest(url, view, null);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		return interceptRequest(request.getUrl().toString(), view, request);
	}

	private WebResourceResponse interceptRequest(String url, WebView view, WebResourceRequest request) {
		LogUtils.d(TAG, "shouldInterceptRequest22222:" + url);

		// Runs for every resource before the cache decision, so analytics fire whether or not the
		// request is cached.
		setClickEvent(url);

		if (canInterceptRequest(url, request)) {
			return handleInterceptRequest(url);
		} else {
			if (request != null) {// request != null 说明5.0以上的sdk
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 5.x新api
					return super.shouldInterceptRequest(view, request);
				} else {// 这种逻辑是调用不到的
					return handleInterceptRequest(url);
				}
			}
			// Reached only with a null request, which means the pre-21 string overload.
			return super.shouldInterceptRequest(view, url);
		}
	}

	private void setClickEvent(String url) {
		// Only the first matching path fragment fires an event; the third also posts
		// WebViewEvent(13) on EventBus.
		if (url.contains("umeng/zxtm-hyz")) {
			AnalysisClickAgent.onEvent(mContext, "zxtm-hyz");
		} else if (url.contains("umeng/jhy-xzfd")) {
			AnalysisClickAgent.onEvent(mContext, "jhy-xzfd");
		} else if (url.contains("umeng/jhy-sx")) {
			AnalysisClickAgent.onEvent(mContext, "jhy-sx");
			EventBus.getDefault().post(new WebViewEvent(13));
		} else if (url.contains("umeng/jhy-gb")) {
			AnalysisClickAgent.onEvent(mContext, "jhy-gb");
		}
	}


	/**
	 * A null return lets the WebView fetch the resource itself. On a cache miss the resource is
	 * fetched into the cache and null is returned, so only later loads can hit it.
	 */
	private WebResourceResponse handleInterceptRequest(String url) {

		LogUtils.d(TAG, "shouldInterceptRequest3333:" + url);

		WebResourceResponse webResourceResponse = null;

		try {
			// When the global WebView cache setting is on, this local cache is bypassed for every
			// request.
			if (WebCacheHelper.getInstance().getConfig().enableCacheWebView) {// 开启了WebView缓存配置时不走这里的缓存
				return null;
			}

			Context applicationContext = mContext.getApplicationContext();
			WebViewCacheManager webViewCacheManager = WebViewCacheManager.getInstance(applicationContext);
			InputStream is = webViewCacheManager.readCache(url);
			if (is == null) {
				// 没命中的资源,进行下载
				if (!NetWorkStatusUtil.isNetworkAvailable(applicationContext)) {
					// 无网络状态下,打印日志
					LogUtils.d(TAG, "cache is null And network fail,url=" + url);
				}
				LogUtils.d(TAG, "没有命中资源,进行下载=>>" + url);
				// Called even when offline; the network check above only adds a log line.
				webViewCacheManager.requestNetToCache(url);
			} else {// 命中的资源走自己的缓存
				LogUtils.d(TAG, "handleInterceptRequest 命中资源=>>" + url);
				// Suffixes are compared in lower case, so ".../Logo.PNG" gets image/png; any other
				// suffix, including a trailing slash, falls back to text/html, and UTF-8 is
				// declared for every type.
				String lowerCaseUrl = url.toLowerCase();
				if (lowerCaseUrl.endsWith(".png")) {
					webResourceResponse = new WebResourceResponse("image/png", "UTF-8", is);
				} else if (lowerCaseUrl.endsWith(".js")) {
					webResourceResponse = new WebResourceResponse("text/javascript", "UTF-8", is);
				} else if (lowerCaseUrl.endsWith(".jpg")) {
					webResourceResponse = new WebResourceResponse("image/jpg", "UTF-8", is);
				} else if (lowerCaseUrl.endsWith(".jpeg")) {
					webResourceResponse = new WebResourceResponse("image/jpeg", "UTF-8", is);
				} else if (lowerCaseUrl.endsWith(".css")) {
					webResourceResponse = new WebResourceResponse("text/css", "UTF-8", is);
				} else if (lowerCaseUrl.endsWith(".gif")) {
					webResourceResponse = new WebResourceResponse("image/gif", "UTF-8", is);
				} else if (lowerCaseUrl.endsWith(".webp")) {
					webResourceResponse = new WebResourceResponse("image/webp", "UTF-8", is);
				} else if (lowerCaseUrl.endsWith(".ico")) {
					webResourceResponse = new WebResourceResponse("image/x-icon", "UTF-8", is);
				} else if (lowerCaseUrl.endsWith(".bmp")) {
					webResourceResponse = new WebResourceResponse("image/bmp", "UTF-8", is);
				} else {
					webResourceResponse = new WebResourceResponse("text/html", "UTF-8", is);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return webResourceResponse;

	}

	@Override
	public void onPageFinished(WebView view, String url) {

		super.onPageFinished(view, url);

		// The end event is sent only if a start event went out; the final URL is added first so it
		// becomes landing_url, then statistics are turned off.
		if (pageLoad != null && !startLoadStatistics) {
			setUrls.add(url);
			endPageLoadStatistics();
			pageLoad = null; // 防止多次调用
			startLoadStatistics = true;
			setUrls.clear(); // 清除之前的数据
		}

		try {
			LogUtils.d(TAG, "-->onPageFinished isError:" + isError);
			// A load that hit onReceivedError keeps its views hidden; the reset below lets the
			// next finished page show them.
			if (!isError) {

				if (mLoadingView != null) {
					mLoadingView.hide();
				}

				if (null != mWebview) {
					mWebview.setVisibility(View.VISIBLE);
				}
				if (mPullRefreshView != null) {
					mPullRefreshView.setVisibility(View.VISIBLE);
				}

			}
			isError = false;

			// Checked after the views are shown, so being offline switches back to the error state
			// even when no error was reported.
			if (!NetWorkStatusUtil.isNetworkAvailable(mContext.getApplicationContext())) {
				if (mLoadingView != null) {
					mLoadingView.setStatus(30300001);
				}
				ToastUtils.show(mContext, mContext.getResources().getString(R.string.network_broken));

				if (null != mWebview) {
					mWebview.setVisibility(View.GONE);
				}
				if (mPullRefreshView != null) {
					mPullRefreshView.setVisibility(View.GONE);
				}
			}

			// 商品页注入获取商品信息并分享的js
			if (StringUtils.isTaobaoItemUrl(url)) {
				// Defines page functions that read price, image and title from the item page and,
				// when PsEcoTaeshare runs, navigate to the share scheme with them as JSON, which
				// shouldOverrideUrlLoading hands to the share listener.
				if (null != mWebview) {
					mWebview.loadUrl("javascript:function getPsEcoTeaItemPrice(){var p=document.getElementById('item-price-line').getElementsByTagName('ins')[0];var p1=p.childNodes;var p2=p.getElementsByClassName('lp');var txt='';for(i=0;i<p1.length;i++){if(i%2==0) {txt=txt+p1[i].nodeValue;}else{if(i==1) {txt=txt+p2[0].innerHTML;}else{txt=txt+p2[1].innerHTML;}}};return txt;}function getPsEcoTeaItemImage(){return document.getElementsByClassName('dt-slider-cont')[0].getElementsByClassName('dt-slct-ul')[0].firstChild.firstChild.src;}function getPsEcoTeaItemName(){return document.getElementsByClassName('dtif-h')[0].innerHTML;}function PsEcoTaeshare(){try{var v2=getPsEcoTeaItemPrice();var v3=getPsEcoTeaItemImage();var v1=getPsEcoTeaItemName();}catch(e){}window.location.href='meiyouecoshare:///{\"price\":\"' + v2 + '\",\"imageURL\":\"' + v3 + '\",\"title\":\"' + v1 + '\"}';}");
				}

				updateRightShareTv(View.VISIBLE);
			} else if (StringUtils.isTmallItemUrl(url)) {
				if (null != mWebview) {
					mWebview.loadUrl("javascript:function getPsEcoTeaTmallItemPrice(){var txt='';var price=document.getElementById('s-price').getElementsByClassName('item price-bar pnormal')[0].getElementsByClassName('mui-price big')[0];var rmb=price.getElementsByClassName('mui-price-rmb')[0].innerHTML;txt=txt+rmb;var integer=price.getElementsByClassName('mui-price-integer')[0].innerHTML;txt=txt+integer;return txt;}function getPsEcoTeaTmallItemImage(){return document.getElementsByClassName('itbox main')[0].getElementsByClassName('item')[0].children[0].src;}function getPsEcoTeaTmallItemName(){return document.getElementById('s-title').getElementsByClassName('main')[0].getElementsByTagName('h1')[0].innerHTML;}function PsEcoTaeshare(){try{var v2=getPsEcoTeaTmallItemPrice();var v3=getPsEcoTeaTmallItemImage();var v1=getPsEcoTeaTmallItemName()}catch(e){}window.location.href='meiyouecoshare:///{\"price\":\"' + v2 + '\",\"imageURL\":\"' + v3 + '\",\"title\":\"' + v1 + '\"}';}");
				}


				updateRightShareTv(View.VISIBLE);
			} else if (StringUtils.isShareHiddenUrl(url)) {
				// Only the share-hidden check hides the button; URLs that match none of the three
				// checks leave it as it was.
				updateRightShareTv(View.GONE);
			}

			// Adds window.hasQuavoLixURIBridge and runURIAction, which packs path and params into
			// a JSON string and passes it to tlsj.callURIBridge, then appends an empty script
			// element to the body.
			if (!url.contains("about:blank")) {
				// 要执行的方法
				final String SCRIPT_CLASS_NAME = "script";
				String jsCode = "var " + SCRIPT_CLASS_NAME + " = document.createElement('" + SCRIPT_CLASS_NAME + "');";
				jsCode += SCRIPT_CLASS_NAME + ".type = 'text/javascript';";

				jsCode += "window.hasQuavoLixURIBridge = 1;";

				jsCode += "function runURIAction(path, params) { var data = new Object(); data['path'] = path; data['params'] = params; tlsj.callURIBridge(JSON.stringify(data)); };";

				jsCode += "document.body.appendChild(" + SCRIPT_CLASS_NAME + ");";

				mWebview.loadUrl("javascript:" + jsCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With bShowShare false the button is always hidden whatever status is passed; with no button
	 * set, nothing happens.
	 */
	private void updateRightShareTv(int status) {
		if (null != mRightTv && bShowShare) {
			mRightTv.setVisibility(status);
		} else if (null != mRightTv && !bShowShare) {
			mRightTv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Only the first start of a session sends the start event with that URL as landing_url;
		// every start adds its URL to the route.
		if (pageLoad != null) {
			if (startLoadStatistics) {
				startLoadStatistics = false;
				startPageLoadStatistics(url);
			}
			setUrls.add(url);
		}
	}

	/**
	 * The array holds one object; a JSONException is swallowed, so fields added before the failure
	 * are still sent.
	 */
	private void startPageLoadStatistics(String url) {
		if (pageLoad != null && !TextUtils.isEmpty(url)) {
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("position", pageLoad.position);
				jsonObject.put("ordinal", pageLoad.ordinal);
				jsonObject.put("plan_id", pageLoad.planid);
				jsonObject.put("extraparam", pageLoad.getExtraParam());
				jsonObject.put("type", "start");
				jsonObject.put("landing_url", url);
			} catch (JSONException e) {
			}
			jsonArray.put(jsonObject);
			EventBus.getDefault().post(new WebViewStatisticsEvent(WebViewStatisticsType.PAGE_LOAD, jsonArray.toString()));
		}
	}

	private void endPageLoadStatistics() {
		if (pageLoad != null) {
			int status = 0;
			if (loadSuccess) {
				status = 1;
			}
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("position", pageLoad.position);
				jsonObject.put("ordinal", pageLoad.ordinal);
				jsonObject.put("plan_id", pageLoad.planid);
				jsonObject.put("extraparam", pageLoad.getExtraParam());
				jsonObject.put("status", status);
				jsonObject.put("type", "end");
				JSONArray my = new JSONArray();
				String last = null;
				// The last entry in insertion order becomes landing_url. For example, visits a, b,
				// a keep only [a, b], so landing_url is b even though the final page was a.
				for (String url : setUrls) {
					last = url;
					my.put(url);
				}
				if (last != null) {
					jsonObject.put("landing_url", last);
				}
				jsonObject.put("url_routes", my);
			} catch (JSONException e) {

			}
			jsonArray.put(jsonObject);
			EventBus.getDefault().post(new WebViewStatisticsEvent(WebViewStatisticsType.PAGE_LOAD, jsonArray.toString()));
		}
	}

	/**
	 * Called only after the parser's jump succeeds; if the "params" query value parses as JSON
	 * with type 0 and a non-empty from-URL, it forwards to WebViewFragment.pageShareStatistics,
	 * and any parse failure is silently dropped.
	 */
	private void pageShareStatistics(String url) {
		if (pageLoad != null) {
			try {
				Uri uri = Uri.parse(url);
				String params = UriInterpreter.getParamMap(uri).get("params");
				if (params != null) {
					JSONObject jsonObject = new JSONObject(params);
					if (jsonObject.has(UriParam.typeKey) && jsonObject.getInt(UriParam.typeKey) == 0) {// 分享的类型为0
						String target = jsonObject.getString(UriParam.fromUrlKey);
						if (!TextUtils.isEmpty(target)) {
							WebViewFragment.pageShareStatistics(pageLoad, target);
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

}
