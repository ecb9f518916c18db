/*
 * Collects page-load timings from inside a WebView and stores them as WebViewBean events.
 * injectScript runs JS_SCRIPT in the page only when Config reports network monitoring enabled. The
 * script reads the browser Performance API after the page has loaded and passes one JSON string to
 * ApmJs.onApm. That call reaches onApm here only if an instance of this class is exposed to the
 * page under the name ApmJs. onApm hands the string to reportResult, which maps it onto a
 * WebViewBean, adds the network type and passes the bean to ApmHelper.
 */
package com.oblatia.common.apm.db.webperf;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblatia.common.apm.controller.ApmAgent;
import com.oblatia.common.apm.controller.Config;
import com.oblatia.common.apm.core.ApmHelper;
import com.oblatia.sdk.core.NetWorkStatusUtils;

public class ApmJs {

    /**
     * For each resource entry started by a script, the script keeps a nine-item array: name cut to
     * 100 characters, fetchStart, duration, time to first byte, DNS, connect, TLS, initiator type,
     * and transfer size or 0. Each entry timing is a difference between two timestamps and becomes
     * 0 unless both are positive and in order; for example, navigationStart 1000 and responseEnd
     * 1450 give totalMills 450. blankTime prefers the first paint entry's startTime, floored, and
     * otherwise falls back to domContentLoadedEventStart minus navigationStart.
     */
    public final static String JS_SCRIPT="(function () {\n" +
            "  function webperf(obj) {\n" +
            "    if (!window.performance && !window.performance.getEntries) {\n" +
            "        return false;\n" +
            "    }\n" +
            "    var resource = [];\n" +
            "    try {\n" +
            "        window.performance.getEntriesByType(\"resource\").forEach(function (perf) {\n" +
            "            if (\"script\" == perf.initiatorType) {" +
            "                resource.push([\n" +
            "                    perf.name.substr(0, 100),\n" +
            "                    perf.fetchStart,\n" +
            "                    perf.duration,\n" +
            "                    perf.responseStart == 0 ? 0 : (perf.responseStart - perf.fetchStart),\n" +
            "                    (perf.domainLookupEnd - perf.domainLookupStart),\n" +
            "                    (perf.connectEnd - perf.connectStart),\n" +
            "                    perf.secureConnectionStart == 0 ? 0 : (perf.connectEnd - perf.secureConnectionStart),\n" +
            "                    perf.initiatorType,\n" +
            "                    perf.transferSize == null ? 0 : perf.transferSize\n" +
            "                ]);\n" +
            "            }\n" +
            "        });\n" +
            "        var perf = window.performance.timing;\n" +
            "        var paint = window.performance && window.performance.getEntriesByType && window.performance.getEntriesByType('paint')[0];\n" +
            "        var entry = {\n" +
            "            'url': window.location.href,\n" +
            "            'startTime': perf.navigationStart,\n" +
            "            'totalMills': (perf.responseEnd > 0 && perf.navigationStart > 0 && perf.responseEnd > perf.navigationStart) ? perf.responseEnd - perf.navigationStart : 0,\n" +
            "            'firstPkg': (perf.responseStart > 0 && perf.navigationStart > 0 && perf.responseStart > perf.navigationStart) ? perf.responseStart - perf.navigationStart : 0,\n" +
            "            'dns': (perf.domainLookupEnd > 0 && perf.domainLookupStart > 0 && perf.domainLookupEnd > perf.domainLookupStart) > 0 ? perf.domainLookupEnd - perf.domainLookupStart : 0,\n" +
            "            'tcp': (perf.connectEnd > 0 && perf.connectStart > 0 && perf.connectEnd > perf.connectStart) ? perf.connectEnd - perf.connectStart : 0,\n" +
            "            'ssl': (perf.connectEnd > 0 && perf.secureConnectionStart > 0 && perf.connectEnd > perf.secureConnectionStart) ? perf.connectEnd - perf.secureConnectionStart : 0,\n" +
            "            'blankTime': paint && paint.startTime > 0 ? Math.floor(paint.startTime) : ((perf.domContentLoadedEventStart > 0 && perf.navigationStart > 0 && perf.domContentLoadedEventStart > perf.navigationStart) ? perf.domContentLoadedEventStart - perf.navigationStart : 0),\n" +
            "            'redirect': perf.fetchStart > 0 && perf.navigationStart > 0 && perf.fetchStart > perf.navigationStart ? perf.fetchStart - perf.navigationStart: 0,\n" +
            "            'dom': perf.domContentLoadedEventStart > 0 && perf.navigationStart > 0 && perf.domContentLoadedEventStart > perf.navigationStart ? perf.domContentLoadedEventStart - perf.navigationStart : 0,\n" +
            "            'resourceTime': perf.loadEventStart > 0 && perf.navigationStart > 0 && perf.loadEventStart > perf.navigationStart ? perf.loadEventStart - perf.navigationStart : 0\n" +
            "\n" +
            "        };\n" +
            "        var result = {\n" +
            "            \"entry\": entry,\n" +
            "            \"resource\": resource\n" +
            "        };\n" +
            "        ApmJs.onApm(JSON.stringify(result));\n" +
            "    } catch (e) {\n" +
            "        console.log(\"apm monitor fail\")\n" +
            "    }\n" +
            "    }\n" +
            "\n" +
            "    var hold_onload = null;\n" +
            "\n" +
            "    function onload_handler () {\n" +
            "        webperf();\n" +
            "        if (hold_onload) {\n" +
            "            hold_onload();\n" +
            "        }\n" +
            "    }\n" +
            "\n" +
            "    if (window.document.readyState == \"complete\") {\n" +
            "        webperf();\n" +
            "    } else {\n" +
            "        try {\n" +
            "            window.addEventListener(\"load\", onload_handler, false);\n" +
            "        } catch (e) {\n" +
            "            hold_onload = window.onload;\n" +
            "            window.onload = onload_handler;\n" +
            "            console.log(e);\n" +
            "        }\n" +
            "    }\n" +
            "\n" +
            "}())\n";
    public static final String TAG = "ApmJs";
    /**
     * The script measures once. It runs at once if the document is already complete, otherwise
     * from a load listener. Where addEventListener throws, it instead replaces window.onload with
     * a handler that also calls the earlier onload.
     */
    public static void injectScript(WebView webView){
        if(Config.getInstance().isNetEnabled()){
            // The script is wrapped in parentheses after the javascript: scheme so that loadUrl
            // evaluates it in the page currently loaded.
            webView.loadUrl("javascript:("+JS_SCRIPT+")");
        }
    }
    /**
     * Expects an object with an entry object and a resource array. Gson copies entry keys onto
     * WebViewBean fields of the same name, fields whose key is absent keep their defaults, and the
     * resource array is stored back as its JSON text. Malformed JSON, or a missing entry or
     * resource, throws inside the try and is only printed, so no event is sent.
     */
    public static void reportResult(String result){
        try{
            JsonParser parser = new JsonParser();
            JsonObject eventResult = parser.parse(result).getAsJsonObject();  //获取JsonObject对象
            JsonElement entry = eventResult.get("entry");
            WebViewBean webViewBean = new Gson().fromJson(entry,WebViewBean.class);
            JsonElement resource = eventResult.get("resource");
            webViewBean.resource = resource.toString();
            // netType is not part of the script's output; it is read from the device when the
            // result arrives.
            webViewBean.netType = NetWorkStatusUtils.getNetworkType(ApmAgent.getContext());
            ApmHelper.getInstance().onEvent(webViewBean);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Page scripts can see only methods carrying this annotation; WebView calls it on its own
     * background thread with the stringified result.
     */
    @JavascriptInterface
    public void onApm(String result){
        reportResult(result);
    }

}
