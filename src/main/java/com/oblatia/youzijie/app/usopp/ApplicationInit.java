/*
 * Runs application-wide start-up in a fixed order from init: APM, log switch, cost logging,
 * EventBus indexes, the HTTP stack and the install channel. It then starts AppInitManager and
 * DynamicRNSOManager and sets the gray filter. initHttp configures the request helpers side by
 * side: optional AES interceptors on both OkHttp stacks, EcoHttpHelper and EcoYouPinHttpHelper
 * with HttpDNS unless the DisableHttpDNS switch is on, and the same interceptor pair and
 * interceptor-data builder on EcoHttpHelper and HttpHelper. Context is read from QuavolixFramework
 * throughout; the context field serves only the channel lookup.
 */
package com.oblatia.youzijie.app.usopp;

import android.content.Context;
import android.os.Looper;

import com.quavolix.eco.search.EcoSearchEventBusIndex;
import com.meituan.android.walle.WalleChannelReader;
import com.oblatia.account.AccountEventBusIndex;
import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.app.common.httpdns.HttpDnsExController;
import com.oblatia.common.new_apm.ApmController;
import com.oblatia.eco.player.EcoPlayerEventBusIndex;
import com.oblatia.eco_youpin_base.http.manager.EcoYouPinHttpHelper;
import com.oblatia.ecobase.EcoBaseEventBusIndex;
import com.oblatia.ecobase.http.EcoHttpHelper;
import com.oblatia.ecomain.EcoMainEventBusIndex;
import com.oblatia.ecomain.ui.sale.SaleHomeFragment;
import com.oblatia.framework.FrameworkEventBusIndex;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.DefaultInterceptor;
import com.oblatia.framework.http.VelmefenProtocol;
import com.oblatia.framework.ui.UIKitEventBusIndex;
import com.oblatia.framework.ui.http.V2Interceptor;
import com.oblatia.framework.ui.safe.AesNetABController;
import com.oblatia.framework.ui.safe.AesRequestInterceptor;
import com.oblatia.framework.ui.utils.GrayColorFliter;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.ga.GaEventBusIndex;
import com.oblatia.meetyoucost.QuavolixCost;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.message.MessageEventBusIndex;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.usopp.annotations.AppApplication;
import com.oblatia.usopp.annotations.Usopp;
import com.oblatia.youzijie.YzjAppEventBusIndex;
import com.oblatia.youzijie.app.AppInitManager;
import com.oblatia.youzijie.dynamicso.DynamicRNSOManager;
import com.oblatia.youzijie.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

/**
 * 美柚-application
 */
@Usopp("ApplicationInit")
public class ApplicationInit {
    private static final String TAG = "ApplicationInit";

    /**
     * Held from construction; getmContext() instead re-reads QuavolixFramework.getContext() on
     * every call.
     */
    private final Context context;


    public ApplicationInit() {
        this.context = QuavolixFramework.getContext();
    }

    public Context getmContext() {
        return QuavolixFramework.getContext();
    }

    /**
     * initLogLevel runs before most steps, so their logging follows the switch it sets.
     */
    @AppApplication
    @Cost
    public void init() {
        //初始化apm
        initApm();
        //初始化日志等级
        initLogLevel();
        //初始化costPlugin
        initCost();
        //初始化Eventbus
        initEventBus();
        //初始化EcoHttpHelper
        initHttp();
        //初始化渠道
        initChannel();

        // AppInitManager gets the Application rather than a Context and starts only after HTTP and
        // the channel are set up.
        AppInitManager.getInstance().init(QuavolixFramework.getApplication());
        DynamicRNSOManager.getInstance().init(QuavolixFramework.getContext());
        //初始化灰度
        initGrayFilter();
    }

