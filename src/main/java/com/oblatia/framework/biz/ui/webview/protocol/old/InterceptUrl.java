/*
 * Turns URLs that a page in the WebView tries to load into native actions. handleShouldOverrideUrl
 * tests the URL against markers in a fixed order, and the first match decides the outcome: posting
 * WebViewEvents on EventBus, changing the loading view or title, rewriting an order-detail link,
 * or decoding a MARK_HEADER status payload into a WebViewDO and jumping through webViewParser by
 * its code. Before any success code is acted on, handleShare steps the WebView back b_count
 * entries. The method returns true when no marker matched or an exception was caught.
 */
package com.oblatia.framework.biz.ui.webview.protocol.old;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.webview.WebViewDO;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.biz.ui.webview.WebViewParser;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.uriprotocol.UriInterpreter;
import com.oblatia.framework.uriprotocol.UriParam;
import com.oblatia.framework.uriprotocol.UriPath;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.tencent.smtt.sdk.WebView;

import de.greenrobot.event.EventBus;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * @Description 交互协议处理
 * 
 */
public class InterceptUrl {
	private static final String TAG = "InterceptUrl";
	private TextView tvTitle;
	private LoadingView mLoadingView;
	private WebView mWebview;
	public Activity mContext;
	public static final String MARK_HEADER = "xiyou::";
	/**
	 * Performs every native page jump; when it is null the jumps are skipped, but toasts and
	 * finish calls still happen.
	 */
	private WebViewParser webViewParser;
	
	/**
	 * The title view, loading view, WebView and parser may be null, and every use of them in this
	 * class is null-checked; context is used without a check.
	 */
	public InterceptUrl(Activity context, WebView mWebview,
			LoadingView mLoadingView, TextView tvTitle, WebViewParser webViewParser) {
		super();
		this.mContext = context;
		this.mWebview = mWebview;
		this.mLoadingView = mLoadingView;
		this.tvTitle = tvTitle;
		this.webViewParser = webViewParser;
	}

