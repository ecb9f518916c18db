/*
 * Routes protocol calls from the shop home, search and third-party mall pages to screens, events
 * and login flows. Most handlers pull a JSON string of fields out of the incoming URI or params
 * with EcoProtocolHelper.parseParams, read keys with EcoStringUtils getters that fall back to
 * defaults, then either start an activity or post an EventBus event. The mall routes all funnel
 * into handleEcoWeb, which picks between launching an installed app by native_url and opening url
 * in TpMallActivity. handleCheckLogin runs a login first when needed and redirects only
 * afterwards.
 */
package com.oblatia.ecomain.interaction;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quavolix.eco.search.event.PDDAlertEvent;
import com.quavolix.eco.search.event.SearchResultRefreshEvent;
import com.quavolix.eco.search.ui.searchresult.NewSearchResultActivity;
import com.quavolix.eco.search.ui.tabsearch.TabSearchActivity;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.app.common.model.LoginListener;
import com.oblatia.ecobase.constants.EcoScheme;
import com.oblatia.ecobase.entitys.TbSessionDo;
import com.oblatia.ecobase.event.CartRecoveryEvent;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.interaction.EcoProtocolHelper;
import com.oblatia.ecobase.listener.TaeLoginCallback;
import com.oblatia.ecobase.manager.EcoTbUserManager;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.protocolshadow.IEcoCommonStub;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.ga.EcoGaSearchManager;
import com.oblatia.ecobase.statistics.ga.GaPageManager;
import com.oblatia.ecobase.utils.AppUtils;
import com.oblatia.ecobase.utils.EcoActivityCtrl;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.GlobalHandlerUtils;
import com.oblatia.ecobase.utils.RedirectEventUtil;
import com.oblatia.ecobase.utils.RedirectUrlUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.event.UCoinTaskEvent;
import com.oblatia.ecomain.manager.TpMallManager;
import com.oblatia.ecomain.ui.tpmall.TpMallActivity;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页的协议处理类
 */
public class EcoMainProtocolHelper {

	/**
	 * Log tag for this helper.
	 */
	private static final String TAG = "EcoMainProtocolHelper";
	/**
	 * Host returned by getSearchH5Url when the config reports a product build.
	 */
	private static final String SEARCH_H5_API_URL = "http://api.shop.example";
	/**
	 * Host returned by getSearchH5Url for any non-product build.
	 */
	private static final String SEARCH_H5_TEST_URL = "http://test-api.shop.example";


	/**
	 * Picks the search H5 host from ConfigManager.isProduct(): true gives the API host, false
	 * gives the test host.
	 */
	private String getSearchH5Url(Context context) {
		if (ConfigManager.getInstance(context).isProduct()) {
			return SEARCH_H5_API_URL;
		} else {
			return SEARCH_H5_TEST_URL;
		}
	}

