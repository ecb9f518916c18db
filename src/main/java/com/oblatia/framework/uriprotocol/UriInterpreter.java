/*
 * Base for interpreters that map an app URI's path to an action: subclasses fill actionsMap and
 * implement action, and thisType decides whether a URI belongs to them. A static block runs once
 * when the class loads and picks this app's own scheme and the other apps' schemes from the app
 * code that BeanManager reports. getParamMap turns the query into a map whose values are
 * Base64-decoded. The public key constants name the Intent extra and the JSON fields that UriParam
 * reads back.
 */
package com.oblatia.framework.uriprotocol;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 程序内部对使用Url来映射一个方法的解释并执行的抽象类
 */
@Deprecated
public abstract class UriInterpreter {
	/**
	 * Keys are URI paths as Uri.getPath returns them, with a leading slash, and thisType matches
	 * them case-sensitively.
	 */
	protected Map<String, String> actionsMap;
	protected Context context;
	private static final String TAG = "UriInterpreter";
	public static String ENCODING = "UTF-8";
	public static List<String> appInScheme = new ArrayList<String>();
	public static List<String> appOutScheme = new ArrayList<String>();
	public static final String APP_SCHEME = "oblatia";
	public static final String[] App_Out_scheme = {"quavolix.yuer","quavolix.youzijie","quavolix.yunqi"};
	
	// 根据当前应用类型决定本应用及其他应用的scheme
	static {
		// Each app code adds one scheme to appInScheme and three to appOutScheme; a code other
		// than 0, 1, 2, 5 or 7 leaves both lists empty, so only schemes containing "oblatia" pass
		// thisType.
		if (BeanManager.getUtilSaver().getWhatAppString().equals("0")||BeanManager.getUtilSaver().getWhatAppString().equals("1")){
			appInScheme.add("quavolix.linggan");
			appOutScheme.add("quavolix.yunqi");
			appOutScheme.add("quavolix.youzijie");
			appOutScheme.add("quavolix.yuer");
		}
		
		if (BeanManager.getUtilSaver().getWhatAppString().equals("2")){
			appInScheme.add("quavolix.yunqi");
			appOutScheme.add("quavolix.linggan");
			appOutScheme.add("quavolix.youzijie");
			appOutScheme.add("quavolix.yuer");
		}
		
		if (BeanManager.getUtilSaver().getWhatAppString().equals("5")){
			appInScheme.add("quavolix.yuer");
			appOutScheme.add("quavolix.linggan");
			appOutScheme.add("quavolix.youzijie");
			appOutScheme.add("quavolix.yunqi");
		}
		
		if (BeanManager.getUtilSaver().getWhatAppString().equals("7")){
			appInScheme.add("quavolix.youzijie");
			appOutScheme.add("quavolix.linggan");
			appOutScheme.add("quavolix.yuer");
			appOutScheme.add("quavolix.yunqi");
		}
	}

	
	public UriInterpreter(Context context) {
		this.context = context;
	}

	
	abstract public void action(Uri uri); // 抽象方法，这个抽象方法被用于执行各使用子类分别定义的方法的内容

	public Map<String, String> getActionsMap() {
		return actionsMap;
	}
	
	
	/**
	 * 判断是不是本模块中的类型
	 */
	protected boolean thisType(Uri uri) {
		if (uri == null){
			return false;
		}
		String host = uri.getHost();
		String scheme = uri.getScheme();
		String path = uri.getPath();
		String query = uri.getQuery();
		LogUtils.log(TAG," Get uri: "+uri.toString());
		LogUtils.log(TAG, "param:"+getParamMap(uri).toString());
		if (scheme == null || scheme.trim().equals("")) {
			return false;
		}
		// The check uses contains, not equals, so any scheme holding "oblatia" or an in-app scheme
		// as a substring is accepted.
		if(!scheme.contains(APP_SCHEME)){
			for (int i=0; i < appInScheme.size(); i++) {
				if (scheme.contains(appInScheme.get(i))) {
					return actionsMap.containsKey(path);
				}
			}
			return false;
		}
		return actionsMap.containsKey(path);
	}
	
	@TargetApi(8)
	public static String base64UrlDecode(String base64str) {
		// The standard alphabet is rewritten into the URL-safe one and padding is dropped, so
		// "a+b/" and "a-b_" style input decode alike. Invalid input throws
		// IllegalArgumentException, and text stays null if ENCODING is unsupported.
		base64str = base64str.replace("/", "_").replace("+", "-").replace("=", "");
		byte[] data = Base64.decode(base64str, Base64.URL_SAFE);
		String text = null;
		try {
			text = new String(data, ENCODING);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return text;
	}
	
	
	
	public static Map<String, String> getParamMap (Uri uri){
		Map<String, String> map = new LinkedHashMap<String, String>();
		try {
			String query = uri.getQuery();
			if (!StringUtils.isEmpty(query)) {
				// Keys are URL-decoded, but values are only Base64-decoded. Entries keep query
				// order, and a repeated key keeps its last value. A null uri or an empty query
				// yields an empty map.
				String[] p = query.split("&");
				for (String s : p) {
					// A pair with no "=" or with a value that is not Base64 is skipped.
					int index = s.indexOf("=");
					if (index < 0)
						continue;
					try {
						map.put(URLDecoder.decode(s.substring(0, index), "UTF-8"), base64UrlDecode(s.substring(index + 1)));
					} catch (IllegalArgumentException e) {
						LogUtils.logError(e.getLocalizedMessage());
					}
				}
			}
		} catch (Exception e) {
			LogUtils.logError(e.getLocalizedMessage());
		}
		return  map;
	}
	
	public static final String URI_CALL_PARAM = "uri-call-param";
	public static final String URI_CALL_PATH = "uri-call-path";
	public static final String PARAMS_KEY = "params";
	public static final String OTHER_KEY = "info";
	
	
	
}
