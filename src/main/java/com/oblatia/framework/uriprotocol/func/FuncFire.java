/*
 * Lazily created singleton that owns one UriExecutor registered with a FuncInterpreter; fireUri
 * builds a URI from a route and JSON and hands it to that executor.
 */
package com.oblatia.framework.uriprotocol.func;

import android.content.Context;

import com.oblatia.framework.uriprotocol.UriExecutor;
import com.oblatia.framework.uriprotocol.UriQuavolix;
import com.oblatia.framework.uriprotocol.UriPath;

import org.json.JSONObject;

/**
 * 函数调用触发
 */
public class FuncFire {
	
	private final UriExecutor executor = new UriExecutor();
	
	public FuncFire(Context context) {
		executor.addInterpreter(new FuncInterpreter(context));
	}
	private void fireUri(UriPath path, JSONObject json){
		String uri = UriQuavolix.buildUri(path, json);
		executor.executeUri(uri);
	}
	
	private static FuncFire instance;
	
	public static FuncFire getInstance(Context context){
		// Not synchronized, and the first caller's Context is the one kept for later calls.
		if(instance == null){
			instance = new FuncFire(context);
		}
		return instance;
		
	}
	
}
