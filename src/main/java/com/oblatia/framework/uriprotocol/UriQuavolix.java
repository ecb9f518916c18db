package com.oblatia.framework.uriprotocol;

import org.json.JSONObject;

public class UriQuavolix {
	/**
	 * 构建一个uri
	 * @param json 参数如要动态传入需要自行嵌套，具体参照构建方式
	 */
	public static String buildUri(String path,JSONObject json){
		StringBuilder sb = new StringBuilder();
		sb.append("oblatia://").append("quavolix").append("/").append(path).append("?").append(buildParams(json));
		return sb.toString();
	}
	/**
	 * 构建一个不带参数的uri
	 */
	public static String buildUri(String path){
		return buildUri(path, null);
	}
	public static String buildUri(UriPath path, JSONObject json){
		return buildUri(path.path, json);
	}
	
	private static String buildParams(JSONObject json) {
		if(json == null){
			// With no JSON the query is empty, so buildUri("home") returns a string ending in
			// "home?" with a bare question mark.
			return "";
		}
		return UriInterpreter.PARAMS_KEY+"="+UIInterpreterParam.encodeBase64(json.toString());
	}
	
	
}