	/**
	 * Intercept the URL from web
	 * 
	 * @param act
	 *            current activity
	 * @param url
	 *            query string
	 */
	public boolean handleShouldOverrideUrl(final Activity act, String url) {
		// Any exception below, such as from a null URL, a payload without a second "::" part or
		// malformed JSON, is printed, and the method falls through to return true.
		try {
			if (url != null) {
				// When the URL starts with any external scheme prefix and PackageUtil reports this
				// app's own package as not installed, the app is opened and false is returned.
				for (int i = 0; i < UriInterpreter.appOutScheme.size(); i++) {
					if (url.startsWith(UriInterpreter.appOutScheme.get(i))
							&& !PackageUtil.isPackageInstalled(this.mContext,
									this.mContext.getPackageName())) {
						PackageUtil.openApp(act,
								this.mContext.getPackageName());
						return false;
					}
				}
			}
			// 渠道id为7(cid=7)时通知切换界面
			if (url.contains("cid=7")) {
				EventBus.getDefault().post(new WebViewEvent(3));
			}
			// Markers are tested with contains in this order, so a URL holding several of them is
			// handled by the first one only.
			if (url.contains("xiyou://backToApp")) {
				EventBus.getDefault().post(new WebViewEvent(1));
				this.mContext.finish();
				return false;

			} else if (url.contains("xiyou://myTrial::nodata")) {
				// Hides the page and sets the loading view to a fixed status; of the markers in
				// this chain, only this one returns true.
				if (mWebview != null) {
					mWebview.setVisibility(View.GONE);
				}
				if (mLoadingView != null) {
					mLoadingView.setStatus(mContext,
							20200001);
				}
				return true;
			} else if (url.contains("xiyou://noWave")) {
				return false;
			} else if (url.contains("xiyou://starAnimation")) {
				// 任务成功响应的动画
				if (mLoadingView != null) {
					mLoadingView.setStatus(mContext,
							111101);
				}
				return false;
			} else if (url.contains("xiyou://stopAnimation")) {
				if (mLoadingView != null) {
					mLoadingView.hide();
				}
				return false;
			} else {
				// The title marker is matched on the decoded URL, so an encoded marker still
				// matches; substring(14) skips the 14-character marker and assumes it starts the
				// URL, so the marker followed by Home shows Home.
				String title_url = java.net.URLDecoder.decode(url, "utf-8");
				if (title_url.contains("xiyou://title:")) {
					if (tvTitle != null) {
						tvTitle.setText(title_url.substring(14));
					}
					return false;
				}
			}
			//判断当前展示的是否是淘宝订单详情的链接
			if(filterTaobaoOrderDetailUrl(url)){
				return false;
			}
			
			if (url.contains(MARK_HEADER)) {
				if (mWebview != null) {
					mWebview.setVisibility(View.VISIBLE);
				}
				LogUtils.d(TAG, "返回xiyou::结果为：" + url);
				// Drops the 7 characters of MARK_HEADER, which assumes the URL starts with it; the
				// rest splits into status and payload, e.g. success::%7B%22code%22%3A1000%7D gives
				// success and a payload decoding to {"code":1000}.
				String newStr = url.substring(
						InterceptUrl.MARK_HEADER.length(), url.length());

				final String strs[] = newStr.split("::");
				String json = null;
				if (strs[0].equals("success")) {
					json = java.net.URLDecoder.decode(strs[1]);
					final String strJson = json;
					final WebViewDO wvdo = JSON.parseObject(json,
							WebViewDO.class);
					final int code = wvdo.getCode();
					final String message = wvdo.getMessage();
					LogUtils.d(TAG, "返回成功code：" + code + "   message为：" + message);
					// 先根据b_count回退，再交给监听处理分享
					if (!handleShare(act, wvdo)) {
						return false;
					}

					switch (code) {
					/*
					 * 如果有提示语，先提示，然后关闭本级webview
					 */
					case 1000:
						if (!StringUtils.isEmpty(message)) {
							ToastUtils.show(act, message);
						}
						act.finish();
						return false;
					/*
					 * 如果有提示语，先提示，通知上级，然后关闭本级webview
					 */
					case 1009:
						if (!StringUtils.isEmpty(message)) {
							ToastUtils.show(act, message);
						}
						EventBus.getDefault().post(new WebViewEvent(1));
						act.finish();
						return false;
					/*
					 * 弹出确认分享的对话框
					 */
					case 1020:
						// Confirming shares and cancelling only steps back; both use a WebViewDO
						// parsed from the nested data object, not the outer payload, and do
						// nothing when data is absent.
						XiuAlertDialog dialog = new XiuAlertDialog(
								this.mContext, "提示", message);
						dialog.setButtonOkText("确认并分享");
						dialog.setButtonCancelText("    取消     ");
						dialog.show();
						dialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
							@Override
							public void onOk() {
								try {
									JSONObject jsonObjectTemp = new JSONObject(
											strJson);
									if (jsonObjectTemp.has("data")) {
										WebViewDO wvdo = JSON.parseObject(
												jsonObjectTemp
														.getJSONObject("data")
														.toString(),
												WebViewDO.class);
										handleShare(act, wvdo);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onCancle() {
								// 取消时根据data中的b_count回退
								try {
									JSONObject jsonObjectTemp = new JSONObject(
											strJson);
									if (jsonObjectTemp.has("data")) {
										WebViewDO wvdo = JSON.parseObject(
												jsonObjectTemp
														.getJSONObject("data")
														.toString(),
												WebViewDO.class);
										handleShareBack(wvdo.getB_count());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						return false;
					// Codes 1003, 1010, 1011 and 1013 follow one pattern: toast any message, send
					// a user whose id is 0 or less to login and anyone else to the code's own
					// page, then finish.
					case 1003:
						if (!StringUtils.isEmpty(message)) {
							ToastUtils.show(act, message);
						}

						if (webViewParser != null) {
							if (BeanManager.getInstance()
									.getUserId(this.mContext.getApplicationContext()) <= 0) {
								webViewParser.jump(
										UriPath.loginPath);
							} else {
								webViewParser.jump(
										UriPath.userInfoPath);
							}
						}
						act.finish();
						return false;
					case 1010:
						if (!StringUtils.isEmpty(message)) {
							ToastUtils.show(act, message);
						}
						if (webViewParser != null) {
							if (BeanManager.getInstance()
									.getUserId(this.mContext.getApplicationContext()) <= 0) {
								webViewParser.jump(
										UriPath.loginPath);
							} else {
								webViewParser.jump(
										UriPath.recordPath);
							}
						}
						act.finish();
						return false;
					case 1011:
						if (!StringUtils.isEmpty(message)) {
							ToastUtils.show(act, message);
						}

						if (webViewParser != null) {
							if (BeanManager.getInstance()
									.getUserId(this.mContext.getApplicationContext()) <= 0) {
								webViewParser.jump(
										UriPath.loginPath);
							} else {
								webViewParser.jump(
										UriPath.treasurePath);
							}
						}
						act.finish();
						return false;
					case 1013:
						if (!StringUtils.isEmpty(message)) {
							ToastUtils.show(act, message);
						}
						// 跳转圈子列表，未登录时跳转登录
						if (webViewParser != null) {
							if (BeanManager.getInstance()
									.getUserId(this.mContext.getApplicationContext()) <= 0) {
								webViewParser.jump(
										UriPath.loginPath);
							} else {
								webViewParser.jump(
										UriPath.circlesPath);
							}
						}
						act.finish();
						return false;
					case 1004:
						if (!StringUtils.isEmpty(message)) {
							ToastUtils.show(act, message);
						}
						act.finish();
						return false;
					// 只弹提示，其後忽略。
					case 1008:
						if (!StringUtils.isEmpty(message)) {
							ToastUtils.show(act, message);
						}
						return false;
					// 只弹提示
					case 1015:
						if (!StringUtils.isEmpty(message)) {
							ToastUtils.show(act, message);
						}
						return false;
					case 1001:
						// 跳转到任务详情
						if (!StringUtils.isEmpty(message)) {
							ToastUtils.show(act, message);
						}
						if (webViewParser != null) {
							webViewParser.jump(
									UriPath.youbiDetailTaskPath);
						}
						act.finish();
						return false;
					// 1002 and 1012 jump without finishing the activity, unlike 1001.
					case 1002:
						if (!StringUtils.isEmpty(message)) {
							ToastUtils.show(act, message);
						}
						if (webViewParser != null) {
							webViewParser.jump(
									UriPath.receivingAddressPath);
						}
						return false;
					case 1012:
						if (!StringUtils.isEmpty(message)) {
							ToastUtils.show(act, message);
						}
						if (webViewParser != null) {
							webViewParser.jump(
									UriPath.loginPath);
						}
						return false;
					case 1021:
						// 根据h5返回的type判断跳转绑定手机还是绑定账号
						String type = wvdo.getType();
						if (webViewParser != null) {
							// A null, empty or non-phone type falls back to the bindUiPath page.
							if (!StringUtils.isEmpty(type)
									&& type.contains("phone")) {
								webViewParser.jump(
										UriPath.bindPhonePath);
							} else {
								webViewParser.jump(
										UriPath.bindUiPath);
							}
						}
						return false;
					case 1023:
						// 跳转到任务详情
						JSONObject json1023TaskDetail = new JSONObject();
						// isFromMsgTypeKey is sent as the string "2"; after finish, break leaves
						// the switch and the method ends with return true.
						json1023TaskDetail
								.put(UriParam.isFromMsgTypeKey, "2");
						if (webViewParser != null) {
							webViewParser.jump(
									UriPath.youbiDetailTaskPath,
									json1023TaskDetail);
						}
						act.finish();
						break;
					/*
					 * 跳转到某个话题帖子的详情页
					 */
					case 1050:
						JSONObject json1050 = new JSONObject();
						json1050.put(UriParam.topicIdKey, "" + wvdo.getId());
						json1050.put(UriParam.blockIdKey,
								"" + wvdo.getCategory());
						if (webViewParser != null) {
							webViewParser.jump(UriPath.circlesGroupTopicPath, json1050);
						}
						return false;
					/*
					 * 跳转到个人或者他人主页
					 * 若Id = 0,跳转自己的主页ID=自己的登录ID;其他跳转到给定id
					 */
					case 2000:
						// An id of 0 stands for the current user, so with a stored user id of 42
						// the homepage of 42 opens; formIdKey is "0" in both branches.
						int id = wvdo.getId();
						if (id == 0) {
							JSONObject json2000 = new JSONObject();
							json2000.put(UriParam.friendIdKey, ""
									+ BeanManager.getInstance()
											.getUserId(this.mContext.getApplicationContext()));
							json2000.put(UriParam.formIdKey, "0");
							if (webViewParser != null) {
								webViewParser.jump(UriPath.personalHomepagePath, json2000);
							}
						} else {
							JSONObject json2000 = new JSONObject();
							json2000.put(UriParam.friendIdKey, "" + id);
							json2000.put(UriParam.formIdKey, "0");
							if (webViewParser != null) {
								webViewParser.jump(UriPath.personalHomepagePath, json2000);
							}
						}
						return false;

					/**
					 * 跳转详情页面
					 * <p>
					 * Type 3000 参数: item_id (商品id) shop_type
					 */
					case 3000:
						// Both values are put as strings, so a null item id becomes the text
						// "null".
						String item_id = wvdo.getItem_id();
						int shop_type = wvdo.getShop_type();
						JSONObject json3000 = new JSONObject();
						json3000.put(UriParam.itemIdKey, "" + item_id);
						json3000.put(UriParam.shopTypeKey, "" + shop_type);
						if (webViewParser != null) {
							webViewParser.jump(UriPath.taeItemDetailPath, json3000);
						}
						return false;
					case 3001:
						String item_id_post = wvdo.getItem_id();
						int quantity = wvdo.getQuantity();
						String sku_id = wvdo.getSku_id();
						int coin_amount = wvdo.getCoin_amount();
						JSONObject json3001 = new JSONObject();
						json3001.put("item_id", item_id_post);
						json3001.put("quantity", quantity);
						json3001.put("sku_id", sku_id);
						json3001.put("coin_amount", coin_amount);
						if (webViewParser != null) {
							webViewParser.jump(UriPath.taeOrderPostPath, json3001);
						}
						return false;

					/**
					 * 跳转自己软件内的web页面 参数url
					 */
					case 4000:
						String post_url = wvdo.getUrl();
						JSONObject json4000 = new JSONObject();
						json4000.put(UriParam.urlKey, "" + post_url);
						if (webViewParser != null) {
							webViewParser.jump(UriPath.webviewPath, json4000);
						}
						return false;

					// Unknown codes get only the share handling already done and end with return
					// true.
					default:
						break;
					}
				} else if (strs[0].equals("failure")) {
					// Failure payloads are read with org.json; a missing code becomes 0 and a
					// missing message an empty string, which shows no toast.
					json = java.net.URLDecoder.decode(strs[1]);

					JSONObject jsonObject = new JSONObject(json);
					int code = jsonObject.has("code") ? jsonObject
							.getInt("code") : 0;
					String message = jsonObject.has("message") ? jsonObject
							.getString("message") : "";
					if (!StringUtils.isEmpty(message)) {
						ToastUtils.show(act, message);
					}
					// code为3到7、12、13时跳转登录并关闭当前页面
					switch (code) {
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 12:
					case 13:
						if (webViewParser != null) {
							webViewParser.jump(UriPath.loginPath);
						}
						mContext.finish();
						break;
					}
					// 1009 is not among the login codes, so it only posts event 2; every failure
					// payload ends by returning false.
					if (code == 1009) {
						EventBus.getDefault().post(new WebViewEvent(2));
						return false;
					}
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Steps back first, then calls the registered listener if there is one; exceptions are printed
	 * and true is returned in every case.
	 */
	private boolean handleShare(Activity act, WebViewDO wvdo) {
		try {
			// handleShareBack 每個都調，所以這總先handleShareBack
			handleShareBack(wvdo.getB_count());
			if (WebViewController.getInstance().getWebViewListener() != null) {
				WebViewController.getInstance()
						.getWebViewListener().handleShare(act, wvdo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/*
	 * 根据b_count回退webview历史，无法再回退时关闭当前页面
	 */
	private void handleShareBack(int b_count) {
		// Zero or negative counts do nothing; each pass goes back one entry while history allows
		// and finishes the context otherwise, so with b_count 3 and one history entry the first
		// pass goes back and the next two each call finish.
		if (b_count > 0) {
			// 一直返回
			for (int i = 0; i < b_count; i++) {
				if (mWebview != null && mWebview.canGoBack()) {
					mWebview.goBack();
				} else {
					mContext.finish();
				}
			}
		}
	}
	
    /**
	 * 淘宝中的订单详情不能用时进行拦截，构造h5单独的订单详情
	 * 
	 * @param treeNode
	 * 			淘宝的订单链接
	 * @return 是否是淘宝订单详情链接
	 * 
	 */
	private boolean filterTaobaoOrderDetailUrl(String treeNode) {
		// Both "?ttid=" and "?orderId=" must appear; index starts at the URL's end, so the id runs
		// to the next "&" or to the end, e.g. ...?ttid=a?orderId=123&x=1 yields 123.
		int index = treeNode.length();
		boolean isOrderDetainOf = false;
		//判断是否是淘宝订单链接
		if(treeNode.contains("?ttid=")&&treeNode.contains("?orderId=")){
			int begin_orderId = treeNode.indexOf("?orderId=") + "?orderId=".length();
			int end_orderId = treeNode.indexOf("&",begin_orderId);
			if(end_orderId != -1){
				index = end_orderId;
			}
			// An empty id, when "?orderId=" is followed directly by "&" or ends the URL, loads
			// nothing, yet the URL still counts as an order link and true is returned.
			if(index>begin_orderId){
				String resuleOf = getTaoBaoOrderDetailUrl(treeNode.substring(begin_orderId, index));
				if (mWebview != null) {
					mWebview.loadUrl(resuleOf);
				}
			}
			isOrderDetainOf = true;
		}
		return isOrderDetainOf;
	}
	
	/**
	 * 获取淘宝订单详情页的链接地址
	 * 
	 * @param orderId
	 * 			淘宝订单
	 * @return 构造h5的淘宝订单的详情页面链接地址
	 * 
	 */
	private String getTaoBaoOrderDetailUrl(String orderId){
		//跳转到订单详情页面
		String resultTemp = "http://h5.m.taobao.com/awp/mtb/mtb.htm#!/awp/mtb/odetail.htm?orderId=";
		// The order id is appended as is after the fixed detail-page prefix, followed by the
		// archive=0 parameter.
		resultTemp += orderId;
		resultTemp += "&archive=0";
		return resultTemp;
	}
	

}
