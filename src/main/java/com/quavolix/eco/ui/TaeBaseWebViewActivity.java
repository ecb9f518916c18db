/*
 * Base screen that shows an Alibaba trade page inside a TaeWebView and keeps its own title bar in
 * step with the page being viewed. onCreate builds the subclass's data object, wires the title-bar
 * views from it, loads the title strings, and finally asks the trade service to show the
 * subclass's page. The service reports matched URLs back through onPageUrlMatched, which swaps the
 * title and the back and share buttons by URL type.
 */
package com.quavolix.eco.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.nb.android.trade.AliTradeEvent;
import com.alibaba.nb.android.trade.AliTradeSDK;
import com.alibaba.nb.android.trade.callback.AliTradeProcessCallback;
import com.alibaba.nb.android.trade.model.AliOpenType;
import com.alibaba.nb.android.trade.model.AliTradeResult;
import com.alibaba.nb.android.trade.model.AliTradeShowParams;
import com.alibaba.nb.android.trade.model.AliTradeTaokeParams;
import com.alibaba.nb.android.trade.uibridge.AliTradeBasePage;
import com.alibaba.nb.android.trade.uibridge.IAliTradeService;
import com.alibaba.sdk.android.webview.TaeWebView;
import com.quavolix.eco.R;
import com.quavolix.eco.ecotae.AliTaeUtil;
import com.quavolix.eco.ecotae.EcoTaeBaseWebViewClient;
import com.quavolix.eco.guide.GuideHelper;
import com.quavolix.eco.util.UrlUtil;
import com.oblatia.sdk.common.filestore.Pref;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 淘宝WebView页面基类
 * 
 * 
 * @param <T>
 *            EcoTaeWebViewBaseVO或其继承类
 */
