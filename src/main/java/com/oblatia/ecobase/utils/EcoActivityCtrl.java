/*
 * Builds in-app URIs and opens them through EcoUriHelper, from one shared instance created on
 * first use. Parameters travel as one query value: a BaseProxyDo model or a JSON object is
 * serialized, Base64-encoded with Base64Encoder and appended as "?params=". openProxy joins
 * buildOblatiaUri to EcoUriHelper.openUri, and the Tae, web and channel sale-sign helpers fill a
 * proxy model and go through it. Other helpers open fixed, stored, entrance or title-bearing URIs
 * directly, and two start activities by class name with an explicit Intent.
 */
package com.oblatia.ecobase.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.oblatia.ecobase.constants.EcoScheme;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.proxy.model.BaseProxyDo;
import com.oblatia.ecobase.proxy.model.SaleChannelProxyDo;
import com.oblatia.ecobase.proxy.model.TaeWebProxyDo;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.util.Base64Encoder;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity 启动的统一实现解敢
 */

public class EcoActivityCtrl {

	public static int defaultEntrance = 3;
	//操作使用的gson
	private Gson gson;
	//单例模式实现
	private static EcoActivityCtrl instance = null;

	/**
	 * 私有构造
	 */
	private EcoActivityCtrl() {
		// initGson assigns the field itself, so its return value is not needed here.
		initGson();
	}

	/**
	 * 初始化gson数据
	 *
	 * @return 新创建的gson对象
	 */
	private Gson initGson() {
		//使用gsonbuilder
		GsonBuilder builder = new GsonBuilder();
		//不序列化 final、transient 以及 static 字段
		builder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
		// Gson also leaves out null fields by default, so unset proxy fields are missing from the
		// encoded params.
		gson = builder.create();
		return gson;
	}

	/**
	 * 获取单例实现
	 *
	 * @return 单例
	 */
	public static EcoActivityCtrl getInstance() {
		//当instance实例不存在时，new
		if (instance == null) {
			instance = new EcoActivityCtrl();
		}
		return instance;
	}

	/**
	 * 扔给指定跳转规则Generate(path),Scheme类型为meiyou
	 *
	 * @param path
	 * @param proxyDo
	 * @return String
	 */
	public String buildOblatiaUri(String path, BaseProxyDo proxyDo) {
		//拼接参数
		String params = buildParamsQuery(proxyDo);
		//返回meiyou类型的Generate(拼接path 以及参数（base64加密结果）)
		return "oblatia://" + path + params;
	}

