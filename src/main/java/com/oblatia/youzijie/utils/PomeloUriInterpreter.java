/*
 * Turns URIs into tab-switch requests for MainManager. The constructor first injects its fields
 * through PSDagger, then loads a path-to-fragment-name table from a properties asset into
 * actionsMap. action looks up the URI path in that table, serialises the query parameters to JSON
 * and passes both in a TabConfigDO to MainManager.handleTabConfig. Injection comes first so that
 * mainManager is set before any action call.
 */
package com.oblatia.youzijie.utils;

import android.content.Context;
import android.net.Uri;

import com.oblatia.framework.uriprotocol.UriInterpreter;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.youzijie.common.app.PSDagger;
import com.oblatia.youzijie.data.TabConfigDO;
import com.oblatia.youzijie.manager.MainManager;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.inject.Inject;

import org.json.JSONObject;

public class PomeloUriInterpreter extends UriInterpreter {
    @Inject
    MainManager mainManager;

    public PomeloUriInterpreter(Context context){
        super(context);
        PSDagger.getInstance().inject(this);
        try {
            // Maps URI paths to fragment names, read from the bundled config
            actionsMap = new HashMap<String, String>();
            InputStream is = context.getAssets().open("fantasyTab.conf");
            Properties p = new Properties();
            try {
                p.load(is);
            } finally {
                // Closing in finally releases the asset stream even when load throws. The
                // exception still reaches the outer catch, where it is only logged, so
                // construction completes with an empty table.
                is.close();
            }
            Enumeration<Object> enumeration = p.keys();
            String key;
            String value;

            while (enumeration.hasMoreElements()) {
                key = (String) enumeration.nextElement();
                value = p.getProperty(key);
                actionsMap.put(key, value);
            }
            this.context = context;
        } catch (Exception e) {
            LogUtils.error(e.getLocalizedMessage());
        }
    }


    @Override
    public void action(Uri uri) {
        TabConfigDO tcdo = new TabConfigDO();
        try {
            String path = uri.getPath();
            Map<String, String> params = getParamMap(uri);
            JSONObject paramsJo = new JSONObject(params);
            // A path with no entry in the table gives a null fragment name.
            tcdo.setFragmentName(actionsMap.get(path));
            tcdo.setParam(paramsJo.toString());
        } catch (Exception e) {
            LogUtils.error(e.getLocalizedMessage());
        } finally {
            // handleTabConfig is called even when parsing failed, with whatever fields were set
            // before the exception.
            mainManager.handleTabConfig(tcdo);
        }
    }
}
