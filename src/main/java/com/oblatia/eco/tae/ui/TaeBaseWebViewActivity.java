/*
 * Hosts a WebView that shows an Alibaba Baichuan trade page and reacts to how the trade ends with
 * dialogs, Umeng events and in-app statistics. onCreate reads the subclass's VO, builds the title
 * bar and loads the title strings. It then opens the trade page at once if the SDK is ready, or
 * later when a successful BaichuanInitFinishEvents arrives. Page events from the web view client
 * pass through webViewClientListener, which hides the loading view, logs statistics and calls the
 * overridable hooks onWebViewUrlLoading and onWebViewPageChange; the second picks the title and
 * share-button state from the URL. Every closing path pops the last statistics path code before or
 * as the activity finishes.
 */
package com.oblatia.eco.tae.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.oblatia.app.common.event.BaichuanInitFinishEvents;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.eco.tae.R;
import com.oblatia.eco.tae.entitys.EcoTaeWebViewBaseVO;
import com.oblatia.eco.tae.manager.AliTaeHelper;
import com.oblatia.eco.tae.manager.AliTaeManager;
import com.oblatia.eco.tae.manager.EcoTaeBaseWebViewClient;
import com.oblatia.eco.tae.manager.TaeWebChromeClient;
import com.oblatia.eco.tae.manager.TaeWebChromeListener;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.statistics.EcoTaePageEnum;
import com.oblatia.ecobase.statistics.EcoTaeStatisticsManager;
import com.oblatia.ecobase.ui.EcoBaseTaeActivity;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.UrlUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.common.App;
import com.oblatia.framework.io.FileStoreProxy;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Tae Webview Base Activity
 *
 */

