/*
 * Passes a scheme URL and its context unchanged to the global listener singleton, which does the
 * actual dispatch.
 */
package com.quavolix.eco.base;

import android.content.Context;

import com.quavolix.eco.globallistener.EcoUcoinGlobalListener;

/**
 * 将协议交给全局监听统一分发
 */
public class EcoSchemeParser {
	
	public static void dispatchScheme(Context activity, String url) {
		EcoUcoinGlobalListener.getInstance().handleUri(activity, url);
	}
	
}
