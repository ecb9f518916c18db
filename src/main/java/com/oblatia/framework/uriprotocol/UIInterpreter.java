/*
 * Loads a table from URI paths to Activity class names from the asset uiInterpreter.conf. For each
 * URI it handles, it starts the named Activity with the path and the query parameters as extras.
 * The constructor fills actionsMap and context, both inherited from UriInterpreter, and action
 * reads them, so it depends on that load having worked.
 */
package com.oblatia.framework.uriprotocol;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.oblatia.sdk.core.LogUtils;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * 读取 uri配置文件
 *
 */
@Deprecated
public class UIInterpreter extends UriInterpreter{
    private static final String TAG = "UIInterpreter";

    @Override
    protected boolean thisType(Uri uri) {
        return super.thisType(uri);
    }

    public UIInterpreter(Context context){
        super(context);
        try {
            actionsMap = new HashMap<String,String>();
            Properties properties = new Properties();
            try (InputStream in = context.getAssets().open("uiInterpreter.conf")) {
                properties.load(in);
            }
            Enumeration<?> enu = properties.keys();
            while (enu.hasMoreElements()) {
                String key = (String) enu.nextElement();
                // Keys starting with DILUTIONS.SCHEME are skipped. For the others only the text
                // before the first "(" is kept, so a value like "a.b.Page(x)" maps to "a.b.Page".
                if(!key.trim().startsWith("DILUTIONS.SCHEME")){
                    String actionLine = properties.getProperty(key).trim();
                    String[] actionAndMethods =  actionLine.split("\\(");
                    String action = actionAndMethods[0];
                    actionsMap.put(key, action);
                }
            }
            // Assigned only when the asset opens and parses without an exception.
            this.context = context;
        } catch (Exception e) {
            LogUtils.logError(e.getLocalizedMessage());
        }
    }

    @Override
    public void action(Uri uri) {
        try {
            String path = uri.getPath(); //？前的路径
            Map<String,String> params = getParamMap(uri); //? 后的参数
            JSONObject jsonObject = new JSONObject(params);
            // The key is the URI path exactly as getPath returns it; a path missing from
            // actionsMap makes forName fail, and that is only logged.
            Class<?> cls = Class.forName(actionsMap.get(path));
            Intent intent = new Intent(context,cls );
            intent.putExtra("uri-call-path", path);
            // Readers such as UIInterpreterParam.getParamValue parse this extra as JSON and expect
            // a "params" entry holding JSON text.
            intent.putExtra("uri-call-param", jsonObject.toString());
            // NEW_TASK is required because context need not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.logTaggedError(TAG, e.getLocalizedMessage());
        }
    }


}