public abstract class TaeBaseWebViewActivity<T extends EcoTaeWebViewBaseVO> extends EcoBaseTaeActivity implements
		TaeWebChromeListener
{
	/**
	 * 未设置 字体颜色 的 INVALID VALUE
	 */
	public static final int INVALID_TITLE_TEXT_COLOR = 0;

	protected WebView webView; //WebView
	private LoadingView loadingView; // 加载loading
    protected TextView titleTextView; // 标题栏的标题
    protected View backView; // 标题栏后退（关闭）
	protected TextView shareButton; // 标题栏右侧的分享按钮
	protected ViewGroup titleBarContainer; // 标题栏的container
    protected ImageView backButton; // 标题栏后退（关闭），预留的
	protected final boolean skipCustomTitle = false;


	/**
	 * Set once from getVO() in onCreate before initView reads it. When null, the close view stays
	 * visible, the chrome client is not attached here, and URL-based title changes are skipped.
	 */
	private T vo;
	/**
	 * Created lazily by initAliTradePage; here it only ever holds the isv_code entry.
	 */
	private Map<String, String> tradeExtraParams; // 额外参数
	private EcoTaeBaseWebViewClient webViewClient;
	/**
	 * Loaded in initData and compared with the current title so that setText is skipped when the
	 * title would not change.
	 */
	private String taobaoTitle,tmallTitle;
	private String orderDetailTitle;
	private String strCart, strOlist;
	private TaeWebChromeClient chromeClient;

	/**
	 * Created in onCreate before the trade page can load, so the listener's null checks only
	 * matter if it is replaced later.
	 */
	EcoTaeStatisticsManager statisticsManager; // tae

	


	@Override
	public int getLayoutId() {
		return R.layout.tae_web_view_activity;
	}
	
	public abstract T getVO();  // 数据源 由子类实现
	
	public abstract AlibcBasePage getAliTradePage();
	
	/**
	 * Set at the start of initAliTradePage, so a late SDK-ready event cannot open the trade page a
	 * second time.
	 */
	private boolean aliTradeInited = false;

	/**
	 * Order matters: vo must be set before initView, and initData must load the title strings
	 * before any page-change callback compares against them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vo = getVO();

		statisticsManager = new EcoTaeStatisticsManager(getApplicationContext());
		initView();
		initData();
		if (AliTaeManager.get().isAliTaeOK()) {
			initAliTradePage();
		}
	}
	
	/**
	 * Covers the case where onCreate found the SDK not yet ready. A failed init event, or one that
	 * arrives after the page was already opened, does nothing.
	 */
	public void onEventMainThread(BaichuanInitFinishEvents event) {
		if (event.isSuccess && !aliTradeInited) {
			initAliTradePage();
		}
	}
	
	/**
	 * 支付成功弹出的提示框
	 * 
	 * @param activity
	 * @param tradeResult
	 * @param content
	 */
	public void showOrderSucDialog(final Activity activity, final AlibcTradeResult tradeResult, String content) {
		XiuAlertDialog xiuAlertDialog = new XiuAlertDialog(activity, content, null);
		xiuAlertDialog.setButtonOkText("继续购物").showOneButton().setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
			@Override
			public void onOk() {
				// finish() only schedules the close, so the event logging below still runs.
				closedWithRemovePathCode();
				MobclickAgent.onEvent(activity, "fkcg-jx");
				EcoStatisticsManager.getInstance().addPathCode("034");
				EcoStatisticsManager.getInstance().onEvent("001000", "", "", 0, getPayResultMap(tradeResult, true));
				EcoStatisticsManager.getInstance().removePathCode("034");
			}

			@Override
			public void onCancle() {
				closedWithRemovePathCode();
				MobclickAgent.onEvent(activity, "fkcg-wddd");
				EcoStatisticsManager.getInstance().addPathCode("034");
				EcoStatisticsManager.getInstance().onEvent("003000", "", "", 0, getPayResultMap(tradeResult, true));
				EcoStatisticsManager.getInstance().removePathCode("034");
			}
		});
		xiuAlertDialog.show();
	}

	/**
	 * 支付失败弹出的提示框
	 * 
	 * @param activity
	 */
	public void showOrderFailDialog(final Activity activity) {
		// A stored message overrides the bundled resource string; a null or empty stored value
		// falls back to the resource.
		String msg = FileStoreProxy.getValue("pay_error_message");
		if(StringUtils.isEmpty(msg)){
			msg = EcoStringUtils.getString(R.string.tae_pay_error_msg);
		}
		// 支付失败弹窗
		final XiuAlertDialog xiuAlertDialog = new XiuAlertDialog(activity,"支付失败",
				msg);
		xiuAlertDialog.setButtonOkText("我的订单").setButtonCancleText("取消")
				.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
					@Override
					public void onOk() {
						closedWithRemovePathCode();
						MobclickAgent.onEvent(activity, "zfsb-wddd");
						EcoStatisticsManager.getInstance().addPathCode("034");
						EcoStatisticsManager.getInstance().onEvent("002000", "010000000", "", 0, getPayResultMap(null, false));
						EcoStatisticsManager.getInstance().removePathCode("034");
						
						// Opens the order list through AliTaeHelper, then dismisses this dialog
						// explicitly.
						AliTaeHelper.showMyOrders(activity, 0, true, null);
						xiuAlertDialog.dismissDialogEx();
					}

					@Override
					public void onCancle() {
						closedWithRemovePathCode();
						MobclickAgent.onEvent(activity, "zfsb-qx");
						EcoStatisticsManager.getInstance().addPathCode("034");
						EcoStatisticsManager.getInstance().onEvent("003000", "", "", 0, getPayResultMap(null, false));
						EcoStatisticsManager.getInstance().removePathCode("034");
					}
				});
		xiuAlertDialog.show();
	}
	
	/**
	 * Always includes payResult; the other keys appear only when their source is non-null and
	 * non-empty. For example, paySuccessOrders [a, b, c] gives orderIds "a,b,c", because a comma
	 * is appended only while i < size - 1. An empty list adds no key at all, and a null
	 * tradeResult gives a map with payResult alone.
	 */
	public static Map<String, String> getPayResultMap(AlibcTradeResult tradeResult, boolean isSuc) {
		Map<String, String> map = new ArrayMap<String, String>();
		map.put("payResult", isSuc ? "success" : "fail");
		if (tradeResult != null) {
			if (tradeResult.resultType != null)
				map.put("resultType", tradeResult.resultType.name());
			if (tradeResult.payResult != null) {
				if (tradeResult.payResult.paySuccessOrders != null && tradeResult.payResult.paySuccessOrders.size() > 0) {
					int size = tradeResult.payResult.paySuccessOrders.size();
					StringBuffer orderString = new StringBuffer();
					for (int i = 0; i < size; i++) {
						orderString.append(tradeResult.payResult.paySuccessOrders.get(i));
						if (i < size - 1)
							orderString.append(",");
					}
					map.put("orderIds", orderString.toString());
				}
				if (tradeResult.payResult.payFailedOrders != null && tradeResult.payResult.payFailedOrders.size() > 0) {
					int size = tradeResult.payResult.payFailedOrders.size();
					StringBuffer orderString = new StringBuffer();
					for (int i = 0; i < size; i++) {
						orderString.append(tradeResult.payResult.payFailedOrders.get(i));
						if (i < size - 1)
							orderString.append(",");
					}
					map.put("failOrderIds", orderString.toString());
				}

			}
		}
		return map;
	}

	/**
	 * The custom title bar layout must be set before the title-bar views are looked up, because
	 * those views come from it. backView and shareButton are used without null checks, so the
	 * layout has to contain them.
	 */
	public void initView(){
		webView = (WebView) findViewById(R.id.tae_webview);
		loadingView = (LoadingView) findViewById(R.id.loading_webview);
		loadingView.setVisibility(View.VISIBLE);
		loadingView.setStatus(111101);

		getTitleBar().setCustomTitleBar(R.layout.tae_web_view_title_bar);
		titleBarContainer = (ViewGroup) findViewById(R.id.com_taobao_tae_sdk_web_view_title_bar);
		// The optional back image acts like the system back key, stepping back through web history
		// first. backView, by contrast, closes the activity straight away.
		View _backButton = findViewById(R.id.com_taobao_tae_sdk_web_view_title_bar_back_button);
		if(_backButton != null){
			backButton = (ImageView) _backButton;
			_backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onBackPressed();
				}
			});
		}
		backView = findViewById(R.id.com_taobao_tae_sdk_web_view_title_back_tv);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closedWithRemovePathCode();
			}
		});

		shareButton = (TextView) findViewById(R.id.com_taobao_tae_sdk_web_view_title_bar_shared_button_tv);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickShare();
			}
		});

		titleTextView = (TextView) findViewById(R.id.com_taobao_tae_sdk_web_view_custom_title);
		// 后退按钮显示
		updateBackButton();
		
		// chromeClient is always built, because initAliTradePage hands it to AlibcTrade.show; here
		// it is attached directly only when vo is present.
		chromeClient = new TaeWebChromeClient(this, getVO(), this);
		if(vo!=null) {
			setTitleTextView(vo.getCustomTitle());
			webView.setWebChromeClient(chromeClient);
		}

		initCustomTitleBar();
	}

	/**
	 * Paints the bar white and adds a separator line at its bottom. The line is appended as the
	 * last child so it draws above the existing children, and its height comes from a dimension
	 * resource truncated to int.
	 */
	public void initCustomTitleBar(){
		if(titleBarContainer==null)return;
		SkinManager.getInstance().setBackgroundColor(titleBarContainer, R.color.white_an); // title白色,底部添加一条线

		View line = new View(this);
		line.setBackgroundColor(getResources().getColor(R.color.black_e));
		int titleBarBottomSeparatorLineHeight =  (int) getResources().getDimension(com.oblatia.ecobase.R.dimen.title_bar_bottom_separator_line_height);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, titleBarBottomSeparatorLineHeight);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		titleBarContainer.addView(line, titleBarContainer.getChildCount(), layoutParams);
	}

	public void clickShare(){
		MobclickAgent.onEvent(this, "spxq-djfx");
		if(webView!=null){
			// Sharing is delegated to the page's own JavaScript function PsEcoTaeshare; the native
			// side builds nothing.
			webView.loadUrl("javascript:PsEcoTaeshare()");
		}
	}

	private void updateBackButton(){
		if(backView != null){
			if(vo!=null&&!vo.isShowClose()){
				// INVISIBLE rather than GONE, so the title bar keeps its layout space.
				backView.setVisibility(View.INVISIBLE);
			}else{
				backView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setTitleTextView(String title){
		if(titleTextView != null){
			titleTextView.setText(title);
		}
	}

	public void showShareBtn(){
		// Respects the eco_share_switch preference, which defaults to enabled when unset.
		if(isShareEnable() && shareButton != null){
			shareButton.setVisibility(View.VISIBLE);
		}
	}

	public void hideShareBtn(){
		if(shareButton!=null){
			shareButton.setVisibility(View.INVISIBLE);
		}
	}

	public void initData(){
		taobaoTitle = getResources().getString(R.string.taobao);
		tmallTitle = getResources().getString(R.string.tmall);
		strCart = getResources().getString(R.string.pomelostreet_cart);
		strOlist = getResources().getString(R.string.eco_order_title);
		orderDetailTitle = getResources().getString(R.string.eco_order_detail_title);
	}
	
	public boolean isShareEnable(){
		return SharedPreferencesUtil.getBoolean(this, "eco_share_switch", true);
	}

	public String getStrOlist() {
		return strOlist;
	}

	public void setStrOlist(String strOlist) {
		this.strOlist = strOlist;
	}

	public String getStrCart() {
		return strCart;
	}

	public void setStrCart(String strCart) {
		this.strCart = strCart;
	}
	
	/**
	 * Built lazily and reused, so every call sees the same client and listener.
	 */
	private EcoTaeBaseWebViewClient getWebViewClient() {
		if (webViewClient == null) {
			webViewClient = new EcoTaeBaseWebViewClient(this);
		}
		return webViewClient;
	}
	
	/**
	 * 打开阿里百川交易页面
	 *
	 * 额外参数 isv_code = ISV code-用户id（未登录时使用虚拟id）
	 */
	public void initAliTradePage() {
		aliTradeInited = true; // 保证进行一次初始化
		if (tradeExtraParams == null) {
			tradeExtraParams = new HashMap<String, String>();
		}
		int userId = BeanManager.getInstance().getUserId(context);
		if (userId <= 0) {
			userId = BeanManager.getInstance().getUserVirtualId(context);
		}
		String nick = String.format("%s-%d", SharedPreferencesUtil.getString("isv_code", context), userId);
		tradeExtraParams.put("isv_code", nick);
		AlibcShowParams showParams = new AlibcShowParams(OpenType.H5, false);// 以H5方式打开，isClient=false
		AlibcBasePage alibcBasePage = getAliTradePage(); // 交易类型
		AlibcTaokeParams alibcTaokeParams = AliTaeHelper.getDefaultAlibcTaokeParams(this);
		EcoTaeBaseWebViewClient mWebViewClient = getWebViewClient();
		if(mWebViewClient!=null) {
			mWebViewClient.setWebViewClientListener(webViewClientListener);
		}
		if(alibcBasePage!=null) {
			// The SDK loads the page into this activity's webView using the given client and
			// chrome client, and reports the outcome to tradeCallback.
			AlibcTrade.show(this, webView, mWebViewClient, chromeClient, alibcBasePage, showParams, alibcTaokeParams, tradeExtraParams, tradeCallback);
		}
	}
	/**
	 * 阿里百川回调监听
	 */
	AlibcTradeCallback tradeCallback = new AlibcTradeCallback() {

		@Override
		public void onTradeSuccess(AlibcTradeResult tradeResult) {
			MobclickAgent.onEvent(TaeBaseWebViewActivity.this, "fkcg");
			showOrderSucDialog(TaeBaseWebViewActivity.this, tradeResult, "支付成功");
		}

		/**
		 * callback when the trade process is fail 阿里百川交易失败回调
		 *
		 * @param code
		 *            : error code
		 * @param msg
		 *            : error message
		 */
		@Override
		public void onFailure(int code, String msg) {
			// Only the listed codes lead to the failure dialog; any other code closes the activity
			// without a dialog.
			MobclickAgent.onEvent(TaeBaseWebViewActivity.this, "zfsb");
			if (code == 805 || code == 808 || code == 806 || code == 807
					||code == 809|| code == 10010) { // 支付失败 或者 支付取消
				showOrderFailDialog(TaeBaseWebViewActivity.this);
			}else {
				closedWithRemovePathCode();
			}
		}

	};
	/**
	 * Each callback returns early while the network is unavailable, which leaves the loading view
	 * visible; onUrlLoading then returns false. Otherwise the loading view is hidden and the work
	 * goes on to the activity's hooks.
	 */
	EcoTaeBaseWebViewClient.onWebViewClientListener webViewClientListener = new EcoTaeBaseWebViewClient.onWebViewClientListener() {

		@Override
		public boolean onUrlLoading(String url) {
			if(NetWorkStatusUtils.isNetworkAvailable(context.getApplicationContext())==false){
				return false;
			}
			ViewUtil.setVisible(loadingView,false);
			// Only store or statistics URLs are sent to the statistics manager; the hook below is
			// still called for every URL.
			if(UrlUtil.isTaobaoOrTmallUrl(url)||UrlUtil.isTaeStatisticsUrl(url)){
				if(statisticsManager!=null) {
					statisticsManager.handleUrlStatistic(url);
				}
			}
			return TaeBaseWebViewActivity.this.onWebViewUrlLoading(url);
		}

		/**
		 * 页面切换
		 * @param url
		 */
		@Override
		public void onPageChange(String url) {
			if(NetWorkStatusUtils.isNetworkAvailable(context.getApplicationContext())==false){
				return ;
			}
			ViewUtil.setVisible(loadingView,false);
			TaeBaseWebViewActivity.this.onWebViewPageChange(url);
		}

		@Override
		public void onError() {
			if(NetWorkStatusUtils.isNetworkAvailable(context.getApplicationContext())==false){
				return ;
			}
			ViewUtil.setVisible(loadingView,false);
		}
	};
	
	/**
	 * Default hook for subclasses; its return value goes back to the web view client as the result
	 * of onUrlLoading.
	 */
	public boolean onWebViewUrlLoading(String url){
		return false;
	}
	
	/**
     * 页面切换，会根据切换的webview url 链接和vo来切换对应的标题
     *
     * @param url
     */
    public void onWebViewPageChange(String url) {
		if (UrlUtil.isTaobaoOrTmallUrl(url)) {
			try {
				if(statisticsManager!=null) {
					// Exceptions from statistics are caught and printed so the title update below
					// still runs.
					statisticsManager.dispatchPageStatistic(url); // 各种tae地址统计
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			String preTitle = titleTextView.getText().toString();
			if(UrlUtil.isProductDetailUrl(url)){
				if (vo != null&&!vo.isNoCustomTitle()) {
					if(UrlUtil.isTaobaoDetailUrl(url)){
						if(!preTitle.equals(taobaoTitle)){
							setTitleTextView(taobaoTitle);
						}
					}else{
						if(!preTitle.equals(tmallTitle)){
							setTitleTextView(tmallTitle);
						}
					}
				}
				showShareBtn();
			}else{
				hideShareBtn();
				if (vo != null&&!vo.isNoCustomTitle()) {
					if(url.contains(EcoTaePageEnum.ORDER_DETAIL.getPath())){
						if (App.isMainApp() || App.isSubApp()) {
							// In the main or sub app, a true kepler_switch preference always sets
							// the alternate order-detail title, with no comparison against the
							// current title.
							if (SharedPreferencesUtil.getBoolean(context, "kepler_switch", false)) {// kepler为真
								setTitleTextView(context.getResources().getString(R.string.eco_tb_order_detail_title));
							} else {//kepler失败
								if(!preTitle.equals(orderDetailTitle)){
									setTitleTextView(orderDetailTitle);
								}
							}
						}  else {
							if(!preTitle.equals(orderDetailTitle)){
								setTitleTextView(orderDetailTitle);
							}
						}
					}else if (url.contains("/cart.")) {
						if(!preTitle.equals(strCart)){
							setTitleTextView(strCart);
						}
					} else if (url.contains("/olist.") || url.contains("/odetail.")) {
						if (!preTitle.equals(strOlist)) {
							setTitleTextView(strOlist);
						}
					}
				}
			}
		}
	}

	@Override
	public String getTaeTitle(int type) {
		switch (type){
			case 0:
				return orderDetailTitle;
			case 1:
				return strCart;
			case 2:
				return strOlist;
			case 3:
				return taobaoTitle;
			case 4:
				return tmallTitle;
		}
		return "";
	}

	@Override
	public void setTitleForType(int showType) {
		setTitleTextView(getTaeTitle(showType));
	}
	
	/**
	 * 设置 文本标题 与具体类型 无关
	 * @param title
	 */
	@Override
	public void setTitle(String title) {
		setTitleTextView(title);
	}
	
	@Override
	public boolean receivedTitle(WebView view, String title) {
		return false;
	}
	
	@Override
	public void onBackPressed() {
		if(webView != null && webView.canGoBack()){
			webView.goBack();
		}else{
			super.onBackPressed();
			EcoStatisticsManager.getInstance().removeLastPathCode();
		}
	}

	/**
	 * Pops the last statistics path code and then finishes; the dialogs, backView and unmatched
	 * trade failures all close the activity this way.
	 */
	public void closedWithRemovePathCode(){
		EcoStatisticsManager.getInstance().removeLastPathCode();
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