public abstract class TaeBaseWebViewActivity<T extends EcoTaeWebViewBaseVO> extends Activity implements
		EcoTaeBaseWebViewClient.onWebViewClientListener {

	protected TaeWebView webView;
	T vo;
	private Map<String, String> cookies;

	// 淘宝自带标题&&返回
	private View backButton;
	private TextView titleView;
	private TextView shareButton;
	private String taobaoTitle;
	private String tmallTitle;
	private String cartTitle;
	private String orderTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tae_web_view_activity);

		// createVo runs before initViews because initViews reads vo to set the title and button
		// visibility.
		vo = createVo();
		initViews();
		// The titles must be loaded before showTrade, since page URL callbacks compare against
		// them.
		initTitles();

		showTrade();
	}

	protected void initViews() {
		webView = (TaeWebView) findViewById(R.id.tae_webview);

		// 返回按钮
		View close = findViewById(R.id.com_taobao_tae_sdk_web_view_title_bar_back_button);
		// The close control goes through onBackPressed, so it steps back in web history, while
		// backButton below finishes the activity at once.
		if (close != null) {
			close.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}

		backButton = findViewById(R.id.com_taobao_tae_sdk_web_view_title_back_tv);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 分享按钮
		if (Pref.getBoolean(this, "eco_share_switch", true)) {
			// When the preference is off, shareButton stays null and every later
			// setShareVisibility call does nothing.
			shareButton = (TextView) findViewById(R.id.com_taobao_tae_sdk_web_view_title_bar_shared_button_tv);
			shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(TaeBaseWebViewActivity.this, "spxq-djfx");
					if (webView != null) {
						// Sharing is triggered by calling a script function in the loaded page
						// rather than from native code.
						webView.loadUrl("javascript:PsEcoTaeshare()");
					}
				}
			});
		}

		titleView = (TextView) findViewById(R.id.com_taobao_tae_sdk_web_view_custom_title);

		// WebView参数处理
		if (vo != null) {
			// These lines only hide back and only show share, so the opposite states come from the
			// layout.
			if (!vo.isShowBackButton()) {
				setBackVisibility(View.INVISIBLE);
			}
			if (vo.isShowShare()) {
				setShareVisibility(View.VISIBLE);
			}
			setTitleText(vo.getTitle(), View.VISIBLE);
		}
	}

	/**
	 * 设置返回按钮的可见性
	 * 
	 * @param visibility
	 *            注意传递参数：View.INVISIBLE或View.VISIBLE
	 */
	private void setBackVisibility(int visibility) {
		if (backButton != null) {
			backButton.setVisibility(visibility);
		}
	}

	/**
	 * 设置标题文字和它的可见性
	 * 
	 * @param title
	 * @param visibility
	 *            注意传递参数：View.INVISIBLE或View.VISIBLE
	 */
	private void setTitleText(String title, int visibility) {
		if (titleView != null) {
			titleView.setText(title);
			titleView.setVisibility(visibility);
		}
	}

	/**
	 * 设置分享按钮的可见性
	 * 
	 * @param visibility
	 *            注意传递参数：View.INVISIBLE或View.VISIBLE
	 */
	private void setShareVisibility(int visibility) {
		if (shareButton != null) {
			// Making the button visible also calls the share-guide helper with false.
			if (visibility == View.VISIBLE) {
				GuideHelper.setShareGuide(this, false);
			}
			shareButton.setVisibility(visibility);
		}
	}

	/**
	 * 初始化标题
	 */
	protected void initTitles() {
		taobaoTitle = getResources().getString(R.string.taobao);
		tmallTitle = getResources().getString(R.string.tmall);
		cartTitle = getResources().getString(R.string.pomelostreet_cart);
		orderTitle = getResources().getString(R.string.my_order_title);
	}

	/**
	 * 淘客传递参数,默认不传入参数，子类重写
	 * 
	 * @return
	 */
	protected AliTradeTaokeParams getTaokeParams() {
		return null;
	}

	/**
	 * WebViewClient,默认是EcoTaeBaseWebViewClient，子类重写
	 * 
	 * @return
	 */
	protected EcoTaeBaseWebViewClient createWebViewClient() {
		return new EcoTaeBaseWebViewClient(this, 0);
	}

	/**
	 * 显示新页面
	 */
	private void showTrade() {
		IAliTradeService service = AliTradeSDK.getService(IAliTradeService.class);
		AliTradeShowParams showParams = new AliTradeShowParams(AliOpenType.H5, false);
		// createPage, getTaokeParams and createWebViewClient are subclass hooks. The client gets
		// this activity as its listener so that matched URLs come back to onPageUrlMatched.
		AliTradeBasePage page = createPage();
		AliTradeTaokeParams taokeParams = getTaokeParams();
		EcoTaeBaseWebViewClient webViewClient = createWebViewClient();
		if (webViewClient != null) {
			webViewClient.setListener(this);
		}
		// Nothing is shown if the service lookup or createPage returns null.
		if (service != null && page != null) {
			service.show(this, webView, webViewClient, page, showParams, taokeParams, cookies, processCallback);
		}
	}

	@Override
	public void onPageUrlMatched(String url) {
		if (!TextUtils.isEmpty(url)) {
			String currentTitle = titleView.getText().toString();
			// On detail URLs the Taobao or Tmall title is chosen by URL and back and share are
			// shown. The title text is only rewritten when it differs from the current one.
			if (UrlUtil.isDetailUrl(url)) {
				// 商品详情
				if (UrlUtil.isTaobaoUrl(url)) {
					// 淘宝商品详情
					if (!currentTitle.equals(taobaoTitle)) {
						setTitleText(taobaoTitle, View.VISIBLE);
					}
				} else {
					// 天猫商品详情
					if (!currentTitle.equals(tmallTitle)) {
						setTitleText(tmallTitle, View.VISIBLE);
					}
				}
				setBackVisibility(View.VISIBLE);
				setShareVisibility(View.VISIBLE);
			} else {
				// 商品详情其它内页
				setShareVisibility(View.INVISIBLE);
				// 购物车
				if (url.contains("/cart.")) {
					// Outside detail pages share is hidden. A URL containing "/cart." gets the
					// cart title, and one containing "/olist." or "/odetail." gets the order
					// title. Back is re-shown only when the title actually changes, and other URLs
					// keep the current title.
					if (!currentTitle.equals(cartTitle)) {
						setTitleText(cartTitle, View.VISIBLE);
						setBackVisibility(View.VISIBLE);
					}
				} else if (url.contains("/olist.") || url.contains("/odetail.")) {
					// 订单相关
					if (!currentTitle.equals(orderTitle)) {
						setTitleText(orderTitle, View.VISIBLE);
						setBackVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	@Override
	public void onUrlLoading(String url) {

	}

	AliTradeProcessCallback processCallback = new AliTradeProcessCallback() {
		@Override
		public void onTradeSuccess(AliTradeResult result) {
		}

		@Override
		public void onFailure(int code, String msg) {
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded to the trade SDK only after it is initialized, and the superclass
		// handler is not called.
		if (AliTaeUtil.isInitialized()) {
			AliTradeEvent.postEvent(4097, requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Only when the SDK event returns 4100 does this activity handle back itself, stepping
		// back in web history or finishing when there is none. Any other result does nothing here.
		if (4100 == AliTradeEvent.postEvent(4099, webView, this)) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// The web view is detached from its parent and its children removed before destroy,
			// and super.onDestroy runs last.
			ViewGroup parentViewGroup = (ViewGroup) webView.getParent();
			if (parentViewGroup != null) {
				parentViewGroup.removeView(webView);
			}
			webView.removeAllViews();
			webView.destroy();
		}
		super.onDestroy();
	}

	// 返回该页面的Page类对象
	protected abstract AliTradeBasePage createPage();

	// 创建VO
	protected abstract T createVo();
}