    /**
     * 初始化EcoHttpHelper
     */
    private void initHttp() {
        // shouldEncrypt is read once here; each OkHttp stack gets its own AesRequestInterceptor
        // instance.
        if (AesNetABController.getInstance().shouldEncrypt()) {
            //添加开关，是否开启AES加密能力
            EcoHttpHelper.addOkHttpInterceptor(new AesRequestInterceptor());
            HttpHelper.addOkHttpInterceptor(new AesRequestInterceptor());
        }
        //添加开关，是否启用HttpDNS， disableHttpDNS 为true 表示禁用，为false则启用
        boolean disableHttpDNS = DoorHelper.getStatusOrDefault(getmContext(), "DisableHttpDNS", false);
        // The DisableHttpDNS switch defaults to false when absent, and its negation is the
        // HttpDNS-enable argument; for example, an absent switch gives true, so HttpDNS is on. The
        // same value goes to EcoYouPinHttpHelper.
        EcoHttpHelper.init(getmContext(), !disableHttpDNS, "utf-8");
        // Both helpers share one DefaultInterceptor, so the login dialog callback AccountInit puts on
        // it hears the answers of either; each gets its own V2Interceptor.
        DefaultInterceptor defaultInterceptor = new DefaultInterceptor(getmContext());
        // EcoHttpHelper gets the DefaultInterceptor before its V2Interceptor; HttpHelper below
        // gets them in the same order.
        EcoHttpHelper.addHttpInterceptor(defaultInterceptor);
        EcoHttpHelper.addHttpInterceptor(new V2Interceptor(getmContext()));
        EcoHttpHelper.setCreateInterceptorDataListener(new HttpHelper.CreateInterceptorDataListener() {
            @Override
            public HttpInterceptor.InterceptorData createInterceptorData(String url, int urlSort, HttpBizProtocol protocol, RequestParams originParams) {
                // Same logic as the HttpHelper listener below; change both together. A null
                // protocol leaves the headers unset; otherwise they are the protocol's generate().
                HttpInterceptor.InterceptorData interceptorData = new HttpInterceptor.InterceptorData(null, 0, null, null);
                interceptorData.url = url;
                interceptorData.method = urlSort;
                interceptorData.protocol = protocol;
                interceptorData.requestParams = originParams;
                if (protocol != null) {
                    if (protocol instanceof VelmefenProtocol) {
                        interceptorData.headers = ((VelmefenProtocol) protocol).generate();
                    } else {
                        interceptorData.headers = protocol.generate();
                    }
                }
                return interceptorData;
            }
        });
        // EcoYouPinHttpHelper is initialized with the same HttpDNS flag and charset but receives
        // no interceptors in this method.
        EcoYouPinHttpHelper.init(getmContext(), !disableHttpDNS, "utf-8");
        HttpHelper.addHttpInterceptor(defaultInterceptor);
        HttpHelper.addHttpInterceptor(new V2Interceptor(getmContext()));
        HttpHelper.setCreateInterceptorDataListener(new HttpHelper.CreateInterceptorDataListener() {
            @Override
            public HttpInterceptor.InterceptorData createInterceptorData(String url, int urlSort, HttpBizProtocol protocol, RequestParams originParams) {
                HttpInterceptor.InterceptorData interceptorData = new HttpInterceptor.InterceptorData(null, 0, null, null);
                interceptorData.url = url;
                interceptorData.method = urlSort;
                interceptorData.protocol = protocol;
                interceptorData.requestParams = originParams;
                if (protocol != null) {
                    if (protocol instanceof VelmefenProtocol) {
                        interceptorData.headers = ((VelmefenProtocol) protocol).generate();
                    } else {
                        interceptorData.headers = protocol.generate();
                    }
                }
                return interceptorData;
            }
        });
        // HTTPDNS: the cache and its interceptor, while the DisableHttpDNS switch is off and the
        // is_open_httpdns setting is on (HttpDnsExController checks it).
        if (!disableHttpDNS) {
            HttpDnsExController.getInstance().init(getmContext(), ConfigManager.getInstance(getmContext()).isTest());
        }
    }

