/*
 * Times OkHttp calls to selected hosts and queues one networkMetrics record per call. The
 * constructor reads the APMConfig setting once to set the on/off switch, DNS detail and the host
 * whitelist. intercept passes each request through untouched unless the interceptor is on and the
 * host is listed. Otherwise it times chain.proceed, has buildHttpBean gather URL, sizes, status,
 * network and optional DNS, connect and SSL costs into an HttpBean, flattens that into a
 * positional JSON array and hands it to ApmController.onEvent. Recording errors are printed and
 * never affect the returned response.
 */
package com.oblatia.common.new_apm.http;

import android.content.Context;

import com.oblatia.common.apm.controller.ApmAgent;
import com.oblatia.common.apm.db.networkpref.HttpBean;
import com.oblatia.common.apm.okhttp.internal.XDns;
import com.oblatia.common.apm.okhttp.internal.XSSLSocket;
import com.oblatia.common.apm.okhttp.internal.XSocket;
import com.oblatia.common.apm.util.HttpMethodUtils;
import com.oblatia.common.apm.util.URLUtil;
import com.oblatia.common.new_apm.ApmController;
import com.oblatia.common.new_apm.db.ApmBean;
import com.oblatia.common.new_apm.db.ApmDbFactory;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.IConfig;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Address;
import okhttp3.Connection;
import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Route;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 记录Http请求信息
 * 1.计算时间：
 *  1.1 dns时间
 *  1.2 connect时间
 *  1.3 ssl时间
 *  1.4 finish时间
 * 2.url路径(url中的大端)
 * 3.状态码
 * 4.请求时间戳（运行环境获取）
 */
public class ApmHttpInterceptor implements Interceptor {

    private static final String TAG="ApmHttpInterceptor";

    /**
     * 是否启用了apm http拦截器
     */
    private boolean enabled=true;

    /**
     * 是否启用了dns dns相关的统计
     */
    private boolean dnsEnabled=false;

    /**
     * 接口白名单
     */
    private List<String> hostWhiteList =new ArrayList<>();

