/*
 * Rewrites request URLs so that configured paths are sent to a replacement host. loadHostList
 * builds a map from "/"+path to host out of a JSON array stored in preferences. putHost adds
 * single entries at runtime. switchHost finds the first key contained anywhere in the URL and
 * rebuilds the URL as the new host plus the original path and query. The map is built lazily on
 * first use, and reloadHostList rebuilds it wholesale, which discards entries added through
 * putHost.
 */
package com.oblatia.ecobase.manager;

import android.net.Uri;
import android.text.TextUtils;

import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 接口域名替换
 */
public class ApiSwitchManager {
    /**
     * Static and shared through the singleton. It is null until the first load and a LinkedHashMap
     * afterwards, so switchHost tests keys in insertion order.
     */
    private static  HashMap<String, String> hostMap;

    private static class Instatnce {
        public static ApiSwitchManager instance = new ApiSwitchManager();
    }

    public static ApiSwitchManager getInstance() {
        return Instatnce.instance;
    }

    private ApiSwitchManager() {
    }

    private synchronized void loadHostList() {
        // The map is replaced before parsing, so empty or unparsable config leaves an empty map
        // rather than null.
        hostMap = new LinkedHashMap<>();
        try {
            String hostListStr = EcoSPHepler.getShareInstance().getString("yzj_api_host_list","");
            if(StringUtils.isEmpty(hostListStr))return;
            JSONArray hostList = new JSONArray(hostListStr);
            int length=hostList.length();
             if(length>0){
                 for (int i = 0; i <length ; i++) {
                     try {
                         JSONObject host = hostList.getJSONObject(i);
                         String pathUrl = host.optString("path_url","");
                         String hostUrl = host.optString("host_url","");
                         // Entries missing either field are skipped without stopping the loop, and
                         // a malformed element is only logged by the inner catch.
                         if (TextUtils.isEmpty(pathUrl)  || TextUtils.isEmpty(hostUrl)) continue;
                          // Keys get a leading slash, so {"path_url":"api/v1","host_url":"H"} is
                          // stored as "/api/v1" mapped to "H".
                          String sb = "/" + pathUrl;
                         hostMap.put(sb,hostUrl);
                     } catch (JSONException e) {
                         LogUtils.logException("Exception", e);
                     }
                 }
             }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    public synchronized void putHost(String pathUrl,String host) {
        if (TextUtils.isEmpty(pathUrl)  || TextUtils.isEmpty(host)) return;
        if (hostMap == null) {
            loadHostList();
        }
        // Normalises the key to the same leading-slash form that loadHostList uses, so both
        // sources match alike.
        if (!pathUrl.startsWith("/"))
            pathUrl ="/" + pathUrl;
        if (hostMap != null) {
            hostMap.put(pathUrl, host);
        }
    }

    public synchronized String switchHost(String oldurl) {
        // The whole rewrite is gated by a boolean preference; when it is off, URLs pass through
        // untouched and the map is never loaded.
        if(!EcoSPHepler.getShareInstance().getBoolean("yzj_api_host_config",false)){
            return oldurl;
        }

        if (TextUtils.isEmpty(oldurl)) return oldurl;

        if (hostMap == null) {
            loadHostList();
        }
        Uri oldUri = Uri.parse(oldurl);
        String path = oldUri.getPath();
        String newHost = null;
        if (hostMap.size() > 0) {
            for (String pathUrl : hostMap.keySet()) {
                // Matching is a substring test on the full URL, not only its path, and the first
                // hit in insertion order wins.
                if(oldurl.contains(pathUrl)){
                    newHost = hostMap.get(pathUrl);
                    break;
                }
            }
        }
        if(TextUtils.isEmpty(newHost)){
            return oldurl;
        }else {
            String q = oldUri.getQuery();
            if (q == null) {
                return newHost + path;
            }
            return  newHost+path+"?"+q;
        }
    }

    /**
     * Not synchronized itself, but loadHostList is, so a reload waits for any switch in progress.
     */
    public void reloadHostList(){
        loadHostList();
    }
}
