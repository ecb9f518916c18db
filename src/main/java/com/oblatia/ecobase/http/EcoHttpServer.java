/*
 * Holds the base addresses that eco requests use, as mutable static fields, and chooses them at
 * startup. initConfig first resets the api address (for known app flavors) and eight shared
 * addresses to production values. chooseServerByConfig may then replace them with a pre-production
 * set, or with debug values read from shared preferences by applyDebugAddress; only after that
 * does BASE_URL copy commonServerAddress. applyDebugAddress can also switch the ConfigManager
 * environment to match the chosen api address and rebuild the HostConfig hosts. Separately,
 * registerAppLifeListener stores which shopping apps are installed, and EcoProtocol reads those
 * flags as headers.
 */
package com.oblatia.ecobase.http;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.ecobase.manager.life.AppLifeListener;
import com.oblatia.ecobase.manager.life.AppLifeManger;
import com.oblatia.ecobase.protocolshadow.IEcoPolicyStub;
import com.oblatia.ecobase.utils.AppUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.framework.common.App;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.core.LogUtils;

public class EcoHttpServer {

    public static final String TAG = "EcoHttpServer";

    // eco 版本号，随请求头 ecv 上报
    public static final String APP_VERSION = "1.7.3";

    static final String DEV_ADDRESS = "https://dev.mall.example/";
    // 预发环境地址
    static final String YF_YZJHD_ADDRESS = "https://yf-yzjhd.mall.example/";
    // prod地址
    static final String API_ADDRESS = "https://api.mall.example/";
    static final String TEST_YZJHD_ADDRESS = "https://test-yzjhd.mall.example/";
    static final String TEST_M_YZJHD_ADDRESS = "https://test-m-yzjhd.mall.example/";
    static final String TEST_YZJHD_STAGING_ADDRESS = "https://test-yzjhd.staging.example/";
    // test地址
    public static String testYzjhdServerAddress = TEST_YZJHD_ADDRESS;

    // prod地址
    static final String AD_ADDRESS = "https://ad.platform.example/";
    // 预发环境地址
    static final String YF_AD_ADDRESS = "https://yf-ad.platform.example/";
    static final String TEST_AD_ADDRESS = "https://test-ad.platform.example/";
    public static String adServerAddress = AD_ADDRESS;

    // prod地址
    static final String YOUBI_ADDRESS = "https://youbi.mall.example/";
    // 预发环境地址
    static final String YF_YOUBI_ADDRESS = "https://yf-youbi.mall.example/";
    static final String TEST_YOUBI_ADDRESS = "https://test-youbi.mall.example/";
    static final String DEV_YOUBI_ADDRESS = "https://dev-youbi.mall.example/";
    static final String TEST_M_YOUBI_ADDRESS = "https://test-m-youbi.mall.example/";
    public static String youbiServerAddress = YOUBI_ADDRESS;
    static final String DEV_YQHD_ADDRESS = "https://dev-yqhd.mall.example/";
    static final String TEST_YQHD_ADDRESS = "https://test-yqhd.mall.example/";
    static final String TEST_YQHD_STAGING_ADDRESS = "https://test-yqhd.staging.example/";
    // 预发环境地址
    static final String YF_YQHD_ADDRESS = "https://yf-yqhd.mall.example/";
    // prod地址
    static final String PROD_YQHD_ADDRESS = "https://yunqi.mall.example/";
    public static String testYqhdServerAddress = TEST_YQHD_ADDRESS;
    static final String DEV_JQHD_ADDRESS = "https://dev-jqhd.mall.example/";
    static final String TEST_JQHD_ADDRESS = "https://test-jqhd.mall.example/";
    static final String TEST_JQHD_STAGING_ADDRESS = "https://test-jqhd.staging.example/";
    // 预发环境地址
    static final String YF_JQHD_ADDRESS = "https://yf-jqhd.mall.example/";
    // prod地址
    static final String JINGQI_ADDRESS = "https://jingqi.mall.example/";

