/*
 * Holds the GA base URLs and process-wide launch attribution state: from-type, from-source,
 * from-params, push sn, launch tag and the activity a push opened. setFromAndUpload,
 * setFromWithPageCode and setFromWithParams store a new from-type. When needUploadBiActive is set
 * or the new type is FROM_PUSH or FROM_PUSH_OTHER, each sends one "/bi_active" report through
 * GaController and clears the flag. setFromTypeOnly changes the type without any report.
 * getBaseUrl picks the test or production host, and the TCP variant, from ConfigManager's
 * test-environment setting.
 */
package com.oblatia.framework.statistics;

import android.content.Context;
import android.support.annotation.IntDef;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.LogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class GaConstant {
    public static final String TEST_GA_URL = "https://test-ga.analytics.example";
    public static final String GA_URL = "https://ga.analytics.example";
    public static final String TEST_TCP_GA_URL = "https://test-tcp-ga.analytics.example";
    public static final String TCP_GA_URL = "https://tcp-ga.analytics.example";

    private static final String TAG = "GaConstant";
    /**
     * 是否需要上传bi活跃
     */
    public static AtomicBoolean needUploadBiActive = new AtomicBoolean(false);

    /**
     * 是否等待上传
     */
    public static AtomicBoolean pendingUpload = new AtomicBoolean(false);

    /**
     * Both start as FROM_UNKNOWN (-2) until a setter runs; reportAppCreate reads fromType against
     * that value to decide whether to raise needUploadBiActive.
     */
    private static int fromType = GaConstant.FROM_UNKNOWN;
    private static int fromSource = GaConstant.FROM_UNKNOWN;
    private static String sn = "";
    private static String launchTag = "Launch";
    private static String fromParams = "";
    /**
     * push跳转Activity页面
     */
    private static String pushJumpedActivity = "";

    public static final int FROM_UNKNOWN = -2;
    /**
     * 切换账号
     */
    public static final int FROM_ACCOUNT_CHANGE = 0;
    /**
     * push
     */
    public static final int FROM_PUSH = 1;
    /**
     * 前台
     */
    public static final int FROM_FRONT = 2;
    /**
     * 二次弹窗push
     */
    public static final int FROM_PUSH_OTHER = 3;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(
            {FROM_UNKNOWN,//未知
                    FROM_ACCOUNT_CHANGE,//切换账号
                    FROM_PUSH,//多种类型push，banner，push等
                    FROM_FRONT,//前台
                    FROM_PUSH_OTHER//第二次弹窗自动跳入
            }
    )
    public @interface FROM {

    }

    public static int getFromType() {
        return fromType;
    }

    public static int getFromSource() {
        return fromSource;
    }

    public static String getFromParams() {
        return fromParams;
    }

    public static String getBaseUrl(Context context, boolean isUploadByTcp) {
        // For example, the test environment with TCP upload gives TEST_TCP_GA_URL, and production
        // without TCP gives GA_URL.
        boolean isDebug = ConfigManager.getInstance(context).isTestEnv();
        if (isUploadByTcp) {
            return isDebug ? TEST_TCP_GA_URL : TCP_GA_URL;
        }
        return isDebug ? TEST_GA_URL : GA_URL;
    }

    public static String getLaunchTag() {
        return launchTag;
    }

    public static String getPushJumpedActivity() {
        return pushJumpedActivity;
    }


    public static String getSn() {
        return sn;
    }

    public static String buildUrl(Context context, String suffix) {
        // Always uses the non-TCP host and appends suffix as given, so a suffix such as "/page"
        // needs its own leading slash.
        return getBaseUrl(context, false) + suffix;
    }

    /** Where page records (GaController's "/page") go. */
    public static String getPageUrl(Context context) {
        return buildUrl(context, GaController.PAGE_PATH);
    }

    public static String buildUrlWithTcp(Context context, String suffix, boolean isUploadByTcp) {
        return getBaseUrl(context, isUploadByTcp) + suffix;
    }

    public static void setFromAndUpload(int fromType) {
        LogUtils.i(DauController.TAG, "GaConstant.setFrom old : "
                + GaConstant.fromType + " , new : " + fromType
                + " , needUploadBiActive : " + needUploadBiActive.get()
                + " , isFromPush : " + (FROM_PUSH_OTHER == fromType || FROM_PUSH == fromType));
        // The new type is stored before the check, so the report carries it. For example,
        // FROM_PUSH (1) sends page_code 3, from_type 1 and the stored fromParams even when
        // needUploadBiActive is false.
        GaConstant.fromType = fromType;
        if (fromType == FROM_PUSH)
            LogUtils.debug(GaConstant.TAG, "Push setFromType:" + GaConstant.fromType);
        // FROM_FRONT or FROM_ACCOUNT_CHANGE leads to a report only while the flag is raised.
        if (needUploadBiActive.get()
                || FROM_PUSH_OTHER == GaConstant.fromType
                || FROM_PUSH == GaConstant.fromType) {
            HashMap<String, Object> dauParams = new HashMap<>();
            //推送自动跳转
            dauParams.put("page_code", 3);
            dauParams.put("from_type", GaConstant.fromType);
            dauParams.put("from_params", GaConstant.getFromParams());
            LogUtils.i(DauController.TAG, "GaConstant.setFrom 上报 : " + GaConstant.fromType);
            GaController.getInstance(QuavolixFramework.getContext()).onEvent(DauController.BI_ACTIVE_PATH, dauParams);
            // Cleared after the report is passed to GaController, so a later non-push call does
            // not report again.
            needUploadBiActive.set(false);
        }
    }

    /**
     * @param fromType
     * @param pageCode 上报的 page_code
     */
    public static void setFromWithPageCode(int fromType, int pageCode) {
        LogUtils.i(DauController.TAG, "GaConstant.setFrom old : "
                + GaConstant.fromType + " , new : " + fromType
                + " , needUploadBiActive : " + needUploadBiActive.get()
                + " , isFromPush : " + (FROM_PUSH_OTHER == fromType || FROM_PUSH == fromType));
        GaConstant.fromType = fromType;
        if (fromType == FROM_PUSH)
            LogUtils.debug(GaConstant.TAG, "Push setFromType:" + GaConstant.fromType);
        if (needUploadBiActive.get()
                || FROM_PUSH_OTHER == GaConstant.fromType
                || FROM_PUSH == GaConstant.fromType) {
            HashMap<String, Object> dauParams = new HashMap<>();
            // The only difference from setFromAndUpload: the caller chooses page_code instead of
            // the fixed 3.
            dauParams.put("page_code", pageCode);
            dauParams.put("from_type", GaConstant.fromType);
            dauParams.put("from_params", GaConstant.getFromParams());
            LogUtils.i(DauController.TAG, "GaConstant.setFrom 上报 : " + GaConstant.fromType);
            GaController.getInstance(QuavolixFramework.getContext()).onEvent(DauController.BI_ACTIVE_PATH, dauParams);
            needUploadBiActive.set(false);
        }
    }

    /**
     * Like setFromAndUpload, but from_params comes from the argument, and the stored fromParams is
     * left unchanged.
     */
    public static void setFromWithParams(int fromType, String params) {
        LogUtils.i(DauController.TAG, "GaConstant.setFrom old : "
                + GaConstant.fromType + " , new : " + fromType
                + " , needUploadBiActive : " + needUploadBiActive.get()
                + " , isFromPush : " + (FROM_PUSH_OTHER == fromType || FROM_PUSH == fromType));
        GaConstant.fromType = fromType;
        if (needUploadBiActive.get()
                || FROM_PUSH_OTHER == GaConstant.fromType
                || FROM_PUSH == GaConstant.fromType) {
            HashMap<String, Object> dauParams = new HashMap<>();
            //推送自动跳转
            dauParams.put("page_code", 3);
            dauParams.put("from_type", GaConstant.fromType);
            dauParams.put("from_params", params);
            LogUtils.i(DauController.TAG, "GaConstant.setFrom 上报 : " + GaConstant.fromType);
            GaController.getInstance(QuavolixFramework.getContext()).onEvent(DauController.BI_ACTIVE_PATH, dauParams);
            needUploadBiActive.set(false);
        }
    }

    public static void setFromTypeOnly(int fromType) {
        LogUtils.i(DauController.TAG, "setFromOnly GaConstant.setFrom old : "
                + GaConstant.fromType + " , new : " + fromType
                + " , needUploadBiActive : " + needUploadBiActive.get()
                + " , isFromPush : " + (FROM_PUSH_OTHER == fromType || FROM_PUSH == fromType));
        // No report is sent even when needUploadBiActive is set, and the flag stays raised for the
        // next reporting setter.
        GaConstant.fromType = fromType;
    }

    /**
     * @param fromSource
     */
    public static void setFromSource(int fromSource) {
        GaConstant.fromSource = fromSource;
    }

    /**
     * @param fromParams
     */
    public static void setFromParams(String fromParams) {
        GaConstant.fromParams = fromParams;
    }

    public static void setLaunchTag(String launchTag) {
        GaConstant.launchTag = launchTag;
    }

    /**
     * @param pushJumpedActivity 点击push后跳转的activity页面
     */
    public static void setPushJumpedActivity(String pushJumpedActivity) {
        LogUtils.debug(TAG, "setPushJumpedActivity:" + pushJumpedActivity);
        GaConstant.pushJumpedActivity = pushJumpedActivity;
    }

    /**
     * @param sn push 的 sn
     */
    public static void setSn(String sn) {
        LogUtils.debug(GaConstant.TAG, " Push setSn:" + sn);
        GaConstant.sn = sn;
    }
}
