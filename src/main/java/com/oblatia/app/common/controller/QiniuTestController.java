/*
 * Downloads a fixed test image on a background network task, then builds a JSON report from that
 * response and sends it through QiniuTestManager. The report holds the response headers, the error
 * message, the status code, the redirect target of the image URL and the resolved address of the
 * image host. The manager is created lazily on the first call that has a context. Both requests
 * run inside the same task, and the report is sent only after the download has returned a non-null
 * result.
 */
package com.oblatia.app.common.controller;

import android.content.Context;

import com.oblatia.app.common.imanager.QiniuTestManager;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.wrapper.task.HttpRunnable;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QiniuTestController extends SeeyouController {

    private Context context;

    QiniuTestManager manager;

    public QiniuTestController(Context context) {
        this.context = context;
    }

    /**
     * 下载测试图片并上报结果
     */
    public void testDownloadImage() {

        // The manager is built once and reused on later calls.
        if (manager == null && context != null) {
            manager = new QiniuTestManager(context);
        }

        submitNetworkTask("download_image_send_result", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult string = manager.fetchTestImage(getHttpHelper());
                if (string == null) {
                } else {
                    try {
                        // Headers are null when the result has no entry, and the "headers" value
                        // is then an empty JSON object.
                        Map<String, String> headers = string.getEntry() != null ? string.getEntry().responseHeaders : null;

                        JSONObject json = new JSONObject();
                            if(headers!=null) {
                                for (String key : headers.keySet()) {
                                    json.put(key, headers.get(key));
                                }
                            }

                            JSONObject reportJson = new JSONObject();
                            try {
                                // If resolving the redirect fails, the error is printed and
                                // "requesturl" is left out of the report, while the remaining
                                // fields are still filled.
                                reportJson.put("requesturl", resolveRedirect("http://images.example/forum/data/gift.png"));
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }
                            reportJson.put("headers", json.toString());
                            try {
                                // A failed DNS lookup likewise only drops "remoteip" from the
                                // report.
                                reportJson.put("remoteip", InetAddress.getByName("images.example").getHostAddress());
                            }catch (UnknownHostException e1){
                                e1.printStackTrace();
                            }
                            reportJson.put("error", string.getErrorMessage());
                            reportJson.put("responsecode", string.getStatusCode());

                            // The status code is passed separately because the manager puts it in
                            // the report URL's query, besides the copy inside the JSON body.
                            manager.fetchImageShow(getHttpHelper(),string.getStatusCode(), reportJson.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Redirects are turned off, so reading a header sends the request and returns the first
     * response's Location header. A non-empty Location replaces the URL; otherwise the original
     * URL is returned unchanged.
     */
    private String resolveRedirect(String url) throws  Exception {

        HttpURLConnection hr = (HttpURLConnection) new java.net.URL(url).openConnection();
        hr.setInstanceFollowRedirects(false);
        hr.setConnectTimeout(5000);
        String targetURL = hr.getHeaderField("Location");
        if (!StringToolUtils.isNull(targetURL))
            url = targetURL;
        else
            hr.disconnect();
        return url;
    }
}