    /**
     * Serves two roles: the alarm fallback in applyDebugAddress when no override is stored, and
     * the alarm URL of the pre-production set built in selectAddressShake.
     */
    static String testDdingServerAddress = "https://test-m-dding.staging.example/";
    static final String TEST_DATA_ADDRESS = "https://test-data.platform.example/";
    static final String TEST_DATA_ALT_ADDRESS = "https://test-data.platform.example/";
    static final String DATA_ADDRESS = "https://data.platform.example/";
    static final String TEST_M_YQHD_ADDRESS = "https://test-m-yqhd.mall.example/";
    static final String TEST_M_JQHD_ADDRESS = "https://test-m-jqhd.mall.example/";

    /**
     * Read only by applyDebugAddress, as the period app's api fallback. initConfig and
     * applyAddressShake use the JINGQI_ADDRESS constant instead.
     */
    public static String jingqiServerAddress = TEST_JQHD_ADDRESS;

    /**
     * Of the routines in this class, only applyDebugAddress reassigns it. initConfig and
     * applyAddressShake leave it at whatever value it already held.
     */
    public static String yunqiServerAddress = PROD_YQHD_ADDRESS;

    static final String DEV_FHHD_ADDRESS = "https://dev-fhhd.mall.example/";
    static final String TEST_FHHD_ADDRESS = "https://test-fhhd.mall.example/";
    static final String TEST_FHHD_STAGING_ADDRESS = "https://test-fhhd.staging.example/";
    // 预发环境地址
    static final String YF_FHHD_ADDRESS = "https://yf-fhhd.mall.example/";
    // prod地址
    static final String FANHUAN_ADDRESS = "https://fanhuan.mall.example/";
    static final String TEST_M_FHHD_ADDRESS = "https://test-m-fhhd.mall.example/";
    public static String fanhuanServerAddress = TEST_FHHD_ADDRESS;

    //coin-api 地址
    static final String COIN_API_ADDRESS = "https://coin-api.mall.example/";
    static final String YF_COIN_API_ADDRESS = "https://yf-coin-api.mall.example/";
    static final String TEST_M_COIN_API_ADDRESS = "http://test-m-coin-api.mall.example/";
    static final String TEST_COIN_API_ADDRESS = "https://test-coin-api.mall.example/";
    static final String DEV_COIN_API_ADDRESS = "https://dev-coin-api.mall.example/";
    public static String coinServerAddress = COIN_API_ADDRESS;

    // bicenter公用域名
    static final String BICENTER_ADDRESS = "https://bicenter.mall.example/";
    static final String YF_BICENTER_ADDRESS = "https://yf-bicenter.mall.example/";
    static final String TEST_BICENTER_ADDRESS = "https://test-bicenter.mall.example/";
    static final String TEST_M_BICENTER_ADDRESS = "https://test-m-bicenter.mall.example/";
    static final String TEST_BICENTER_STAGING_ADDRESS = "https://test-bicenter.staging.example/";
    static final String DEV_BICENTER_ADDRESS = "https://dev-bicenter.mall.example/";
    public static String bicenterServerAddress = BICENTER_ADDRESS;
    /**
     * Like the other test-prefixed fields, this is the value applyDebugAddress falls back to when
     * its preference key is empty. The matching field without the prefix is the address in effect.
     */
    public static String testBicenterServerAddress = TEST_BICENTER_ADDRESS;

    // live公用域名
    static final String LIVE_ADDRESS = "https://live.mall.example/";
    static final String YF_LIVE_ADDRESS = "https://yf-live.mall.example/";
    static final String TEST_LIVE_ADDRESS = "https://test-live.mall.example/";
    static final String TEST_M_LIVE_ADDRESS = "https://test-m-live.mall.example/";
    static final String DEV_LIVE_ADDRESS = "https://dev-live.mall.example/";
    public static String liveServerAddress = LIVE_ADDRESS;
    public static String testLiveServerAddress = TEST_LIVE_ADDRESS;

