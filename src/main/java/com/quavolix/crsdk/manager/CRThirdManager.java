/*
 * Sends ad tracking and failure reports over HTTP without parsing the responses. The constructor
 * builds a ThirdHttpProtocolHelper from the context, and getHttpBizProtocol hands the framework
 * the protocol that helper fills from the same context. Each reporting method builds a URL and
 * optional JSON body, sends it through the inherited requestWithoutParse with the caller's
 * HttpHelper, and catches any exception so a failed report never reaches the caller.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.quavolix.crsdk.http.API;
import com.quavolix.crsdk.http.ThirdHttpProtocolHelper;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.util.GXBUtil;
import com.oblatia.framework.base.FrameworkManager;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CRThirdManager extends FrameworkManager {

    private Context mContext;
    private ThirdHttpProtocolHelper httpProtocolHelper;

    public CRThirdManager(Context context) {
        super();
        httpProtocolHelper = new ThirdHttpProtocolHelper((context));
        mContext = context;
    }

    @Override
    public HttpBizProtocol getHttpBizProtocol() {
        // The protocol is filled again from the stored context on every call rather than cached.
        return httpProtocolHelper.fillProtocol(mContext);
    }

    /**
     * 回调上报
     */
    public HttpResult callTrackUrl(HttpHelper httpHelper,String url){
        HttpResult httpResult = null;
        try {
            // Method 0 with no params; the result stays null if the request throws.
            httpResult = requestWithoutParse(httpHelper, url, 0, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    /**
     * gxb的show/click上报
     * @param model
     */
    public HttpResult postADGXBStatics(HttpHelper httpHelper,CRModel model,ACTION action){
        HttpResult httpResult = null;
        try {
            JSONObject object = new JSONObject();
            // The body is always an empty JSON object; the tracking data travels in the URL.
            JsonRequestParams params = new JsonRequestParams(object.toString(),null);
            String url = null;
            // SHOW reports use view_tracking_url and CLICK reports use monitor_url, both rewritten
            // by GXBUtil; any other action leaves url null.
            if(action == ACTION.SHOW){
                url = GXBUtil.getReplaceUrl(mContext,model,model.view_tracking_url);
            }else if(action == ACTION.CLICK){
                url = GXBUtil.getReplaceUrl(mContext,model,model.monitor_url);
            }
            // With no usable URL no request is sent and null is returned.
            if(!StringUtils.isEmpty(url)){
                httpResult = requestWithoutParse(httpHelper, url, 0, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    //广告ping下载图片失败上报
    public void postADPingFailed(HttpHelper httpHelper,CRModel model,String url){
        try {

            JSONObject object = new JSONObject();
            object.put("position", model.position);
            int ordinal = 0;
            // A null ordinal is sent as 0, and that same value goes into extraparam.
            if (model.ordinal != null) ordinal = model.ordinal;
            object.put("ordinal", ordinal);
            object.put("plan_id", model.planid);
            // Pipe-joined summary with empty strings for missing values, e.g. ordinal 2, source
            // "x", no plan id gives "ordinal=2|source=x|plan_id=".
            String extraparam = "ordinal=" + ordinal + '|' + "source=" + (TextUtils.isEmpty(model.source)?"":model.source)
                                    + '|' + "plan_id=" + (TextUtils.isEmpty(model.planid)?"":model.planid);
            object.put("extraparam", extraparam);

            // The endpoint takes a list of URLs; here it always holds the single URL that failed.
            JSONArray array = new JSONArray();
            array.put(url);
            object.put("urls",array);

            JsonRequestParams params = new JsonRequestParams(object.toString(),null);
            // Endpoint and HTTP method both come from the API entry; the result is discarded and
            // any exception is swallowed.
            requestWithoutParse(httpHelper,API.AD_PING_FAILED_STATICS.getUrl(),API.AD_PING_FAILED_STATICS.getMethod(),params) ;
        }catch (Exception e){

        }

    }

}
