/*
 * Initializes the shop module when the app starts. init() first runs initHttpServer synchronously,
 * which configures the HTTP server, registers its app lifecycle listener, adds eleven names to the
 * BI agent whitelist, installs the video player configuration and selects the YouPin host URLs. It
 * then queues a RunnableController task that initializes the flow task view and the Ali TAE
 * manager and requests the TAE config. onWelcome requests the TAE config again when the named
 * welcome activity is reached. Every step uses the one Context taken from QuavolixFramework in the
 * constructor.
 */
package com.oblatia.youzijie.app.usopp;

import android.content.Context;

import com.dueeeke.videoplayer.player.VideoViewConfig;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.quavolix.ecoflowtaskview.EcoFlowTaskView;
import com.quavolix.wukong.analytics.QuavolixBiAgent;
import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.eco.tae.manager.AliTaeManager;
import com.oblatia.eco_youpin.manager.EcoYpCartDataManager;
import com.oblatia.eco_youpin_base.http.EcoYouPinHost;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecobase.http.EcoTeaConfigHelper;
import com.oblatia.ecobase.widget.player.ProgressManagerImpl;
import com.oblatia.ecobase.widget.player.ali.AliPlayerFactory;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.GaConfig;
import com.oblatia.framework.ui.RunnableController;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.usopp.annotations.Activity;
import com.oblatia.usopp.annotations.ModuleApplication;

public class EcoInit {
    private String tag = "ADInit";
    private Context context;

    public EcoInit() {
        // Taken once here; every init step and the queued task read this same field.
        context = QuavolixFramework.getContext();
    }

    /**
     * 初始HttpServer
     */
    private void initHttpServer() {
        EcoHttpServer.initConfig(context);
        EcoHttpServer.registerAppLifeListener();
        // These three run in this order inside the synchronous part of init(), so they finish
        // before init() adds its task to the RunnableController queue.
        initBiAgent();
        initVideoPlayer();
        initYouPinHost();
    }

    private void initGaConfig() {
        GaConfig.addExcludedPath("/whmd-bg");
        GaConfig.addExcludedPath("/whmd-click");
        DoorHelper.saveStatus(context, "GABatch", false);
    }

    private void initVideoPlayer() {
        // The config names the Ali player factory and a ProgressManagerImpl; setConfig below
        // installs it on the VideoViewManager.
        VideoViewConfig videoViewConfig = VideoViewConfig.newBuilder()
                .n(false)
                .setPlayerFactory(AliPlayerFactory.create())
                .l(false)
                .setProgressManager(new ProgressManagerImpl())
                .build();
        VideoViewManager.setConfig(videoViewConfig);
    }

    private void initBiAgent() {
        QuavolixBiAgent.addToWhiteList("vegetable");
        QuavolixBiAgent.addToWhiteList("mother");
        QuavolixBiAgent.addToWhiteList("hotword");
        QuavolixBiAgent.addToWhiteList("goods_result");
        QuavolixBiAgent.addToWhiteList("index");
        QuavolixBiAgent.addToWhiteList("details");
        QuavolixBiAgent.addToWhiteList("brand");
        QuavolixBiAgent.addToWhiteList("live");
        QuavolixBiAgent.addToWhiteList("play_back");
        QuavolixBiAgent.addToWhiteList("flash");
        QuavolixBiAgent.addToWhiteList("sale");
    }

    private void initYouPinHost() {
        EcoYouPinHost.selectHostUrls();
        // The returned instance is discarded; the call only makes the cart data singleton exist
        // during startup.
        EcoYpCartDataManager.getInstance();
    }

    @ModuleApplication
    @Cost
    public void init() {
        LogUtils.i("SSSSSSS", "EcoInit->init");
        initHttpServer();
        // 在initHttpServer之后排队执行
        RunnableController.getInstance().enqueue(false, true, false, new Runnable() {
            @Override
            public void run() {
                EcoFlowTaskView.getInstance().init();
                AliTaeManager.get().init(context);
                // The same request is also made in onWelcome, so it can run twice in one app
                // start.
                EcoTeaConfigHelper.requestTaeConfig(context);
            }
        });
    }

    @com.oblatia.usopp.annotations.Activity(value = "com.velmefen.seeyou.ui.activity.main.WelcomeActivity")
    @Cost
    public void onWelcome() {
        EcoTeaConfigHelper.requestTaeConfig(context);
    }

}