    public ApmHttpInterceptor() {
       // Config is read only here, so later changes to APMConfig do not reach an existing
       // interceptor.
       loadConfig();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
            Request request=chain.request();
            // enabled starts true, and only loadConfig changes it, to false, when the config's
            // disable value is positive.
            if(!enabled){
                return chain.proceed(request);
            }
            HttpUrl httpUrl=request.url();
             // Unlisted hosts skip all timing and reporting.
             if(!isInWhiteList(httpUrl.host())){
              return chain.proceed(request);
            }
            // Falls back to the framework context when the APM agent has none; it is only used for
            // the network type and name lookups.
            Context context= ApmAgent.getContext();
            if(context==null){
                context=QuavolixFramework.getContext();
            }
            // Start is taken right before proceed, so the span covers connection setup, server
            // wait and header arrival. If proceed throws, the exception propagates and nothing is
            // recorded.
            long startTime=System.currentTimeMillis();
            // OkHttp returns null here when this runs as an application interceptor; buildHttpBean
            // then skips the DNS, connect and SSL figures.
            Connection connection=chain.connection();
            Response response=chain.proceed(request);
            try {
                HttpBean httpBean=buildHttpBean(context,startTime,request,connection,response,httpUrl);
                if(httpBean!=null){
                    ApmBean apmBean=new ApmBean();
                    apmBean.tag="networkMetrics";
                    // Sixteen positional slots: each value's meaning is its index, so the zero and
                    // empty placeholders must stay, and reordering or dropping one shifts every
                    // later field.
                    JSONArray jsonArray=new JSONArray();
                    jsonArray.put(""+httpBean.url);
                    jsonArray.put(httpBean.startTime);
                    jsonArray.put(httpBean.totalTime);
                    jsonArray.put(httpBean.firstPacketTime);
                    jsonArray.put(0);
                    jsonArray.put(0);
                    jsonArray.put(0);
                    jsonArray.put(httpBean.statusCode);
                    jsonArray.put(0);
                    jsonArray.put(""+httpBean.contentType);
                    jsonArray.put(httpBean.networkType);
                    jsonArray.put(httpBean.responseLength);
                    jsonArray.put(httpBean.requestLength);
                    jsonArray.put("");
                    jsonArray.put(httpBean.methodCode);
                    jsonArray.put(""+httpBean.networkName);
                    apmBean.data=jsonArray.toString();
                    apmBean.dataField="actionsArray";
                    apmBean.format=apmBean.dataField;
                    ApmController.getInstance().onEvent(apmBean);
                    LogUtils.info("ApmTag","插入数据成功："+apmBean.tag);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        // The response goes back with its body unread, left for the caller to consume.
        return response;
    }

    /**
     * Runs after proceed has returned and gives null on any exception, which makes intercept skip
     * the event. endTime is taken at entry here, so totalTime does not include reading the body.
     */
    private HttpBean buildHttpBean(Context context,long startTime, Request request, Connection connection, Response response, HttpUrl httpUrl){
        HttpBean httpBean=new HttpBean();
         try {
           long endTime=System.currentTimeMillis();
            httpBean.startTime=startTime;
            httpBean.endTime=endTime;
            httpBean.host = httpUrl.host();
            httpBean.url=getShortenedUrl(httpUrl.toString(),httpUrl.host());
            RequestBody requestBody=request.body();
            boolean right=(requestBody!=null);
            if(right){
                MediaType mediaType=requestBody.contentType();
                if(mediaType!=null){
                    httpBean.contentType=mediaType.toString();
                }
                // Request length is whatever the body reports, which OkHttp gives as -1 when
                // unknown.
                httpBean.requestLength=requestBody.contentLength();
            }
            ResponseBody responseBody=response.body();
            if(responseBody!=null){
                // Response size comes from the Content-Length header only; the body is never read.
                int length= StringUtils.toInt(response.header("Content-Length"));
                httpBean.responseLength=length;
                httpBean.receivedResponseAt=response.receivedResponseAtMillis();
                httpBean.sentRequestAt=response.sentRequestAtMillis();
                // First-packet time is the response-received timestamp minus startTime, clamped at
                // zero; for example, a start of 1000 and received 1250 gives 250 ms.
                long sgepoch=httpBean.receivedResponseAt-startTime;
                if(sgepoch<0){
                    sgepoch=0;
                }
                httpBean.firstPacketTime=sgepoch;
                httpBean.receivedLength=httpBean.responseLength;
            }
            httpBean.statusCode=response.code();
            httpBean.networkType= NetWorkStatusUtils.getNetworkType(context);
            httpBean.networkName=NetWorkStatusUtils.getNetworkName(context);
            httpBean.methodCode= HttpMethodUtils.getMethodCode(request.method());
           // Connection detail needs DNS stats on and a non-null connection. Each figure is filled
           // only when the client uses the matching XDns, XSocket or XSSLSocket type, so other
           // types leave those fields at their defaults.
           if(this.dnsEnabled&&connection!=null){
               Route route=connection.route();
               Address address=route.address();
               Dns dns=address.dns();
               if(dns instanceof XDns){
                   XDns xdns=(XDns)dns;
                   httpBean.dnsTime=xdns.getLookupMillis();
               }
               Socket socket=connection.socket();
               if(socket instanceof XSocket){
                   XSocket xsocket=(XSocket)socket;
                   httpBean.connectTime=xsocket.getConnectMillis();
                   httpBean.ip=xsocket.getInetAddress().getHostAddress();
               }else if(socket instanceof XSSLSocket){
                   XSSLSocket xsslSocket=(XSSLSocket)socket;
                   httpBean.connectTime=xsslSocket.getConnectCost();
                   httpBean.sslTime=xsslSocket.getSslCost();
                   httpBean.ip=xsslSocket.getInetAddress().getHostAddress();
               }
           }
            // For example, start 1000 and end 1400 gives a totalTime of 400 ms.
            long duration=endTime-startTime;
             httpBean.totalTime=duration;

           return httpBean;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    private long getContentLength(ResponseBody responseBody){
        long contentLength=responseBody.contentLength();
        if(contentLength==-1){
           try {
               BufferedSource source=responseBody.source();
               source.request(Long.MAX_VALUE);
               Buffer buffer=source.getBuffer();
               contentLength=buffer.size();
           }catch (Exception e){
              e.printStackTrace();
           }
        }
        return contentLength;
    }

    /**
     * Shorten the Url and return **short_url**
     */
    private String getShortenedUrl(String urlStr, String host){
        String retStr = URLUtil.getShortUrl(urlStr, host);
        // A 150-character short URL becomes its first 99 characters; 100 or fewer pass unchanged.
        if(retStr.length() > 100){
            retStr = retStr.substring(0, 99);
        }
        return retStr;
    }

    /**
     * 判断该域名是否在监控的名单中
     */
    private boolean isInWhiteList(String inReqHost){
        try {
            // An empty or null host never matches.
            if(StringUtils.isEmpty(inReqHost)){
                return false;
            }
            // The list starts empty, so until the config supplies http_white nothing is recorded;
            // matching is exact and case-sensitive through List.contains.
            if(hostWhiteList!=null&&hostWhiteList.contains(inReqHost)){
                return true;
            }
            return false;
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }



    private void loadConfig(){
        try {
            LogUtils.info(TAG,"initApmHttpConfig");
            Context context=QuavolixFramework.getContext();
            // A null result or a missing list object leaves all defaults in place: on, no DNS
            // stats and an empty whitelist.
            IConfig iConfig= ProtocolInterpreter.getDefault().create(IConfig.class);
            JSONObject jsonConfig=iConfig.getValue(context,"APMConfig");
            if(jsonConfig==null){
                return;
            }
            LogUtils.info(TAG,"APMConfig，内容为："+jsonConfig.toString());
            JSONObject jsonList=jsonConfig.optJSONObject("list");
            if(jsonList==null){
                return;
            }
            // optInt yields 0 for an absent key, so only a present positive value takes effect
            // here and for dns below.
            int disable=jsonList.optInt("disable");
            if(disable>0){
                enabled=false;
            }
            int dns=jsonList.optInt("dns");
            if(dns>0){
                dnsEnabled=true;
            }
            String httpWhiteList=jsonList.optString("http_white");
            // A non-empty value replaces the list; hosts are stored exactly as
            // split, with no trimming.
            if(!StringUtils.isEmpty(httpWhiteList)){
                String[] httpWhiteLists=httpWhiteList.split(",");
                if(httpWhiteLists!=null&&httpWhiteLists.length>0){
                    hostWhiteList.clear();
                    for (String whiteHost:httpWhiteLists){
                        hostWhiteList.add(whiteHost);
                    }
                }
            }
            LogUtils.info(TAG,"enableApmHttp:"+enabled+" listHostWhiteList:"+hostWhiteList.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
