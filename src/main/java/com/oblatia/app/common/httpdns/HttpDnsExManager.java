/*
 * Downloads the encrypted HttpDNS host file and loads it into the HttpDnsController cache.
 * downloadFile sends a conditional request for the file to an address built from the IP entry,
 * with the domain in the Host header, and writes the body into one fixed cache file. processFile
 * then decrypts that file with AES, gunzips it and gives the result to the cache manager. The last
 * ETag or Last-Modified value is kept in preferences under one key.
 */
package com.oblatia.app.common.httpdns;

import android.content.Context;

import com.oblatia.framework.biz.httpdns.HttpDnsController;
import com.oblatia.framework.biz.manager.VelmefenManager;
import com.oblatia.framework.biz.util.CacheDisc;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.http.FileRequestParams;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.AESUtil;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.util.HashMap;

/**
 * @des httpdns请求接口的管理类
 */
public class HttpDnsExManager extends VelmefenManager {

    private static final String logTag = "HttpDnsExManager";

    private Context context;
    protected HttpDnsProtocolHelper protocolHelper;
    private String cacheFilePath;

    public HttpDnsExManager(Context context) {
        this.context = context;
        protocolHelper = new HttpDnsProtocolHelper(this.context);
        // One fixed path is shared by downloadFile and processFile, so each download overwrites
        // the file that the next processFile reads.
        this.cacheFilePath=CacheDisc.getCacheDirPath(this.context.getApplicationContext())+"/httpdnsfile";
    }

    @Override
    public HttpBizProtocol getProtocol() {
        return protocolHelper.wrapProtocol(context, protocolHelper.getProtocol());
    }

    /**
     * 下载httpdns文件
     *
     * @param client
     * @param etag
     * @return
     */
    public HttpResult downloadFile(final HttpHelper client, String etag) {
        // A value containing GMT is treated as an HTTP date and sent as If-Modified-Since; any
        // other non-empty value goes as If-None-Match. Headers put here stay in the shared
        // protocol map for later requests.
        if (!StringUtils.isEmpty(etag)) {
            if (!etag.contains("GMT"))
                //添加etag
                protocolHelper.getProtocol().getHeaders().put("If-None-Match", etag);
            else {
                protocolHelper.getProtocol().getHeaders().put("If-Modified-Since", etag);
            }
        }

        // The Host header carries the domain that getHost2 takes from the file URL, so the server
        // still sees the domain name when the request goes to an IP.
        String domain = HttpDnsController.getInstance().getCacheManager().getHost2(HttpDnsAPI.HTTP_DNS_FILE.getUrl());
        protocolHelper.getProtocol().getHeaders().put("Host", domain);


        // 获取域名的真实的ip
        String oldRes = HttpDnsAPI.HTTP_DNS_FILE.getUrl();
        String newRes = HttpDnsAPI.HTTP_DNS_FILE_IP.getUrl();
        // The request URL comes from replaceDomainWithIp, given the domain URL, the domain and the
        // IP entry's URL.
        String aopIP = HttpDnsController.getInstance().getCacheManager().replaceDomainWithIp(oldRes, domain, newRes);


        // If creating the file or sending the request throws, this empty result is returned
        // instead.
        HttpResult result = new HttpResult<>();
        try {
            File file = new File(cacheFilePath );
            if (!file.exists()) {
                file.createNewFile();
            }


            FileRequestParams mFileRequestParams = new FileRequestParams(
                    new HashMap<String, String>(),
                    file);


            // The body is written into the cache file through FileRequestParams, with method code
            // 0 from HTTP_DNS_FILE.
            result = request(client, aopIP, HttpDnsAPI.HTTP_DNS_FILE.getMethod(), mFileRequestParams);


        } catch (Exception e) {
            e.printStackTrace();
        }


        return result;
    }

    /**
     * 处理下载好的文件
     *
     * @param force
     */
    public void processFile(boolean force) {
        try {
            File file = new File(cacheFilePath);
            if (!file.exists()) {
                LogUtils.debug(logTag, "文件不存在 ");
                return;
            }

            //解密,解压,缓存
            File decodeFile = new File(CacheDisc.getCacheDirPath(context.getApplicationContext()), "test_decode.en");
            // Both intermediate files are deleted and recreated, so each run decrypts and unzips
            // into empty files.
            if (decodeFile.exists()) {
                decodeFile.delete();
            }
            decodeFile.createNewFile();
            File decryptedFile = AESUtil.decryptFile(file, decodeFile, "YOUR_AES_KEY_HERE");


            //解压
            File unGZipFile = new File(CacheDisc.getCacheDirPath(context.getApplicationContext()), "test_gzip_file");
            if (unGZipFile.exists()) {
                unGZipFile.delete();
            }
            unGZipFile.createNewFile();
            File unzipFile = FileUtils.unGzipFile(
                    decryptedFile, unGZipFile);

            //缓存
            HttpDnsController.getInstance().getCacheManager().loadFromFile(unzipFile);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    interface ProgressListener {
        void onProgress(long progress, long total, boolean done);
    }


    public void saveEtag(String etag) {
        // The same key is read back by getEtag before each download.
        Pref.saveString("ETAG_HTTPDNS", etag, context);
    }

    public String getEtag() {
        return Pref.getString("ETAG_HTTPDNS", context);
    }


}