    /**
     * 初始化apmController
     */
    private void initApm() {
        // APM starts only when isAcceptFirstStartApp is true, using ConfigManager's debug flag;
        // otherwise init skips it entirely.
        if (AppInitManager.getInstance().isAcceptFirstStartApp()) {
            ApmController.getInstance().init(QuavolixFramework.getApplication(), true, ConfigManager.getInstance(QuavolixFramework.getContext()).isDebug());
        }
    }

    /**
     * 初始化Cost
     */
    private void initCost() {
        // The listener logs only its first argument; the second is never used.
        QuavolixCost.setLogListener(new QuavolixCost.onLogListener() {
            @Override
            public void onLog(String s, String s2, long l) {
                // Only calls on the main thread are logged. The third value is compared with 30:
                // 31 or more logs the message at error level, and 30 or less at debug.
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    if (l > 30) {
                        LogUtils.e(TAG, s);
                    } else {
                        LogUtils.d(TAG, s);
                    }
                }
            }
        });
    }

    /**
     * 初始化渠道
     */
    private void initChannel() {
        try {
            String channel = WalleChannelReader.getChannel(context);
            // A channel read from the package is saved through ChannelUtil; an empty read falls
            // back to HttpUtils.getDefaultChannel, which is not saved. Either value becomes the
            // current channel.
            if (StringUtils.isEmpty(channel)) {
                channel = HttpUtils.getDefaultChannel();
            } else {
                ChannelUtil.saveChannel(context, channel);
            }
            ChannelUtil.setChannel(channel);
            ChannelUtil.setPageName("MainActivity");
        } catch (Exception e) {
            // If reading or saving throws, setChannel and setPageName are skipped for this start.
            e.printStackTrace();
        }
    }

    /**
     * 页面数据交互
     */
    private void initEventBus() {
        LogUtils.e(TAG, "--------------initEventBus -----start-----");
        // The builder is created on the calling thread but filled and installed on the "opt" task,
        // so init returns and later steps run before the indexes are in place.
        final EventBusBuilder eventBusBuilder = EventBus.builder();
        TaskManager.getInstance().submitLocal("opt", new Runnable() {
            @Override
            public void run() {
                try {
                    List<SubscriberInfoIndex> infoIndexList = new ArrayList<>();
                    infoIndexList.add(new YzjAppEventBusIndex());
                    infoIndexList.add(new EcoBaseEventBusIndex());
                    infoIndexList.add(new EcoMainEventBusIndex());
                    infoIndexList.add(new EcoPlayerEventBusIndex());
                    infoIndexList.add(new EcoSearchEventBusIndex());
                    infoIndexList.add(new UIKitEventBusIndex());
                    infoIndexList.add(new FrameworkEventBusIndex());
                    infoIndexList.add(new GaEventBusIndex());
                    infoIndexList.add(new AccountEventBusIndex());
                    infoIndexList.add(new MessageEventBusIndex());
                    // The default bus is installed with the indexes; if it already exists, the failure is
                    // printed and the bus finds the same @Subscribe methods by reflection.
                    for (SubscriberInfoIndex index : infoIndexList) eventBusBuilder.addIndex(index);
                    eventBusBuilder.installDefaultEventBus();
                    LogUtils.e(TAG, "--------------initEventBus -------end--");
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    private void initGrayFilter() {
        // Only SaleHomeFragment is registered with the gray filter, by its simple class name
        // rather than the class itself.
        String s = SaleHomeFragment.class.getSimpleName();
        GrayColorFliter.getInstance().addGrayFragment(s);
    }


    private void initLogLevel() {
        ConfigManager configManager = ConfigManager.getInstance(QuavolixFramework.getContext());
        // Logging is off only for a product config that is not test; for example, a product config
        // with isTest true still logs, and any non-product config logs.
        if (!configManager.isProduct() || configManager.isTest()) {
            LogUtils.setLogEnabled(true);
        } else {
            LogUtils.setLogEnabled(false);
        }
    }


}