    // common公用域名
    static final String COMMON_ADDRESS = "https://common.mall.example/";
    static final String YF_COMMON_ADDRESS = "https://yf-common.mall.example/";
    static final String TEST_COMMON_ADDRESS = "https://test-m-common.mall.example/";
    static final String DEV_COMMON_ADDRESS = "https://dev-common.mall.example/";
    public static String commonServerAddress = COMMON_ADDRESS;
    /** The base that API paths ("api/...") of RN pages and eco data managers are joined to. */
    public static String BASE_URL = COMMON_ADDRESS;
    public static String testCommonServerAddress = TEST_COMMON_ADDRESS;

    //alarm
    public static String alarmServerAddress = "https://alarm.mall.example/";
    /**
     * The production alarm address. initConfig restores alarmServerAddress to it, and the
     * production set in selectAddressShake uses it.
     */
    static String alarmDefaultAddress = "https://alarm.mall.example/";
    static final String TEST_M_COMMON_ALT_ADDRESS = "https://test-m-common.mall.example/";
    static final String TEST_M_COMMON_ALT2_ADDRESS = "https://test-m-common.mall.example/";
    static final String DEV_YLIBO_ADDRESS = "https://dev.ylibo.media.example/";
    static final String YF_YLIBO_ADDRESS = "https://yf-ylibo.mall.example/";
    static final String YLIBO_ADDRESS = "https://ylibo.mall.example/";
    static final String TEST_M_YLIBO_ADDRESS = "https://test-m-ylibo.mall.example/";
    public static String testMYliboServerAddress = TEST_M_YLIBO_ADDRESS;

    public static String dataServerAddress = DATA_ADDRESS;

    public static String testYoubiServerAddress = TEST_YOUBI_ADDRESS;
    static final String TEST_LIVE_ALT_ADDRESS = "https://test-live.mall.example/";
    public static String testCoinServerAddress = TEST_COIN_API_ADDRESS;

    /**
     * The api address in effect. initConfig sets it by app flavor, and applyAddressShake or
     * applyDebugAddress may replace it afterwards.
     */
    public static String apiServerAddress = API_ADDRESS;

    /**
     * Reached only from chooseServerByConfig, for a non-debug build whose environment is not
     * product. Pre-product gets the preset yf set of addresses, and the test environment is handed
     * to applyDebugAddress.
     */
    private void selectAddressShake(Context context) {
        AddressShakeDialog.AddressShake shake;
        if (ConfigManager.getInstance(context).isPreProduct()) {
            //如果是预发环境，直接使用预发环境
            shake = new AddressShakeDialog.AddressShake("预发", YF_YZJHD_ADDRESS, YF_YQHD_ADDRESS, YF_JQHD_ADDRESS)
                    .setYoubiUrl(YF_YOUBI_ADDRESS)
                    .setCoinApiUrl(YF_COIN_API_ADDRESS)
                    .setFhhdUrl(YF_FHHD_ADDRESS)
                    .setBicenterUrl(YF_BICENTER_ADDRESS)
                    .setLiveUrl(YF_LIVE_ADDRESS)
                    .setCommonUrl(YF_COMMON_ADDRESS)
                    .setAdUrl(YF_AD_ADDRESS)
                    .setAlarmUrl(testDdingServerAddress)
                    .setDataUrl(TEST_DATA_ADDRESS);
        } else {
            if (ConfigManager.getInstance(context).isTest()) {
                //测试环境使用调试地址
                applyDebugAddress(context);
                // Returning here keeps applyAddressShake below from overwriting what
                // applyDebugAddress just set.
                return;
            }
            // Any environment that is neither pre-product nor test gets the same production values
            // initConfig already set.
            shake = new AddressShakeDialog.AddressShake("线上", API_ADDRESS, PROD_YQHD_ADDRESS, JINGQI_ADDRESS)
                    .setYoubiUrl(YOUBI_ADDRESS)
                    .setCoinApiUrl(COIN_API_ADDRESS)
                    .setFhhdUrl(FANHUAN_ADDRESS)
                    .setBicenterUrl(BICENTER_ADDRESS)
                    .setLiveUrl(LIVE_ADDRESS)
                    .setCommonUrl(COMMON_ADDRESS)
                    .setAdUrl(AD_ADDRESS)
                    .setAlarmUrl(alarmDefaultAddress)
                    .setDataUrl(DATA_ADDRESS);
        }
        applyAddressShake(shake);
    }