	/**
	 * 电商首页 搜索
	 *
	 * @param path
	 * @param params
	 */
	public void handleSearch(String path, String params) {
		// The framework context is used for launching, so the search screen opens from whatever
		// context the framework holds, not a caller activity.
		Context context = QuavolixFramework.getContext();
		// The search_h5_switch preference is reset to false on every call, before any params are
		// parsed.
		EcoSPHepler.getShareInstance().putBoolean3("search_h5_switch", false);
		// Defaults used when params is empty or fails to parse; position_source falls back to 1
		// and pos_id to 0.
		boolean is_guess_keyword = false;
		String keyword = "";
		String mall_type = "";
		String display_keyword = "";
		String guess_keywords = "";
		String guess_keyword_title = null;
		String datasource = null;
		boolean is_from_result = false;
		boolean stay = false;
		int position_source = 1;
		String task = "";
		int pos_id = 0;
		try {
			if (!TextUtils.isEmpty(params)) {
				// Fields sit in a nested "params" object; if it is missing, getJSONObject throws,
				// the catch logs it, and every field keeps its default.
				JSONObject jsonObject = new JSONObject(params).getJSONObject("params");
				keyword = EcoStringUtils.getJsonString(jsonObject, "keyword");
				mall_type = EcoStringUtils.getJsonString(jsonObject, "mall_type");
				display_keyword = EcoStringUtils.getJsonString(jsonObject, "display_keyword");
				is_from_result = EcoStringUtils.getBoolean(jsonObject, "from_result");
				guess_keywords = EcoStringUtils.getJsonString(jsonObject, "guess_keywords");
				is_guess_keyword = EcoStringUtils.getBoolean(jsonObject, "is_guess_keyword");
				datasource = EcoStringUtils.getJsonString(jsonObject, "datasource");
				guess_keyword_title = EcoStringUtils.getJsonString(jsonObject, "guess_keyword_title");
				stay = EcoStringUtils.getBoolean(jsonObject, "stay");
				position_source = EcoStringUtils.getIntOrDefault(jsonObject, "position_source", 1);
				pos_id = EcoStringUtils.getIntOrDefault(jsonObject, "pos_id", 0);
				task = EcoStringUtils.getJsonString(jsonObject, "task");
			}
		} catch (JSONException e) {
			LogUtils.d("Exception", e);
		}
		// A pos_id of 0 means none was given, so the stored position id is only overwritten by a
		// non-zero value.
		if (pos_id != 0) {
			EcoGaSearchManager.getInstance().setPosId(pos_id);
		}
		// The search screen opens even when parsing failed, with an empty keyword and the defaults
		// above.
		TabSearchActivity.enterActivity(context, keyword, mall_type, display_keyword, is_from_result, guess_keywords, is_guess_keyword, datasource,
				guess_keyword_title, stay, position_source, task);
	}

	/**
	 * 搜索结果页搜索
	 *
	 * @param url
	 * @param params
	 * @param path
	 */
	public void handleSearchResult(String url, String params, String path) {
		Context context = QuavolixFramework.getContext();
		// keyword, display_keyword and words_type come from the URL's query params, while stay,
		// position_source and pos_id come from the separate params JSON below.
		String urlParams = EcoProtocolHelper.parseParams(url);
		String orgion_keyword = EcoStringUtils.getJsonString(EcoSPHepler.getShareInstance().getString("search_default_keyword"), "keyword");
		String keyword = EcoStringUtils.getJsonString(urlParams, "keyword");
		String display_keyword = EcoStringUtils.getJsonString(urlParams, "display_keyword");
		String words_type = EcoStringUtils.getJsonString(urlParams, "words_type");
		int position_source = 1;
		boolean stay = false;
		int pos_id = 0;
		try {
			if (!TextUtils.isEmpty(params)) {
				// Same nested "params" layout as handleSearch; a parse failure leaves stay false,
				// position_source 1 and pos_id 0.
				JSONObject jsonObject = new JSONObject(params).getJSONObject("params");
				stay = EcoStringUtils.getBoolean(jsonObject, "stay");
				position_source = EcoStringUtils.getIntOrDefault(jsonObject, "position_source", 1);
				pos_id = EcoStringUtils.getIntOrDefault(jsonObject, "pos_id", 0);
			}
		} catch (JSONException e) {
			LogUtils.d("Exception", e);
		}
		// As in handleSearch, a pos_id of 0 leaves the stored position id untouched.
		if (pos_id != 0) {
			EcoGaSearchManager.getInstance().setPosId(pos_id);
		}
		// The raw url and route path are handed on with the parsed fields.
		NewSearchResultActivity.enterActivity(context, keyword, path, url, display_keyword, words_type, stay, position_source);
	}

	/**
	 * 返回搜索结果页
	 *
	 * @param params
	 */
	public void handleSearchResultRefresh(String params) {
		// The params argument is not read; the event carries no data and subscribers decide how to
		// refresh.
		SearchResultRefreshEvent eventbus = new SearchResultRefreshEvent();
		EventBus.getDefault().post(eventbus);
	}

