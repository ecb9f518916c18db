/*
 * Sets up the Tencent ad SDK once at construction, requests splash ads, and reports each request
 * to ADController as an SDK_GET with an empty ad list. A preference flag is cleared during setup
 * and set again before each splash request. release clears AppInfo and the service handler only
 * when that flag is set, that is, after at least one splash request since setup.
 */
package com.quavolix.adsdk.manager;

import android.app.Activity;
import android.content.Context;

import com.quavolix.adsdk.ADController;
import com.quavolix.adsdk.model.ACTION;
import com.quavolix.adsdk.model.ADGlobalConfig;
import com.quavolix.adsdk.model.ADModel;
import com.quavolix.adsdk.model.AdsModel;
import com.oblatia.sdk.common.filestore.Pref;
import com.tencent.tads.service.AppAdConfig;
import com.tencent.tads.service.AppUserInfo;
import com.tencent.tads.splash.SplashManager;
import com.tencent.tads.utility.AppInfo;
import com.tencent.tads.view.AdServiceHandler;

import java.util.ArrayList;

public class TencentManager extends BaseManager {

    private static final String TAG = "TencentManager";

    private ADGlobalConfig config;
    private Context context;
    /**
     * Controls SDK ad logging and the QQ value passed at setup: a fixed non-empty string in debug
     * mode and an empty string otherwise.
     */
    private boolean debugMode;

    public TencentManager(Context context, ADGlobalConfig config, boolean debugMode) {
        super(context);
        this.config = config;
        this.context = context;
        this.debugMode = debugMode;
        initAdSdk();
    }

    /**
     * 初始化广点通
     */
    private void initAdSdk() {
        try {
            // Clearing the flag at startup makes release a no-op until a splash request has been
            // made.
            saveShouldUpdateAppInfo(context, false);

            // 配置广点通参数
            AppAdConfig.getInstance().setChid("116");
            AppAdConfig.getInstance().setInterceptList(null, false);
            AppAdConfig.getInstance().setOpenLandingPageWay(1);
            AppAdConfig.getInstance().setUseMma(true);
            AppAdConfig.getInstance().setShowAdLog(debugMode);
            AppUserInfo.getInstance().updateQQ(debugMode ? "1234567" : "");
            // init is called last so that it sees every setting applied above.
            AppAdConfig.getInstance().init();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 请求开屏广告
     *
     * @param splash       放置开屏的界面Activity
     * @param showTimeout  按主屏广告样式显示(显示倒计时和角标)
     * @param serviceHandler 启动服务对象
     * @param listener     开屏广告打开事件实现对象
     */
    public void requestSplashAd(Activity splash, boolean showTimeout, AdServiceHandler serviceHandler, SplashManager.OnSplashAdShowListener listener) {
        try {
            // The flag is set before the request, so release still clears state even if a later
            // step in this block throws.
            saveShouldUpdateAppInfo(splash.getApplicationContext(), true);
            // The service handler and the current Activity are registered before requestSplashAd
            // runs.
            AppAdConfig.getInstance().setAdServiceHandler(serviceHandler);
            AppInfo.updateActivity(splash);
            SplashManager.requestSplashAd(listener, splash.getApplicationContext(), showTimeout);
            // The fetch is reported right after the request is issued, without waiting for the ad
            // to show.
            reportSdkGet();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportSdkGet() {
        try {
            ArrayList<AdsModel> adsModels = new ArrayList<AdsModel>();
            ADModel arm = new ADModel();
            arm.setAds(adsModels);
            arm.setSource("tencent");
            ADController.getInstance().reportSdk(arm, ACTION.SDK_GET);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查看是否需要更新
     */
    public boolean shouldUpdateAppInfo(Context context) {
        // Returns false when the flag has never been saved.
        return Pref.getBoolean(context, "should_update_app_info", false);
    }

    /**
     * 保存是否需要更新
     */
    public void saveShouldUpdateAppInfo(Context context, boolean z) {
        Pref.putBoolean(context, "should_update_app_info", z);
    }

    public void release() {
        // The flag itself is not reset here, so later calls keep clearing state until setup or a
        // new save changes it.
        if (shouldUpdateAppInfo(context)) {
            // 清掉数据
            AppInfo.clear();
            AppAdConfig.getInstance().setAdServiceHandler(null);

        }
    }
}
