/*
 * Reports the outcome of applying a patch as one event with the patch URL, status, app version and
 * error text. The same map goes both to the statistics controller and to the click analytics
 * agent; any failure is printed and swallowed.
 */
package com.oblatia.framework.biz.tinker;

import android.content.Context;

import com.oblatia.framework.biz.statistics.StatisticsController;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.util.PackageUtil;

import java.util.HashMap;

/**
 * tinker请求
 */
public class TinkerGAController {
    private static TinkerGAController instance;

    /**
     * Lazily creates the single instance on first call.
     */
    public static TinkerGAController getInstance() {
        if (null == instance) {
            instance = new TinkerGAController();
        }
        return instance;
    }

    /**
     * 上报补丁状态
     *
     * @param context 上下文
     * @param url     patch的url地址
     * @param status  patch状态 成功 失败
     * @param error   patch错误信息 失败会带上
     */
    public void report(Context context, String url, int status, String error) {
        try {
            HashMap<String, Object> kv = new HashMap<String, Object>();
            String version = PackageUtil.getVersionName(context);
            kv.put("url", url);// patch的url地址
            // Status is converted to a string, for example 1 becomes "1".
            kv.put("status", status + "");// patch状态  成功  失败
            kv.put("version", version);// 版本号
            // md5 is always sent as an empty string.
            kv.put("md5", "");//暂无
            kv.put("error", error);
            StatisticsController.getInstance(context).reportEvent("/app_patch", kv);
            // The same map object is passed to both reporters.
            AnalysisClickAgent.onEventWithParams(context, "app_patch", kv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
