/*
 * Keeps a domain-to-IP table for HTTP DNS. The table is first filled from a persisted list read in
 * the background, and later replaced by updateModels or by a JSON file through loadFromFile.
 * models holds the HttpDnsModel list, and domainIpMap is rebuilt from it on every change; each
 * domain maps to an IP string that may list several IPs separated by commas. resolveIp looks a
 * domain up and picks one of those IPs at random, getDomainByIp goes the other way, and getHost2,
 * replaceSubstring and replaceDomainWithIp help rewrite a URL's host. onCacheReady is an empty
 * hook run on the main thread once cached or file data has been applied.
 */
package com.oblatia.framework.biz.httpdns;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.oblatia.framework.httpdns.HttpDnsModel;
import com.oblatia.framework.io.FastPersistenceDAO;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpDnsCacheManager {

    private Context context;
    /**
     * Source for domainIpMap; every shown write updates both together, and a later model with the
     * same domain overwrites an earlier one in the map.
     */
    private List<HttpDnsModel> models = new ArrayList<>();
    private HashMap<String, String> domainIpMap = new HashMap<>();
    /**
     * Set once updateModels has run, so the initial cache load does not replace newer data.
     */
    private volatile boolean modelsUpdated = false;

    private static final String cacheFileName = "http-dns-data-file";
    private static final String logTag = "HttpDnsCacheManager";

    public HttpDnsCacheManager(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        try {
            if (models == null) {
                models = new ArrayList<>();
            }

            // The cached list is read off the main thread and the constructor returns before it is
            // applied, so resolveIp gives null until then.
            TaskInit task = new TaskInit();
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新所有解析域名
     *
     * @param models
     */
    public void updateModels(List<HttpDnsModel> models) {
        // Set first so that a TaskInit still reading the old cache drops its result instead of
        // overwriting this list, even when the list passed here is null or empty.
        modelsUpdated = true;
        try {
            if (models == null || models.size() == 0) {
                this.models.clear();
            } else {
                this.models.clear();
                this.models.addAll(models);
            }

            domainIpMap.clear();
            for (HttpDnsModel model : this.models) {
                domainIpMap.put(model.getDomain(), model.getIp());
            }

            // Persists under the same file name TaskInit reads, so the next construction starts
            // from this list; the cast holds because models is always an ArrayList here.
            FastPersistenceDAO.save(context, (Serializable) this.models, cacheFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据域名获取ip地址,域名地址不变.
     *
     * @param domain
     * @return
     */
    public String resolveIp(String domain) {
        String ip = null;
        if (models != null && !StringUtils.isEmpty(domain)) {
            if (domainIpMap == null || domainIpMap.size() == 0) {
                return ip;
            }
            ip = domainIpMap.get(domain);
            if (!StringUtils.isEmpty(ip) && ip.contains(",")) {
                String[] ips = ip.split(",");
                int randomIndex = randomIndex(ips.length);
                if (randomIndex >= 0 && randomIndex < ips.length) {
                    ip = ips[randomIndex];
                } else {
                    ip = ips[0];
                }
            }

        }

        return ip;
    }

    /**
     * 根据ip地址获取对应的域名
     *
     * @param ip
     * @return
     */
    public String getDomainByIp(String ip) {
        // Falls back to the input itself, so a host that is not a cached IP comes back unchanged.
        String resultDomain = ip;
        if (models != null && !StringUtils.isEmpty(ip) && domainIpMap != null && domainIpMap.size() != 0) {
            for (Map.Entry<String, String> item : domainIpMap.entrySet()) {
                String domain = item.getKey();
                String ips = item.getValue();
                if (ips != null && ("," + ips + ",").contains("," + ip + ",")) {
                    resultDomain = domain;
                    break;
                }
            }
        }
        return resultDomain;
    }

    /**
     * ip数组中随机返回一个索引。
     *
     * @param size
     * @return
     */
    private int randomIndex(int size) {
        int random = 0;
        try {
            random = new Random().nextInt(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return random;
    }

    public String getHost2(String originurl) {
        String host = null;
        try {
            String urlpath = originurl;
            if (!originurl.startsWith("http://") && !originurl.startsWith("https://")) {
                urlpath = "http://" + originurl;
            }
            Uri uri = Uri.parse(urlpath);

            host = uri.getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return host;
    }

    public String replaceSubstring(String originStr, String source, String target) {
        String result = null;
        if (originStr == null || source == null || target == null) {
            return result;
        }
        try {
            // Only the first occurrence, the host, is swapped; a path or query that contains the
            // host text stays as it is.
            int index = originStr.indexOf(source);
            result = index < 0 ? originStr : originStr.substring(0, index) + target + originStr.substring(index + source.length());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The url with the domain swapped for the domain's cached IP, or for fallbackIp while the
     * cache holds none for it; the url unchanged when neither is there.
     */
    public String replaceDomainWithIp(String url, String domain, String fallbackIp) {
        String ip = resolveIp(domain);
        if (StringUtils.isEmpty(ip)) {
            ip = fallbackIp;
        }
        // An empty domain is refused too, since indexOf("") is 0 and the IP would be put at the
        // front of the url.
        if (StringUtils.isEmpty(ip) || StringUtils.isEmpty(domain)) {
            return url;
        }
        return replaceSubstring(url, domain, ip);
    }

    public void loadFromFile(File file) {
        // A missing file clears the table and persists an empty list at once; an existing file is
        // parsed in the background and then applied through updateModels.
        if (file != null && file.exists()) {
            TaskSaveCache task = new TaskSaveCache(file);
            task.execute();
        } else {
            updateModels(null);
        }
    }

    /**
     * http dns 初始化完成方法重载
     *
     * @param context
     */
    public void onCacheReady(Context context) {

    }

    /**
     * 读取本地缓存的解析结果--异步操作
     */
    private class TaskInit extends AsyncTask<Void, Void, List<HttpDnsModel>> {

        @Override
        protected List<HttpDnsModel> doInBackground(Void... params) {
            List<HttpDnsModel> list = null;
            list = FastPersistenceDAO.getList(context, cacheFileName, HttpDnsModel.class);

            return list;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LogUtils.debug(logTag, "启动请求HTTDNS");
        }

        @Override
        protected void onPostExecute(List<HttpDnsModel> result) {
            super.onPostExecute(result);

            // Runs on the main thread; a null result, or an updateModels call made while reading,
            // leaves the table alone and skips onCacheReady.
            if (result != null && !modelsUpdated) {
                try {
                    models.clear();
                    models.addAll(result);

                    domainIpMap.clear();
                    for (HttpDnsModel model : models) {
                        domainIpMap.put(model.getDomain(), model.getIp());
                        LogUtils.debug(logTag, "域名:" + model.getDomain() + "-->ip:" + model.getIp());
                    }

                    onCacheReady(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Parses a file holding a JSON array of model objects on a worker thread, then applies the
     * list on the main thread.
     */
    private class TaskSaveCache extends AsyncTask<Void, Void, List<HttpDnsModel>> {
        private File cacheFile;

        public TaskSaveCache(File cacheFile) {
            this.cacheFile = cacheFile;
        }

        @Override
        protected List<HttpDnsModel> doInBackground(Void... params) {

            List<HttpDnsModel> list = null;
            try {
                list = new ArrayList<>();
                String json = FileUtils.readFile(cacheFile);
                LogUtils.debug(logTag, "文件内容:" + json);

                JSONArray array = new JSONArray(json);
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        HttpDnsModel model = new HttpDnsModel(obj);
                        list.add(model);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any read or parse failure yields null, which updateModels treats like an empty
                // array: the table is cleared and an empty list is saved.
                list = null;
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<HttpDnsModel> result) {
            super.onPostExecute(result);

            try {
                updateModels(result);
                // Runs after every file load, including one that failed and cleared the table.
                onCacheReady(context);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