    /**
     * For non-debug builds, product keeps initConfig's values and any other environment goes to
     * selectAddressShake. For debug builds, stored overrides are applied only when
     * shouldUseDebugAddress is true. So a debug build in product with the test-server switch off
     * keeps the production values.
     */
    private void chooseServerByConfig(Context context) {
        if (!ConfigManager.isDebug(context)) {
            //如果正式环境，则到这里就结束
            if (ConfigManager.getInstance(context).isProduct()) {
                // The production values set by initConfig before this call stay in place.
                return;
            }
            selectAddressShake(context);
        } else {
            if (shouldUseDebugAddress(context)) {
                applyDebugAddress(context);
            }
        }
    }

    /**
     * The order of steps matters: production defaults first, then overrides, then BASE_URL.
     * Example: for a mall app in a non-debug pre-product build, this sets API_ADDRESS,
     * selectAddressShake replaces it with YF_YZJHD_ADDRESS, and BASE_URL ends up as
     * YF_COMMON_ADDRESS.
     */
    public static void initConfig(Context context) {
        long tt1 = System.currentTimeMillis();

        // A flavor that none of these branches match keeps the api address it already had. The
        // eight shared addresses below are reset regardless of flavor.
        if (App.isMallApp() || App.isMallVariantApp()) {
            apiServerAddress = API_ADDRESS;
        } else if (App.isPeriodApp()) {
            apiServerAddress = JINGQI_ADDRESS;
        } else if (App.isPregnancyApp() || App.isPregnancyVariantApp()) {
            apiServerAddress = PROD_YQHD_ADDRESS;
        }
        coinServerAddress = COIN_API_ADDRESS;
        youbiServerAddress = YOUBI_ADDRESS;
        bicenterServerAddress = BICENTER_ADDRESS;
        liveServerAddress = LIVE_ADDRESS;
        commonServerAddress = COMMON_ADDRESS;
        adServerAddress = AD_ADDRESS;
        alarmServerAddress = alarmDefaultAddress;
        dataServerAddress = DATA_ADDRESS;

        long tt2 = System.currentTimeMillis();
        LogUtils.info(TAG, "initECoHttpConfig: elapsed-time1:" + (tt2 - tt1));

        // A throwaway instance is enough, because the choosing methods are instance methods but
        // the class has no instance fields.
        new EcoHttpServer().chooseServerByConfig(context);
        // Copied only after the overrides so that BASE_URL follows the selected environment.
        // Assigning commonServerAddress later does not change BASE_URL.
        BASE_URL = commonServerAddress;
        long tt3 = System.currentTimeMillis();

        LogUtils.info(TAG, "initECoHttpConfig: elapsed-time2:" + (tt3 - tt2));
    }

