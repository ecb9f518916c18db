/*
 * Keeps the base URLs of six backend services in public static fields and chooses among a test, a
 * pre-release and a production set. The fields start with mixed defaults: production for bicenter
 * and test for the rest. selectHostUrls reads the framework config and overwrites all six at once,
 * and the constructor runs the same switch. Callers read the current* fields directly, so a string
 * built from them earlier keeps the value of that moment. API's click-stats URL, for example, is
 * built when API loads and is not rebuilt by a later switch.
 */
package com.oblatia.eco_youpin_base.http;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;

public class EcoYouPinHost {
    static final String testBicenterHost = "http://test-m-bicenter.stats.example/";//日常bicenter
    static final String yfBicenterHost = "https://yf-bicenter.stats.example/";//预发bicenter数据
    static final String bicenterHost = "https://bicenter.stats.example/";//线上bicenter数据
    static final String testYoupinHost = "https://test-shop.app.example/";//测试
    static final String yfYoupinHost = "https://yf-shop.app.example/";//预发
    static final String youpinHost = "https://shop.app.example/";//正式
    static final String testUsersHost = "https://test-users.app.example/";//测试
    static final String yfUsersHost = "https://yf-users.app.example/";//预发
    static final String usersHost = "https://users.app.example/";//正式

    static final String testMApiYoupinHost = "https://test-m-api-shop.api.example/";//测试
    static final String yfApiYoupinHost = "https://yf-api-shop.api.example/";//预发
    static final String apiYoupinHost = "https://api-shop.api.example/";//正式

    static final String testApiYoupinHost = "https://test-api-shop.api.example/";//测试
    /**
     * These two hold the same strings as yfApiYoupinHost and apiYoupinHost, so currentApiUrl and
     * currentMApiUrl differ only in the test environment.
     */
    static final String yfApiYoupinHostAlt = "https://yf-api-shop.api.example/";//预发
    static final String apiYoupinHostAlt = "https://api-shop.api.example/";//正式
    //客户端
    static  String testClientYoupinHost = "https://test-client-shop.app.example"; //测试
    static  String yfClientYoupinHost = "https://yf-client-shop.app.example"; //预发
    static  String clientYoupinHost = "https://client-shop.app.example"; //线上
    //-----------------------------
    public static  String currentBicenterUrl = bicenterHost;//线上bicenter
    public static  String currentYoupinUrl = testYoupinHost;//测试
    public static  String currentUsersUrl = testUsersHost;//测试
    public static  String currentMApiUrl = testMApiYoupinHost;//测试
    public static  String currentApiUrl = testApiYoupinHost;//测试
    public static  String currentClientUrl = testClientYoupinHost;//客户端

    /**
     * Creating an instance rewrites the shared static fields, so every other reader sees the new
     * values as well.
     */
    public EcoYouPinHost() {
       selectHostUrls();
    }

    /**
     * 切换环境
     */
    public static  void selectHostUrls() {
        // The test check comes first, so it wins if both flags are set, and production is used
        // when neither is set.
        if (ConfigManager.getInstance(QuavolixFramework.getContext()).isTestEnv()) {//是否测试环境
            //日常环境
              currentYoupinUrl = testYoupinHost;
              currentUsersUrl = testUsersHost;
              currentMApiUrl = testMApiYoupinHost;
              currentClientUrl = testClientYoupinHost;
              currentApiUrl = testApiYoupinHost;
              currentBicenterUrl = testBicenterHost;
        } else if (ConfigManager.getInstance(QuavolixFramework.getContext()).isPreEnv()) {//是否是预发环境
            //预发环境
              currentYoupinUrl = yfYoupinHost;
              currentUsersUrl = yfUsersHost;
              currentMApiUrl = yfApiYoupinHost;
              currentClientUrl = yfClientYoupinHost;
              currentApiUrl = yfApiYoupinHostAlt;
              currentBicenterUrl = yfBicenterHost;
        } else {
            //线上环境
              currentYoupinUrl = youpinHost;
              currentUsersUrl = usersHost;
              currentMApiUrl = apiYoupinHost;
              currentClientUrl = clientYoupinHost;
              currentApiUrl = apiYoupinHostAlt;
              currentBicenterUrl = bicenterHost;
        }
    }
}
