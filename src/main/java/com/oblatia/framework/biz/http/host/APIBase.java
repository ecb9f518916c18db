/*
 * Describes one server endpoint as a host key, a path and a request method. getUrl resolves the
 * key through HostConfig.hostMap, so initHosts must have filled that map first. The base URL then
 * passes through switchHost, which rewrites hosts from a persisted map when the
 * "host_switch_status" preference is on. With an empty host key, the path is used as the full URL.
 */
package com.oblatia.framework.biz.http.host;

import android.content.Context;
import android.text.TextUtils;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.io.FastPersistenceDAO;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.core.LogUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 服务器接口的基类
 * 负责改变HOST的设置
 *
 */
public class APIBase {

    private static final String TAG = "APIBase";

    private String hostKey;
    private String path;
    private int method;

    /**
     * @param hostKey hostKey
     * @param path    path 接口路径, 注意用/开头
     * @param method  method 请求方法
     */
    public APIBase(String hostKey, String path, int method){
        this.hostKey = hostKey;
        this.path = path;
        this.method = method;
    }

    /**
     * 构建基类
     * 因为没有提供BaseUrl, 请求的时候使用全Url的模式
     *
     * @param path 完整的url路径
     * @param method method 请求方法
     */
    public APIBase(String path, int method){
        hostKey = "";
        this.path = path;
        this.method = method;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        String url;
        if(TextUtils.isEmpty(hostKey)){
            //属于全Url, 不需要管
            url = path;
        } else {
            String path = HostConfig.hostMap.get(hostKey);
            path = switchHost(path);
            // A missing host is only logged; no exception is raised and the concatenation below
            // still runs.
            if(TextUtils.isEmpty(path)) { //Host获取不到
                LogUtils.d(TAG, "Host URL 为空; hostKey: " + hostKey);
                LogUtils.d(TAG, "Host Map : " + HostConfig.hostMap.toString());
            }
            url = path + this.path;
        }

        return url;
    }

    /**
     * Host更换需要支持
     *
     * @param originUrl 初始的Url
     * @return 切换Host后的URL
     */
    public String switchHost(String originUrl) {
        String retUrl = originUrl;
        try {
            Context context = BeanManager.getInstance().getContext();
            if(context == null) {
                return originUrl;
            }
            else if(Pref.getBoolean(context, "host_switch_status", false)) {
                HashMap<String, String> hostByIndex = FastPersistenceDAO.getObject(context, HostConfig.HOST_SWITCH_FILE_KEY, HashMap.class);
                if(hostByIndex == null) {
                    return originUrl;
                }
                Iterator<String> keys = hostByIndex.keySet().iterator();

                while (keys.hasNext()) {
                    String key = keys.next();
                    // Each stored key is a substring matched against the URL as rewritten so far,
                    // so a later key can match a host substituted by an earlier one.
                    if(retUrl.contains(key)) {
                        String targetHost = hostByIndex.get(key);
                        URL oldURL = new URL(retUrl);
                        URL newURL;
                        try {
                            newURL = new URL(targetHost);//可能换进来的host带了路径
                        } catch (Exception e) {//没有协议时会抛出异常
                            newURL = new URL(oldURL.getProtocol(), targetHost, "");//直接拼接好，
                            e.printStackTrace();
                        }

                        // getFile keeps the old path and query. A target that carries its own path
                        // is therefore followed by the old path.
                        retUrl = newURL.toString() + oldURL.getFile();
                        LogUtils.log(TAG, String.format("replace Host==> oldHost: %s, newHost: %s", key, targetHost));
                    }
                }

                return retUrl;
            } else {
                return originUrl;
            }
        } catch (Exception e) {
            // On any error the URL as rewritten up to that point is returned.
            e.printStackTrace();
        }
        return retUrl;
    }
}
