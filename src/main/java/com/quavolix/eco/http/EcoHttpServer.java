/*
 * Lists fixed base URLs for each server environment of the mall API and the care API, from
 * development through test and pre-release to production. In the code here, only the two mutable
 * fields are read elsewhere, by EcoHttpConfigures when Contants.isTestEnv is set.
 */
package com.quavolix.eco.http;

/**
 * 淘宝http服务器地址
 */
public class EcoHttpServer {

    // 开发环境服务器地址
    public static final String devBaseUrl = "http://dev.mall.example/";

    // 测试环境服务器地址
    public static final String testBaseUrl = "http://test.shopact.mall.example/";
    public static final String testMasterBaseUrl = "http://test.shopact.master.mall.example/";//环境地址测试master

    // 预发布环境服务器地址
    public static final String yfMasterBaseUrl = "http://yf.master.mall.example/";

    // 线上服务器地址
    public static final String apiBaseUrl = "http://api.mall.example/";

    // 开发环境服务器地址
    public static final String devYunqiBaseUrl = "http://dev.care.mall.example/";

    // 测试环境服务器地址
    public static final String testYqhdBaseUrl = "http://test.careact.mall.example/";
    public static final String testYqhdMasterBaseUrl = "http://test.careact.master.mall.example/";

    // 预发布环境服务器地址
    public static final String yfMasterYunqiBaseUrl = "http://yf.master.care.mall.example/";

    // 线上服务器地址
    public static final String yunqiApiBaseUrl = "http://api.care.mall.example/";

    // 测试环境下使用的服务器地址，默认为开发环境
    public static String activeBaseUrl = "http://dev.mall.example/";
    /**
     * Both active fields start on the development hosts. A new value must be set before
     * EcoHttpConfigures first initializes, or it has no effect there.
     */
    public static String activeYunqiBaseUrl = "http://dev.care.mall.example/";

}
