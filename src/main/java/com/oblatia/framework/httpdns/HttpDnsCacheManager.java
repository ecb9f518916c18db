/*
 * Reads a JSON array of host records from a file, turns each object into an HttpDnsModel, and
 * passes the list to applyCache. onCacheLoaded is called after that. loadFromFile does this on the
 * calling thread. TaskSaveCache does the same read as an AsyncTask, parsing in the background and
 * handing off in onPostExecute. extractHost and replaceString are standalone URL helpers, while
 * lookup, isValid, resolveHost and the two cache hooks return fixed results or do nothing, and no
 * method here adds to cacheList or hostCache.
 */
package com.oblatia.framework.httpdns;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.RandomUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class HttpDnsCacheManager {

    private Context context;
    private static final String TAG = "HttpDnsCacheManager";
    private final static String CACHE_KEY = "http-dns-key";
    private final static String CACHE_FILE_NAME = "httpdns-file";

    /**
     * Wrapped so that single add and get calls from different threads are serialized.
     */
    private List<HttpDnsModel> cacheList = Collections.synchronizedList(new ArrayList<HttpDnsModel>());
    private HashMap<String, String> hostCache = new HashMap<String, String>();


    public HttpDnsCacheManager(Context context) {
        this.context = context;
        initList();
    }

    /**
     * Returns 0 whenever RandomUtils throws, so callers get a number in either case.
     */
    private int randomValue(int range) {
        try {
            return RandomUtils.nextInt(range);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void initList() {
        try {
            if (cacheList == null) {
                cacheList = new ArrayList<HttpDnsModel>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String extractHost(String url) {
        try {
            if (StringUtils.isEmpty(url))
                return null;
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://" + url;
            Uri uri = Uri.parse(url);
            return uri.getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void loadFromFile(File file) {
        try {
            // A null or missing file still reaches applyCache, with null, but onCacheLoaded is not
            // called on this path.
            if (file == null || !file.exists()) {
                applyCache(null);
                return;
            }

            List<HttpDnsModel> list = new ArrayList<>();
            String content = FileUtils.readFile(file);
            LogUtils.i(TAG, "文件内容:" + content);
            // A read or JSON error jumps to the catch, so neither applyCache nor onCacheLoaded
            // runs and the exception is only printed.
            JSONArray jsonArray = new JSONArray(content);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HttpDnsModel httpDnsModel = new HttpDnsModel(jsonObject);
                    list.add(httpDnsModel);
                }
            }
            applyCache(list);
            onCacheLoaded(this.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the parse in doInBackground and delivers the list in onPostExecute. There is no null or
     * existence check on file. Any read or parse failure returns null, and onPostExecute then
     * passes that null to applyCache and still calls onCacheLoaded.
     */
    private class TaskSaveCache extends AsyncTask<Void, Void, List<HttpDnsModel>> {
        private File file;

        public TaskSaveCache(File file) {
            this.file = file;
        }

        @Override
        protected List<HttpDnsModel> doInBackground(Void... voids) {

            try {
                List<HttpDnsModel> list = new ArrayList<>();
                String content = FileUtils.readFile(file);
                LogUtils.i(TAG, "文件内容:" + content);
                JSONArray jsonArray = new JSONArray(content);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HttpDnsModel httpDnsModel = new HttpDnsModel(jsonObject);
                        list.add(httpDnsModel);
                    }
                }
                return list;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(List<HttpDnsModel> list) {
            super.onPostExecute(list);
            try {
                applyCache(list);
                onCacheLoaded(HttpDnsCacheManager.this.context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String replaceString(String targetUrl, String key, String replace) {

        if (targetUrl == null || key == null || replace == null)
            return null;

        try {
            return targetUrl.replace(key, replace);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public boolean isValid(String ip, String domain) {
        return false;
    }

    public String resolveHost(String url) {
        return url;
    }

    public String lookup(String domain) {
        return null;
    }

    /**
     * Hook called after a successful load. The list given to applyCache may be null.
     */
    public void onCacheLoaded(Context context) {
    }

    public void applyCache(List<HttpDnsModel> list) {
    }
}
