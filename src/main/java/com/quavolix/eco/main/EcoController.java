/*
 * Gives UI code one entry point for shopping features. Page navigation goes through a single
 * WebViewParser, which is pointed at the calling Activity with updateUI before each parseUri.
 * Coin, popup, tab and floating-view calls are forwarded to the EcoEventDispatcher singleton, and
 * account values come from BeanManager. getInstance keeps the Context of its first call, and that
 * Context is used for all later context-based lookups. The shop-finish hint is stored under one
 * file-store key and falls back to a string resource.
 */
package com.quavolix.eco.main;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.velmefen.supportlib.BeanManager;
import com.quavolix.eco.R;
import com.quavolix.eco.ecotae.AliTaeUtil;
import com.quavolix.eco.event.EcoEventDispatcher;
import com.oblatia.app.common.model.BaseLoginListener;
import com.oblatia.app.common.model.O2OUCoinModel;
import com.oblatia.framework.biz.ui.webview.WebViewParser;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

public class EcoController {
	private static EcoController instance;
	private Context context;
	private WebViewParser webViewParser;
	
	public EcoController(Context context ){
		this.context = context;
		// The parser starts with null UI arguments. Every navigation method calls updateUI with
		// its Activity before parseUri.
		webViewParser = new WebViewParser(context, null, null, null);
	}

	public void openTaobaoUrl(Context context, String taobaoUrl) {
		// A pid stored under "taokepid" takes priority. When it is null or empty, the secondary
		// pid for the current app type is used instead.
		String pid = Pref.getString("taokepid", context);
		AliTaeUtil.init(context, TextUtils.isEmpty(pid)?EcoConstant.getSecondaryPid():pid , taobaoUrl);
	}

    public void openUrl(Activity context, String url) {
        if (webViewParser != null) {
            // The parser is shared by every caller, so it is re-bound to this Activity before the
            // URL is parsed.
            webViewParser.updateUI(context, null, null, null);
            webViewParser.parseUri(url);
        }
    }

	public static EcoController getInstance(Context context) {
		// Created lazily: the first caller's Context is stored, and later calls ignore the Context
		// they pass.
		if (instance == null) {
			instance = new EcoController(context);
		}
		return instance;
	}
	
	public void openLoginPage(Activity activity,BaseLoginListener loginListener) {
		if (webViewParser != null) {
			webViewParser.updateUI(activity, null, null, null);
			// An empty JSON object gives a login URI with no parameters. The loginListener
			// argument is not used.
			JSONObject jsonObject = new JSONObject();
			String uri = UIInterpreterParam.getUri(UIInterpreterParam.UIPath.LOGIN, jsonObject);
			webViewParser.parseUri(uri);
		}
	}
	
	public boolean hasUnreadCoins(){
		// True only for a positive unread count from BeanManager for the stored Context.
		if (BeanManager.getInstance().getUnreadCoinCount(context) > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 设置悬浮窗是否显示
	 * @param visible
	 */
	public void setFloatingVisible(Activity activity,boolean visible) {
	}
	
	
	/**
	 * 用于圆形控件展示加载图片
	 * @param imageView
	 */
	public void showCoinView(Activity activity,RoundedImageView imageView) {
		EcoEventDispatcher.getInstance().loadRoundedImage(activity, imageView);
	}
	
	
	public String getCoinText() {
        return EcoEventDispatcher.getInstance().getEcoText(context);
	}
	
	public int getCoinCount() {
	   return EcoEventDispatcher.getInstance().getTabIndex();
	}
	
	/**
	 * 设置浮动控件
	 * @param activity
	 * @param bind
	 */
	public void showFloatView(Activity activity,View bind) {
		EcoEventDispatcher.getInstance().bindView(activity, bind);
	}
	
	public O2OUCoinModel getCoinModel(){
		return EcoEventDispatcher.getInstance().getCoinModel(context);
	}
	
	public O2OUCoinModel getCoinTaskModel(){
		return EcoEventDispatcher.getInstance().getOtherCoinModel(context);
	}
	
	public int getDailyCoinCount(){
		return EcoEventDispatcher.getInstance().getCoinCount(context);
	}
	
	public int getTotalCoinCount(){
		return EcoEventDispatcher.getInstance().getPointCount(context);
	}
	
	public boolean handleEvent(Activity activity,String uri){
		return EcoEventDispatcher.getInstance().canHandleUrl(activity, uri);
	}
	
	public void onEventCode(Activity activity, int eventCode){
		EcoEventDispatcher.getInstance().switchTab(activity, eventCode);
	}
	
	public Object getEventData(){
		return EcoEventDispatcher.getInstance().getExtra(context);
	}
	
	public void updateCoinCount(int coinCount){
		EcoEventDispatcher.getInstance().handleEvent(context, coinCount);
	}
	
	public boolean isEcoEnabled(){
		return EcoEventDispatcher.getInstance().isEnabled(context);
	}
	
	public void openUcoinTask(Activity activity){
		if (webViewParser != null) {
			webViewParser.updateUI(activity, null, null, null);
			JSONObject jsonObject = new JSONObject();
			// Built like the login URI, but with the UCOIN_TASK path and no parameters.
			String uri = UIInterpreterParam.getUri(UIInterpreterParam.UIPath.UCOIN_TASK, jsonObject);
			webViewParser.parseUri(uri);
		}
	}
	
	public void showEventPopup(Activity activity,int status, String url, String popup, int timeNum, String cacheNum, int difficultyLevel){
		// Passes every argument through unchanged; this class does not check any of them.
		EcoEventDispatcher.getInstance().dispatchEvent(activity, status, url, popup, timeNum, cacheNum, difficultyLevel);
	}
	
	public String getUserAccount() {
		return BeanManager.getInstance().getUserAccount(context);
	}
	
	public String getUserEmail() {
		return BeanManager.getInstance().getUserEmail(context);
	}
	
	public String getShopFinishHint(Context context){
		String hint = FileStoreProxy.getValue("today_new_shop_finish_hint", null);
		// Uses the stored hint unless StringUtils.isNull rejects it, and then falls back to the
		// packaged string. The context argument, not the stored field, resolves the resource.
		return StringUtils.isNull(hint) ? context.getString(R.string.today_new_shop_finish_hint) : hint;
	}
	
	public void saveShopFinishHint(String hint){
		// Values that StringUtils.isNull rejects are not written, so a hint saved earlier is never
		// replaced by one.
		if(!StringUtils.isNull(hint)) FileStoreProxy.setValue("today_new_shop_finish_hint", hint);
	}
}