	/**
	 * 处理拼多多警告事件
	 *
	 * @param url
	 */
	public void handleTpmallPddAlert(final String url) {
		// The parsed query params are passed as one string on the event, for the subscriber to
		// read.
		String params = EcoProtocolHelper.parseParams(url);

		PDDAlertEvent pddAlertEvent = new PDDAlertEvent();
		pddAlertEvent.params = params;

		EventBus.getDefault().post(pddAlertEvent);
	}

	/**
	 * 处理域名白名单保存用户信息事件
	 *
	 * @param params
	 */
	public void handleTpmallSaveUserInfo(String params) {
		// Stores the whole parsed field set under the key held in its tpmall field.
		JSONObject json = EcoStringUtils.parseJson(EcoProtocolHelper.parseParams(params));
		String tpmallKey = EcoStringUtils.getJsonString(json, "tpmall");
		TpMallManager tpMallManager = new TpMallManager();
		// Saves the entire JSON, including the tpmall key itself, as the stored info.
		tpMallManager.saveUserInfo(tpmallKey, json.toString());
	}

	public void handleTpmallGetUserInfo(String params) {
		// Reads back what handleTpmallSaveUserInfo stored under the same tpmall key.
		JSONObject json = EcoStringUtils.parseJson(EcoProtocolHelper.parseParams(params));
		String tpmallKey = EcoStringUtils.getJsonString(json, "tpmall");
		TpMallManager tpMallManager = new TpMallManager();
		String info = tpMallManager.getUserInfo(tpmallKey);
		// Sends the stored info to the web view at the top of the stack as the reply to
		// /tpmall/getuserinfo.
		OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/tpmall/getuserinfo", info);
	}

	public void handleTpmallPddHome(String params) {
		// Each mall route passes its own path as webURL; installedApp matches that path by
		// substring to choose which app to check.
		handleEcoWeb(params, "/tpmall/pdd/home");
	}

	public void handleTpmallPddDetail(String params) {
		handleEcoWeb(params, "/tpmall/pdd/detail");
	}

	public void handleTpmallVipHome(String params) {
		handleEcoWeb(params, "/tpmall/vip/home");
	}

	public void handleTpmallVipDetail(String params) {
		handleEcoWeb(params, "/tpmall/vip/detail");
	}

	public void handleTpmallCommon(String params) {
		handleEcoWeb(params, "/tpmall/common/home");
	}

	public void handleTpmallCommonDetail(String params) {
		handleEcoWeb(params, "/tpmall/common/detail");
	}

	/**
	 * 处理native地址或开启第三方商城页面或进入第三方商城H5
	 *
	 * @param params
	 * @param webURL
	 */
	private void handleEcoWeb(String params, String webURL) {
		// Reads native_url, url, open_type (default 1), title, web_jjss, intercept_type and
		// has_btn_refresh (default true) from the params.
		Context context = QuavolixFramework.getContext();
		JSONObject json = EcoStringUtils.parseJson(EcoProtocolHelper.parseParams(params));
		String native_url = EcoStringUtils.getJsonString(json, "native_url");
		String url = EcoStringUtils.getJsonString(json, "url");
		int openType = EcoStringUtils.getIntOrDefault(json, "open_type", 1);
		String title = EcoStringUtils.getJsonString(json, "title");
		String web_jjss = EcoStringUtils.getJsonString(json, "web_jjss");
		String intercept_type = EcoStringUtils.getJsonString(json, "intercept_type");
		boolean has_btn_refresh = EcoStringUtils.getBooleanOrDefault(json, "has_btn_refresh", true);
		// The app path is tried only when native_url is set and open_type is 1; any other
		// open_type goes straight to the web page.
		if (!TextUtils.isEmpty(native_url) && openType == 1) {// 进入商城app
			// Falls back to the web page when the app route is intercepted or the matching app is
			// not installed. Example: webURL "/tpmall/common/home" contains none of "pdd", "jd" or
			// "vip", so installedApp is false and the web page opens.
			if (interceptApp(native_url, intercept_type) || !installedApp(webURL)) {
				if (!TextUtils.isEmpty(url)) {
					enterTpMallActivity(url, title, webURL, web_jjss, intercept_type, has_btn_refresh);
				}
			} else {// 启用第三方商城app
				// A page view with an empty name is reported before handing native_url to the
				// system to open.
				GaPageManager.getInstance().reportPageView(context, "");
				AppUtils.openUrl(context, native_url);
			}
		} else {// 进入H5
			// With no url there is nothing to open, so the call does nothing.
			if (!TextUtils.isEmpty(url)) {
				enterTpMallActivity(url, title, webURL, web_jjss, intercept_type, has_btn_refresh);
			}
		}
	}

