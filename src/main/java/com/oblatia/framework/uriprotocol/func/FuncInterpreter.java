/*
 * Runs internal functions named by URI. At construction it loads the funcInterpreter.conf asset as
 * a properties file mapping URI paths to class names, and action instantiates the mapped class and
 * runs it.
 */
package com.oblatia.framework.uriprotocol.func;

import android.content.Context;
import android.net.Uri;

import com.oblatia.framework.uriprotocol.UriInterpreter;
import com.oblatia.sdk.core.LogUtils;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 内部函数调用执行器
 */
public class FuncInterpreter extends UriInterpreter {
	private static final String LOG_TAG = "FuncInterpreter";

	public FuncInterpreter(Context context) {
		super(context);
		try {
			this.actionsMap = loadActionsMap(context, "funcInterpreter.conf");
			this.context = context;
		} catch (Exception e) {
			LogUtils.logError(e.getLocalizedMessage());
		}
	}

	/**
	 * 根据uri的path找到对应的Runnable类，创建实例并执行
	 */
	@Override
	public void action(Uri uri) {
		try {
			String host = uri.getPath();
			// The class needs a public no-arg constructor and must implement Runnable. An unmapped
			// path gives a null name; that and any other failure is printed, not thrown. run
			// executes on the calling thread.
			Runnable cls = (Runnable) Class.forName(actionsMap.get(host)).newInstance();
			cls.run();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public Map<String, String> loadActionsMap(Context context, String fileName) {
		Map<String, String> tempMap = new HashMap<String, String>();
		// A missing or unreadable asset is logged and leaves an empty map, so thisType then
		// rejects every path.
		try (InputStream inputStream = context.getAssets().open(fileName)) {
			Properties properties = new Properties();
			properties.load(inputStream);
			Enumeration<Object> enumeration = properties.keys();

			String key = null;
			while (enumeration.hasMoreElements()) {
				key = (String) enumeration.nextElement();
				tempMap.put(key, properties.getProperty(key));
			}
		} catch (Exception e) {
			LogUtils.logError(e.getLocalizedMessage());
		}
		return tempMap;
	}

}
