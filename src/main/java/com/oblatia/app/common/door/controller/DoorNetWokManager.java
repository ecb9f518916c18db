/*
 * Sends the door configuration request with a "timestamp" header, keeps the server's returned
 * timestamp, and retries failed requests itself. retryCount is instance state carried across the
 * recursive calls. A success or a lost connection resets it, while any other failure sleeps and
 * calls doRequest again. From the fourth attempt on, the request goes to a backup host, and after
 * six attempts the last result is returned.
 */
package com.oblatia.app.common.door.controller;

import android.content.Context;

import com.oblatia.app.common.door.API;
import com.oblatia.app.common.door.DoorCommonController;
import com.oblatia.app.common.http.HttpProtocolHelper;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.base.FrameworkManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.CommonProtocolHelper;
import com.oblatia.framework.http.CompatParams;
import com.oblatia.framework.http.VelmefenProtocol;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.util.Map;

/**
 * 请求门数据manger
 */
public class DoorNetWokManager extends FrameworkManager {

    private Context context;
    private HttpProtocolHelper protocolHelper;

    /**
     * Counts failed attempts in the current chain; it is also shared by every call to this
     * manager.
     */
    private int retryCount = 0;

    public DoorNetWokManager(Context context) {
        this.context = context;
        this.protocolHelper = new HttpProtocolHelper(context);
    }

    public HttpResult request(String timeStamp) {
        return doRequest(null, timeStamp);
    }

    public HttpResult doRequest(String url, String timeStamp) {
        HttpResult result = new HttpResult();
        try {
            VelmefenProtocol velmefenProtocol = getHttpBizProtocol();
            velmefenProtocol.addHeader("timestamp", timeStamp);
            int requestType = 0;
            // An empty or null url falls back to the configured door URL.
            String url2 = StringUtil.isEmptyString(url) ? API.DOOR_CONFIG.getUrl() : url;

            // 重试时切换备用域名
            if (retryCount >= 3) {
                // retryCount reaches 3 after three failures, so attempts four to six use the
                // backup host.
                url2 = url2.replace("data.seeyouyima.com", "data.xmseeyouyima.com");
            }
            RequestParams requestParams = CompatParams.adaptParams(url2, null, velmefenProtocol);

            HttpBizProtocol protocol = CompatParams.adaptProtocol(requestParams, velmefenProtocol, requestType);

            result = FrameworkManager.requestWithoutParse(new HttpHelper(), url2, requestType, protocol, requestParams);

            if (result != null && result.getEntry() != null) {
                Map<String, String> resultMap = result.getEntry().responseHeaders;
                // Any non-empty header map makes it store the "timestamp" header in two places,
                // including DoorCommonController, which is where fetchDoorData reads its timestamp
                // from.
                if (resultMap.size() > 0) {
                    String timestamp = resultMap.get("timestamp");
                    SharedPreferencesUtil.saveString("timestamp", timestamp, context);
                    DoorCommonController.getInstance().saveNewVersionTimestamp(context, timestamp);
                }
            }
            try {
                if (result != null && result.isSuccess()) {
                    retryCount = 0;
                }
                // 无网络时不重试
                else if (!NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext())) {
                    retryCount = 0;
                } else {
                    int now = retryCount;
                    // The delay grows by two seconds per failure: 1, 2001, 4001, 6001 and 8001 ms
                    // before attempts two to six.
                    long sleepTime = now * 2;
                    retryCount = retryCount + 1;
                    // Reaching 6 ends the chain with the failed result and a reset count.
                    if (retryCount > 5) {
                        retryCount = 0;
                        return result;
                    }
                    // An InterruptedException from the sleep lands in the catch below, which
                    // resets the count and returns the current result.
                    Thread.sleep(1L + (sleepTime * 1000));
                    return doRequest(url, timeStamp);
                }
            } catch (Exception e) {
                retryCount = 0;
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            retryCount = 0;
        }

        return result;
    }

    @Override
    public VelmefenProtocol getHttpBizProtocol() {
        return CommonProtocolHelper.createProtocol(context, protocolHelper.getProtocolParams());
    }
}