    /**
     * The lifecycle manager is initialized before the listener is added to it. Only the foreground
     * callback does any work.
     */
    public static void registerAppLifeListener() {
        AppLifeManger.getInstance().init();
        AppLifeManger.getInstance().addAppLifeListener(new AppLifeListener() {
            @Override
            public void onBackDesk() {
            }

            @Override
            public void onFrontDesk() {
                // Each call re-checks the four apps, and only after the privacy-policy stub
                // reports acceptance. Before the first successful write, EcoProtocol sends 0 for
                // each flag, because it reads them with a default of false.
                try {
                    IEcoPolicyStub stub = ProtocolInterpreter.getDefault().create(IEcoPolicyStub.class);
                    //同意隐私政策后才检测应用安装情况
                    if (stub.isAcceptFirstStartApp()) {
                        long tt1 = System.currentTimeMillis();
                        boolean taobao = AppUtils.isTaobaoInstalled(QuavolixFramework.getContext());
                        boolean taobaoLite = AppUtils.isLitetaoInstalled(QuavolixFramework.getContext());
                        boolean jd = AppUtils.isJdInstalled(QuavolixFramework.getContext());
                        boolean pdd = AppUtils.isPinduoduoInstalled(QuavolixFramework.getContext());
                        long tt2 = System.currentTimeMillis();
                        LogUtils.info(TAG, "onFrontDesk: elapsed-time1:" + (tt2 - tt1));

                        //存储到本地
                        EcoSPHepler.getShareInstance().putBoolean("installed_app_taobao", taobao);
                        // These four keys must stay identical to the ones EcoProtocol.buildHeaders
                        // reads.
                        EcoSPHepler.getShareInstance().putBoolean("installed_app_taobao_lite", taobaoLite);
                        EcoSPHepler.getShareInstance().putBoolean("installed_app_jd", jd);
                        EcoSPHepler.getShareInstance().putBoolean("installed_app_pdd", pdd);
                        long tt3 = System.currentTimeMillis();
                        LogUtils.info(TAG, "onFrontDesk: elapsed-time2:" + (tt3 - tt2));
                    } else {
                        LogUtils.warn(TAG, "==未同意隐私政策，不获取应用安装情况==");
                    }
                } catch (Exception e) {
                    // Any failure, including in the stub lookup, is printed and swallowed. Flags
                    // not yet written keep their previously stored values.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each address takes the override stored under its own preference key. When that value is null
     * or empty, as judged by TextUtils.isEmpty, a test default is used instead.
     */
    private void applyDebugAddress(Context context) {
        //各个scheme对应的地址
        apiServerAddress = EcoSPHepler.getShareInstance().getString4("server_debug_address");
        // With no stored api override, the fallback is chosen by flavor: the period app uses
        // jingqiServerAddress, pregnancy flavors use testYqhdServerAddress, and all others use
        // testYzjhdServerAddress.
        if (TextUtils.isEmpty(apiServerAddress)) {
            if (App.isPeriodApp()) {
                apiServerAddress = jingqiServerAddress;
            } else if (App.isPregnancyApp() || App.isPregnancyVariantApp()) {
                apiServerAddress = testYqhdServerAddress;
            } else {
                if (ConfigManager.getInstance(context).isPreProduct()) {
                    // This changes the static fallback itself. initConfig does not reset it, so
                    // later calls in the same process keep the pre-production value.
                    testYzjhdServerAddress = YF_YZJHD_ADDRESS;
                }
                apiServerAddress = testYzjhdServerAddress;
            }
        }
        yunqiServerAddress = EcoSPHepler.getShareInstance().getString4("server_debug_address_yunqi");
        if (TextUtils.isEmpty(yunqiServerAddress)) {
            yunqiServerAddress = testYqhdServerAddress;
        }
        youbiServerAddress = EcoSPHepler.getShareInstance().getString4("server_debug_address_youbi");
        if (TextUtils.isEmpty(youbiServerAddress)) {
            youbiServerAddress = testYoubiServerAddress;
        }
        coinServerAddress = EcoSPHepler.getShareInstance().getString4("server_debug_address_coin");
        if (TextUtils.isEmpty(coinServerAddress)) {
            coinServerAddress = testCoinServerAddress;
        }
        adServerAddress = EcoSPHepler.getShareInstance().getString4("server_debug_address_ad_common");
        if (TextUtils.isEmpty(adServerAddress)) {
            adServerAddress = TEST_AD_ADDRESS;
        }
        bicenterServerAddress = EcoSPHepler.getShareInstance().getString4("server_debug_address_nicenter");
        if (TextUtils.isEmpty(bicenterServerAddress)) {
            bicenterServerAddress = testBicenterServerAddress;
        }
        liveServerAddress = EcoSPHepler.getShareInstance().getString4("server_debug_address_live");
        if (TextUtils.isEmpty(liveServerAddress)) {
            liveServerAddress = testLiveServerAddress;
        }
        commonServerAddress = EcoSPHepler.getShareInstance().getString4("server_debug_address_live_common");
        if (TextUtils.isEmpty(commonServerAddress)) {
            commonServerAddress = testCommonServerAddress;
        }
        alarmServerAddress = EcoSPHepler.getShareInstance().getString4("server_debug_address_alarm");
        if (TextUtils.isEmpty(alarmServerAddress)) {
            alarmServerAddress = testDdingServerAddress;
        }
        dataServerAddress = EcoSPHepler.getShareInstance().getString4("server_debug_address_oblatia_biz");
        if (TextUtils.isEmpty(dataServerAddress)) {
            dataServerAddress = TEST_DATA_ADDRESS;
        }

        // 根据所选地址同步切换框架环境
        if (App.isMallApp() || AppUtils.isOblatiaJie()) {
            // Only mall apps or isOblatiaJie builds get here, and release builds stop before any
            // environment switch.
            if (App.isReleaseBuild()) {
                return;
            }
            // Classification goes by substring, in this order, so an address containing both
            // "test" and "yf" counts as TEST.
            if (apiServerAddress.contains("test") || apiServerAddress.contains("dev")) {
                // Each branch returns early when the environment already matches, so
                // HostConfig.initHosts runs only on an actual switch. Example: a stored override
                // containing "dev" while in pre-product switches to TEST and rebuilds the hosts.
                // With no override in pre-product, a mall app gets YF_YZJHD_ADDRESS, which matches
                // only "yf", so the method returns without a switch.
                if (ConfigManager.getInstance(context).isTest()) {
                    return;
                }
                ConfigManager.getInstance(context).setEnvironment(ConfigManager.Environment.TEST);
                HostConfig.initHosts(context);
            } else if (apiServerAddress.contains("yf")) {
                if (ConfigManager.getInstance(context).isPreProduct()) {
                    return;
                }
                ConfigManager.getInstance(context).setEnvironment(ConfigManager.Environment.PRE_PRODUCT);
                HostConfig.initHosts(context);
            } else {
                // Any address containing none of the three substrings is treated as PRODUCT.
                if (ConfigManager.getInstance(context).isProduct()) {
                    return;
                }
                ConfigManager.getInstance(context).setEnvironment(ConfigManager.Environment.PRODUCT);
                HostConfig.initHosts(context);
            }
        }
    }

    /**
     * Unlike initConfig, this gives every flavor an api address: mall flavors take yzjhdUrl,
     * pregnancy flavors take yqhdUrl, and all others, including the period app, take jqhdUrl.
     */
    private void applyAddressShake(AddressShakeDialog.AddressShake shake) {
        // A null set leaves every field as it was.
        if (shake == null) return;
        if (App.isMallApp() || App.isMallVariantApp()) {
            apiServerAddress = shake.yzjhdUrl;
        } else if (App.isPregnancyApp() || App.isPregnancyVariantApp()) {
            apiServerAddress = shake.yqhdUrl;
        } else {
            apiServerAddress = shake.jqhdUrl;
        }

        // The eight shared addresses are copied from the set unchanged; yunqiServerAddress is not
        // touched.
        coinServerAddress = shake.coinApiUrl;
        youbiServerAddress = shake.youbiUrl;
        bicenterServerAddress = shake.bicenterUrl;
        liveServerAddress = shake.liveUrl;
        commonServerAddress = shake.commonUrl;
        adServerAddress = shake.adUrl;
        alarmServerAddress = shake.alarmUrl;
        dataServerAddress = shake.dataUrl;
    }


    /**
     * 是否开启 测试环境-测试服务开关
     */
    public static boolean isDebugAddressEnabled(Context context) {
        // Stricter than shouldUseDebugAddress: it needs both the test environment and the
        // test-server switch.
        if (ConfigManager.getInstance(context).isTest() && ConfigManager.getInstance(context).isTestServerEnabled()) {
            return true;
        }
        return false;
    }

    //是否应用测试环境测试服务
    public static boolean shouldUseDebugAddress(Context context) {
        // True for any non-product environment, and also in product when the test-server switch is
        // on. chooseServerByConfig consults it only for debug builds.
        if (!ConfigManager.getInstance(context).isProduct() || ConfigManager.getInstance(context).isTestServerEnabled()) {
            return true;
        }
        return false;
    }
}
