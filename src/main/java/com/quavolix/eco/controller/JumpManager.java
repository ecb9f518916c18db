/*
 * Routes an in-app protocol URL by its path. The React Native, classify and search-result paths
 * open local activities, and every other path is passed on to the global listener. Parameters come
 * from ParseUtils, either as a decoded JSON map or as a base64-encoded JSON body that
 * parseReactModel turns into a ReactModel with Gson.
 */
package com.quavolix.eco.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quavolix.eco.globallistener.EcoUcoinGlobalListener;
import com.oblatia.ecobase.model.ReactModel;
import com.quavolix.eco.search.SearchActivity;
import com.quavolix.eco.search.SearchResultActivity;
import com.quavolix.eco.ui.classify.SecondClassifyActivity;
import com.quavolix.eco.util.ParseUtils;

import java.util.Map;

public class JumpManager {
	private static final String REACT_SEARCH_MODULE = "Search";
	private static final String SEARCH_MODULE_NAME = "Search";

	/**
	 * 拦截电商协议并分发跳转
	 */
	public static void dispatchUrl(Context context, String url) {
        String path = ParseUtils.getPath2(url);
        if("/reactnative".equals(path)) {
            // ReactNative
            ReactModel reactModel;
            try {
                // A malformed JSON body is caught and treated like a missing model, so the URL
                // then leads to no navigation.
                reactModel = parseReactModel(url);
            } catch (JsonSyntaxException e) {
                reactModel = null;
            }
            if(reactModel != null) {
            	// Only the Search module is handled; any other module name also ends with no
            	// navigation.
            	if(JumpManager.REACT_SEARCH_MODULE.equals(reactModel.moduleName)) {
            		// 搜索页
            		Intent intent = new Intent(context, SearchActivity.class);
            		// FLAG_ACTIVITY_NEW_TASK lets startActivity work when the passed context is
            		// not an Activity; the other branches set it for the same reason.
            		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            		Bundle bundle = new Bundle();
            		// The whole model is passed as a Serializable extra under react_model.
            		bundle.putSerializable("react_model", reactModel);
            		intent.putExtras(bundle);
            		context.startActivity(intent);
            	}
            }
        } else if ("/sale/classify".equals(path)) {
            Map<String, String> params = ParseUtils.parseJsonParams(url);
            // 二级分类
            Intent intent = new Intent(context, SecondClassifyActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A key missing from the parsed map gives a null extra rather than an error.
            intent.putExtra("title", params.get("title"));
            intent.putExtra("category_id",
                    params.get("category_id"));
            context.startActivity(intent);
        } else if ("/sale/searchResults".equals(path)) {
            // 搜索结果
            Map<String, String> params = ParseUtils.parseJsonParams(url);
            Intent intent = new Intent(context,
                    SearchResultActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("keyword",
                    params.get("keyword"));
            context.startActivity(intent);
        } else {
        	// 走公共逻辑
            EcoUcoinGlobalListener.getInstance().handleUri(context, url);
        }
    }
	
	/**
	 * 解析协议中的ReactModel
	 */
	public static ReactModel parseReactModel(String url) {
		// The decoded string is parsed as JSON; a syntax error reaches the caller as a
		// JsonSyntaxException.
		String json = ParseUtils.decodeBase64Params(url);
        Gson gson = new Gson();
        return gson.fromJson(json, ReactModel.class);
	}
	
}