	/**
	 * Builds web view settings from the url and title and starts TpMallActivity; it returns early
	 * on an empty url or one EcoUriHelper says to intercept.
	 */
	private void enterTpMallActivity(String url, String title, String webURL, String web_jjss, String intercept_type, boolean has_btn_refresh) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (EcoUriHelper.isInterceptUrl(url)) {
			return;
		}
		// The title bar is hidden only when the url text contains "is_show_title_bar=false".
		boolean is_show_title_bar = !url.contains("is_show_title_bar=false");
		// An empty title makes the web view show the page's own title instead.
		boolean isUseWebTitle = TextUtils.isEmpty(title);
		WebViewParams webViewParams = WebViewParams.newBuilder().withTitle(title).withUrl(url).withUseWebTitle(isUseWebTitle).
				withIgnoreNight(true).withRefresh(false).withShowTitleBar(is_show_title_bar).build();
		TpMallActivity.enterActivity(QuavolixFramework.getContext(), webViewParams, webURL, web_jjss, intercept_type, has_btn_refresh);
	}

	/**
	 * 跳转到电商首页
	 *
	 * @param params
	 */
	public void gotoEcoHome(String params) {

		// The stub decides whether the shop home is shown as a tab, which controls which route is
		// opened below.
		final IEcoCommonStub ecoCommonStub = ProtocolInterpreter.getDefault().create(IEcoCommonStub.class);
		boolean isShowUcoinTab = ecoCommonStub.isShowEcoTab();
		LogUtils.d("goto-ecoHome", "-->/goto/ecoHome--->showEcoTab-->" + isShowUcoinTab);
		JSONObject json = EcoStringUtils.parseJson(EcoProtocolHelper.parseParams(params));
		final String task = EcoStringUtils.getJsonString(json, "task");
		final String channel_id = EcoStringUtils.getJsonString(json, "channel_id");
		boolean is_from_push = EcoStringUtils.getBoolean(json, "is_from_push");
		boolean is_show_back_guide = EcoStringUtils.getBoolean(json, "is_show_back_guide");
		// With the tab shown, the scheme URI is opened and task, channel_id and the flags are not
		// passed to it.
		if (isShowUcoinTab) {
			EcoUriHelper.openUri(QuavolixFramework.getContext(), EcoScheme.SCHEME_URI);
		} else {
			// Only non-empty strings and true flags are put in the map, so absent keys stay absent
			// on the sale home route.
			HashMap<String, Object> hashMap = new HashMap<>();
			if (StringUtils.isNotEmpty(task)) {
				hashMap.put("task", task);
			}
			if (StringUtils.isNotEmpty(channel_id)) {
				hashMap.put("channel_id", channel_id);
			}
			if (is_from_push)
				hashMap.put("is_from_push", is_from_push);
			if (is_show_back_guide) {
				hashMap.put("is_show_back_guide", is_show_back_guide);
			}
			EcoUriHelper.handleUriWithParams(QuavolixFramework.getContext(), "oblatia:///sale/home", hashMap);
		}
		// The channel check is independent of the tab branch, so a task event is posted on both
		// paths.
		if (StringUtils.isNotEmpty(channel_id)) {
			// Posted 300 ms later as a sticky event, so a subscriber that registers after the home
			// screen opens still receives it.
			GlobalHandlerUtils.postDelayed(new Runnable() {
				//延迟发送优币任务事件
				@Override
				public void run() {
					EventBus.getDefault().postSticky(new UCoinTaskEvent(channel_id, task));
				}
			}, 300L);
		}
	}

	/**
	 * 是否安装第三方app
	 *
	 * @return
	 */
	private boolean installedApp(String packageName) {
		// Matched by substring on the route path, in order pdd, jd, vip; the first match checks
		// one fixed package name, and any other path returns false.
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		if (packageName.contains("pdd")) {
			return AppUtils.isPackageInstalled(QuavolixFramework.getContext(), "com.xunmeng.pinduoduo");
		} else if (packageName.contains("jd")) {
			return AppUtils.isPackageInstalled(QuavolixFramework.getContext(), "com.jingdong.app.mall");
		} else if (packageName.contains("vip")) {
			return AppUtils.isPackageInstalled(QuavolixFramework.getContext(), "com.achievo.vipshop");
		}
		return false;
	}

	/**
	 * 是否拦截h5进入第三方app形式
	 *
	 * @param native_url
	 * @param intercept_type
	 * @return
	 */
	private boolean interceptApp(String native_url, String intercept_type) {
		// Returns true only when intercept_type names the scheme of native_url; empty values on
		// either side mean no interception.
		if (TextUtils.isEmpty(intercept_type) || TextUtils.isEmpty(native_url)) {
			return false;
		}
		if (native_url.startsWith("pinduoduo")) {
			return intercept_type.contains("pinduoduo");
		} else if (native_url.startsWith("pddopen")) {
			return intercept_type.contains("pddopen");
		} else {
			try {
				// Other urls use their parsed scheme, lowercased, matched by substring; a url with
				// no scheme makes getScheme() null, and the thrown exception is caught, so the
				// result is false.
				String sheme = Uri.parse(native_url).getScheme()
						.toLowerCase();
				if (!TextUtils.isEmpty(sheme)) {
					return intercept_type.contains(sheme);
				}
			} catch (Exception e) {
				LogUtils.d("Exception", e);
			}
		}
		return false;
	}

	/**
	 * 检查登录
	 *
	 * @param url
	 * @param callBack
	 */
	public void handleCheckLogin(final String url, Object callBack) {

		// The router hands the whole URI; its params carry the fields.
		String params = url;
		// Reads login_type, is_home_sign, login_key and redirect_url from the URI's params.
		JSONObject json = EcoStringUtils.parseJson(EcoProtocolHelper.parseParams(params));
		int login_type = EcoStringUtils.getJsonInt(json, "login_type");
		boolean is_home_sign = EcoStringUtils.getBoolean(json, "is_home_sign");
		String login_key = EcoStringUtils.getJsonString(json, "login_key");
		final String redirect_url = EcoStringUtils.getJsonString(json, "redirect_url");
		LogUtils.d(this.getClass().getSimpleName(), "handleCheckLogin onCheckLoginKey: login_key = " + login_key + " redirect_url = " + redirect_url);
		final HashMap<String, Object> hashMap = new HashMap<>();
		// The callback is forwarded to the redirect only when it is a CommomCallBack; any other
		// object is dropped.
		if (callBack instanceof CommomCallBack) {
			hashMap.put("callBack", callBack);
		}
		// login_type 4 uses the app's own user login; every other value, including a missing one,
		// uses the Tb login.
		if (login_type == 4) {
			LoginListener loginListener = new LoginListener() {//统一登录

						@Override
						public void onLoginFailed(Activity activity) {
							// On failure no redirect happens; a redirect event is submitted and an
							// empty url is reported.
							super.onLoginFailed(activity);
							RedirectEventUtil.getInstance().submit();
							EcoGaManager.getInstance().handleProtocolUrl("");
						}

						@Override
						public void onSuccess(int aType, HashMap aResult) {
							super.onSuccess(aType, aResult);
							// On success the same three steps run as for an already logged-in
							// user: record the redirect, report the url, then open it with the
							// callback map.
							RedirectUrlUtil.redirect(redirect_url);
							EcoGaManager.getInstance().handleProtocolUrl(redirect_url);
							EcoUriHelper.handleUriWithParams(QuavolixFramework.getContext(), redirect_url, hashMap);
						}

					}
					;
			try {
				// When already logged in, the redirect runs at once with no login screen.
				if (EcoUserManager.getInstance().isLogin()) {
					RedirectUrlUtil.redirect(redirect_url);
					EcoGaManager.getInstance().handleProtocolUrl(redirect_url);
					EcoUriHelper.handleUriWithParams(QuavolixFramework.getContext(), redirect_url, hashMap);
				} else {
					// Login is started from the current activity when there is one, else from a
					// context.
					Context context = EcoProtocolHelper.getCurrentActivityOrContext();
					EcoUserManager.getInstance().login(context, false, loginListener);
				}

			} catch (Exception e) {
				// Any exception here is only logged, so the redirect does not run.
				LogUtils.d("Exception", e);
			}
		} else {
			try {
				// Same flow as the branch above, checked against the Tb session instead.
				if (EcoTbUserManager.getInstance().isTbLogin()) {
					RedirectUrlUtil.redirect(redirect_url);
					EcoGaManager.getInstance().handleProtocolUrl(redirect_url);
					EcoUriHelper.handleUriWithParams(QuavolixFramework.getContext(), redirect_url, hashMap);
				} else {
					Context context = EcoProtocolHelper.getCurrentActivityOrContext();
					EcoTbUserManager.getInstance().login(context, new TaeLoginCallback() {
						@Override
						public void onSuccess(int aType, TbSessionDo orgSession) {
							RedirectUrlUtil.redirect(redirect_url);
							EcoGaManager.getInstance().handleProtocolUrl(redirect_url);
							EcoUriHelper.handleUriWithParams(QuavolixFramework.getContext(), redirect_url, hashMap);
						}

						@Override
						public void onFailure(int code, String msg) {
							// Failure mirrors the unified login: submit the redirect event and
							// report an empty url.
							RedirectEventUtil.getInstance().submit();
							EcoGaManager.getInstance().handleProtocolUrl("");
						}

					});
				}
			} catch (Exception e) {
				LogUtils.d("Exception", e);
			}
		}
	}

	/**
	 * 查看购物车
	 *
	 * @param url
	 */
	public void handleMyCart(String url) {
		String params = EcoProtocolHelper.parseParams(url);
		Context context = QuavolixFramework.getContext();

		// The title comes from the URI params; if empty, the cart string resource is used.
		String title = EcoStringUtils.getJsonString(params, "title");
		if (TextUtils.isEmpty(title)) {
			title = context.getResources().getString(R.string.eco_str_cart);
		}
		EcoActivityCtrl.getInstance().openTaeCart(context, title);
	}

	/**
	 * 查看订单
	 *
	 * @param url
	 */
	public void handleMyOrder(String url) {
		String params = EcoProtocolHelper.parseParams(url);
		Context context = QuavolixFramework.getContext();

		// Same title fallback as handleMyCart, using the order string resource.
		String title = EcoStringUtils.getJsonString(params, "title");
		if (TextUtils.isEmpty(title)) {
			title = context.getResources().getString(R.string.eco_str_order);
		}

		EcoActivityCtrl.getInstance().openTaeOrder(context, title);
	}

	/**
	 * 恢复购物车页面
	 *
	 * @param params
	 */
	public void handleRecoveryData(String params) {
		// The event flag is false when the previous activity is named MainActivity and true for
		// any other name, including null.
		String activityName = EcoProtocolHelper.getPreActivityName();
		if ("MainActivity".equals(activityName)) {
			EventBus.getDefault().post(new CartRecoveryEvent(false));
		} else {
			EventBus.getDefault().post(new CartRecoveryEvent(true));
		}
	}

	/**
	 * Only logs the call; params is not read.
	 */
	public void ucoinCancelTask(String params) {
		LogUtils.d("YouBiTaskFloatView", "-->/ucoin/cancelTask");
	}
}