	/**
	 * Build params query("?params=BASE64")
	 */
	public String buildParamsQuery(BaseProxyDo proxyDo) {
		//首先判断当前属性是否为空，为空返回空字符串
		if (proxyDo == null) {
			return "";
		}
		// A serialization failure also leaves this empty string, so the URI is built without
		// params.
		String result = "";
		try {
			//通过gson对数据进行序列化
			String json = getGson().toJson(proxyDo);
			//获取BASE64加密后的数据
			String base64 = Base64Encoder.encode(json);
			//返回"?params="+BASE64加密后的数据
			result = "?params=" + base64;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 当gson为空时重新创建
	 */
	public Gson getGson() {
		//首先判断当前是否为空，为空new一个对象返回，否则返回当前gson
		if (gson == null) {
			return initGson();
		}
		return gson;
	}

	/**
	 * 打开tae购物车页面
	 */
	public void openTaeCartPage(Context context, String title) {
		String url = "https://h5.m.taobao.com/mlapp/cart.html";
		openTaeWeb(context, url, title);
	}

	/**
	 * 打开tae订单页面
	 */
	public void openOrderList(Context context, String title) {
		String url = "https://h5.m.taobao.com/mlapp/olist.html";
		openTaeWeb(context, url, title);
	}

	public void openTaeWeb(Context context, String url, String title) {
		TaeWebProxyDo twpd = new TaeWebProxyDo(url);
		twpd.tltle = title;
		getInstance().openProxy(context, "/tae/stopen", twpd);
	}

	public void openSavedRedirect(Context context) {
		// Opens whatever URI was stored under youbi_redirect_url, using the framework context.
		String uri = EcoSPHepler.getShareInstance().getString4("youbi_redirect_url");
		EcoUriHelper.openUri(QuavolixFramework.getContext(), uri);

	}
	public void openSavedRedirectCopy(Context context) {
		String uri = EcoSPHepler.getShareInstance().getString4("youbi_redirect_url");
		EcoUriHelper.openUri(QuavolixFramework.getContext(), uri);

	}
	/**
	 * Build uri(Scheme: quavolix.youzijie)
	 *
	 * @param path
	 * @param proxyDo
	 * @return String
	 */
	public String buildYouziJieUri(String path, BaseProxyDo proxyDo) {
		return "quavolix.youzijie://" + path + buildParamsQuery(proxyDo);
	}

	public String buildSaleEntranceUri(String url, int entrance) {
		// Null params make buildEntranceQuery start from an empty map.
		return buildSaleEntranceWithParams(url, entrance, null);
	}

	public String buildSaleEntranceWithParams(String url, int entrance, Map<String, Object> params) {
		//跳转 SALE_ENTRANCE + "?params=" + Base64
		String baseUrl = "oblatia:///sale/entrance";
		// Every entrance URI targets this one path; the real destination travels inside params as
		// redirect_url.
		return baseUrl + buildEntranceQuery(url, entrance, params);
	}

	private static final String K_yzj_entrance = "yzj_entrance";

	private String buildEntranceQuery(String url, int entrance, Map<String, Object> params) {
		if (params == null) {
			params = new HashMap<>();
		}
		JSONObject json = new JSONObject();
		json.put("redirect_url", url);
		// The caller's map gains yzj_entrance, replacing any value it already held under that key.
		params.put(K_yzj_entrance, entrance);
		// Before encoding, the JSON has redirect_url set to url and entrance_source holding the
		// params plus yzj_entrance.
		json.put("entrance_source", new JSONObject(params));
		String baseUrl = "?params=";
		baseUrl += Base64Encoder.encode(json.toJSONString());
		return baseUrl;
	}

	/**
	 * 打开品牌
	 */
	public void openBrand(Context context) {
		//跳到我的 品牌页
		String url = "oblatia:///brand?params=eyJpc191c2VfcHJvdG9jb2wiOnRydWUsImlteV9zaGFyZSI6MSwidHlwZSI6Mn0";
		// Opened with the application context, whereas openProxy passes on the context it is
		// given.
		EcoUriHelper.openUri(context.getApplicationContext(), url);
	}

	/**
	 * 打开所有分类list
	 */
	public void openClassifyList(Context context) {
		//跳到我的 分类列表页，无参数
		String url = "oblatia:///sale/classifyList";
		EcoUriHelper.openUri(context.getApplicationContext(), url);
	}

	/**
	 * 打开商城首页
	 */
	public void openSaleHome(Context context) {
		String url = "oblatia:///sale/home";
		EcoUriHelper.openUri(context.getApplicationContext(), url);
	}

	/**
	 * 今日特卖，无底部tab、有返回按钮：the standalone sale home (SaleHomeActivity through /sale/home).
	 */
	public void jumpToTodaySaleNoTabHasBtn(Context context) {
		openSaleHome(context);
	}

	/**
	 * 今日特卖，无底部tab：the sale page that the sign entry hosts (SaleSignActivity, as the global
	 * jump types 35 and 72 open it).
	 */
	public void jumpToTodaySaleNoTab(Context context) {
		startByName(context, "com.oblatia.ecomain.ui.sale.SaleSignActivity", null);
	}

	/**
	 * 我的柚币：the U-coin page on its task tab (MyUCoinActivity, tab 0).
	 */
	public void jumpToUseUcoin(Context context) {
		Bundle extras = new Bundle();
		extras.putInt("tab", 0);
		startByName(context, "com.oblatia.ecomain.ui.ucoin.MyUCoinActivity", extras);
	}

	/** The front-end pages lie above ecobase, so they are started by class name. */
	private void startByName(Context context, String className, Bundle extras) {
		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), className);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// Required when the context is not an Activity, such as an application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 打开商城签到,定义为渠道跳转
	 *
	 */
	public void openSaleSign(Context context, String source, int sourceId, int sourceType) {

		SaleChannelProxyDo scpd = new SaleChannelProxyDo();
		scpd.channel_name = source;
		scpd.channel_id = sourceId;
		scpd.channel_type = sourceType;

		openProxy(context, "/sale/sign", scpd);
	}

	/**
	 * 打开商城签到,定义为默认跳转，entrance定义为2
	 *
	 */
	public void openSaleSignDefault(Context context) {
		String url = buildSaleSignUri(2);
		EcoUriHelper.openUri(context.getApplicationContext(), url);
	}

	/**
	 * 打开 EcoScheme 中定义的固定跳转地址
	 */
	public void openSchemeUri(Context context) {
		// SCHEME_URI is opened as it stands, with no params added.
		EcoUriHelper.openUri(context.getApplicationContext(), EcoScheme.SCHEME_URI);
	}

	public String buildSaleSignUri(int entrance) {
		String url = "oblatia:///sale/sign";
		return buildSaleEntranceWithParams(url, entrance, null);
	}

	/**
	 * 通用 跳转
	 *
	 * @param context 上下文
	 * @param path    跳转path(Generate通过buildOblatiaUri(String path, BaseProxyDo proxyDo)实现)
	 * @param data    跳转参数(BaseProxyDo以及其子类)
	 */
	public void openProxy(Context context, String path, BaseProxyDo data) {
		String scheme = buildOblatiaUri(path, data);
		EcoUriHelper.openUri(context, scheme);
	}
    public void openWebWithJs(Context context,String url,String jsJsson) {
        TaeWebProxyDo twpd = new TaeWebProxyDo();
        twpd.url = url;
        twpd.web_jjss = jsJsson;
        getInstance().openProxy(context, "/ebweb", twpd);
    }
	public void openWeb(Context context, String url) {
        // A null jsJsson leaves web_jjss out of the params JSON, since Gson drops null fields.
        openWebWithJs(context,url,null);
	}
	/**
	 * 打开订单页面
	 *
	 * @param context
	 */
	public void openOrder(Context context, String title) {
		String path = "oblatia:///my/order" + buildTitleQuery(title);
        EcoUriHelper.openUri(context, path);
	}
    /**
     * 打开tae订单页面
     *
     * @param context
     */
    public void openTaeOrder(Context context, String title) {
        String path = "oblatia:///tae/my/order" + buildTitleQuery(title);
        EcoUriHelper.openUri(context,path);
    }

    /**
     * build title 参数
     *
     * @return
     */
    public String buildTitleQuery(String title) {
        //判断title是否为空，是空则，title为""
        if (TextUtils.isEmpty(title)) {
            // Mapping null to "" keeps tltle in the JSON, because Gson would leave out a null
            // field.
            title = "";
        }
        String params = "";
        try {
            //通过baseProxyDO实现，序列化
            BaseProxyDo baseProxyDo = new BaseProxyDo();
            baseProxyDo.tltle = title;
            params = "?params=" + Base64Encoder.encode(getGson().toJson(baseProxyDo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An encoding failure returns "", so the path opens without a query.
        return params;
    }



	/**
	 * 打开购物车页面
	 *
	 * @param context
	 */
	public void openCart(Context context, String title) {
		String path = "oblatia:///my/cart" + buildTitleQuery(title);
        EcoUriHelper.openUri(context, path);
	}
	/**
	 * 打开tae购物车页面
	 *
	 * @param context
	 */
	public void openTaeCart(Context context, String title) {
		String path = "oblatia:///tae/my/cart" + buildTitleQuery(title);
        EcoUriHelper.openUri(context, path);
	}
	public void openTaeWebUrl(Context context, String url) {
		TaeWebProxyDo twpd = new TaeWebProxyDo();
		twpd.url = url;
		// Uses /tae/web rather than openTaeWeb's /tae/stopen, and sets no title.
		getInstance().openProxy(context, "/tae/web", twpd);
	}

}
