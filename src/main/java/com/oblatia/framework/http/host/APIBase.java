package com.oblatia.framework.http.host;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.DomainManager;
import com.oblatia.framework.io.FastPersistenceDAO;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class APIBase {

    private static final String TAG = "APIBase";

    private String hostKey;
    private String path;
    private int method;

    @Deprecated
    public APIBase(String path, int method) {
        // An empty host key makes getUrl return the path as it is.
        this.hostKey = "";
        this.path = path;
        this.method = method;
    }

    public APIBase(String hostKey, String path, int method) {
        this.hostKey = hostKey;
        this.path = path;
        this.method = method;
    }

    public int getMethod() {
        return method;
    }

    /**
     * 返回请求的地址
     */
    public String getUrl() {
        if (TextUtils.isEmpty(hostKey)) {
            return path;
        }
        String urlHost = HostConfig.hostMap.get(hostKey);
        if (StringUtils.isNull(urlHost)) {
            // 对于可能存在http开头相关的支持
            if (hostKey.startsWith("http://")) {
                String httpsKey = hostKey.replaceAll("http://", "https://");
                urlHost = HostConfig.hostMap.get(httpsKey);
                if (!StringUtils.isNull(urlHost)) {
                    // 处理成功, 则可重设hostKey
                    hostKey = httpsKey;
                }
            }
        }
        // 修改切换域名后的Host
        urlHost = switchHost(urlHost);
        if (TextUtils.isEmpty(urlHost)) {
            LogUtils.warn(TAG, "Host URL 为空; hostKey: " + hostKey);
            LogUtils.warn(TAG, "Host Map : " + HostConfig.hostMap.toString());
        }
        return urlHost + path;
    }

    /**
     * 切换域名方法
     *
     * @param oldUrl 没切换以前的域名地址
     */
    public String switchHost(String oldUrl) {
        try {
            Context context = QuavolixFramework.getContext();
            if (context == null || oldUrl == null) {
                return oldUrl;
            }
            HostConfig hostConfig = HostConfig.getInstance(QuavolixFramework.getContext());
            if (!hostConfig.isHostSwitchOn()) {//域名切换开关如果没打开
                return oldUrl;
            }
            Map<String, String> switchData = (HashMap<String, String>) FastPersistenceDAO.getObject(context, HostConfig.HOST_SWITCH_FILE, HashMap.class);
            if (switchData == null) {
                return oldUrl;
            }

            Set<String> set = switchData.keySet();
            Uri originUri = Uri.parse(oldUrl);
            String originHost = originUri.getHost();
            if (originHost == null) {
                return oldUrl;
            }
            String originHostKey = originUri.getScheme() + "://" + originHost;
            for (String key : set) {
                if (originHost.equals(key)) {
                    String host = switchData.get(key);
                    String newUrl = oldUrl.replace(originHostKey, host);
                    DomainManager.getInstance().addDomain(newUrl);
                    LogUtils.i(TAG, String.format("replace Host==> oldHost: %s, newHost: %s", originHostKey, host));
                    return newUrl;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oldUrl;
    }
}
