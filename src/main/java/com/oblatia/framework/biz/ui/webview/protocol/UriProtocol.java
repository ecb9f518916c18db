/*
 * Loads the protocol interpreter table from the asset file ecoPathInterpreter.conf, a Java
 * properties file, into a plain map from keys to values. getInstance creates one shared instance
 * on first use. init reads the asset afresh on each call and returns a new map each time.
 */
package com.oblatia.framework.biz.ui.webview.protocol;

import android.content.Context;

import com.oblatia.sdk.core.LogUtils;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * eco 协议体系初始化工具类
 */
public class UriProtocol {

    private static UriProtocol uriProtocol;

    public static UriProtocol getInstance() {
        if (uriProtocol == null) {
            uriProtocol = new UriProtocol();
        }
        return uriProtocol;
    }


    /**
     * 协议初始化加载，加载协议配置
     *
     * @param context 上下文
     */
    public Map<String, String> init(Context context) {
        Map<String, String> interpreterList = new HashMap<>();
        InputStream fste = null;
        // Any error while opening or reading is logged rather than thrown, so a missing or
        // unreadable asset yields an empty map.
        try {
            fste = context.getAssets().open("ecoPathInterpreter.conf");
            Properties ps = new Properties();// 属性集合对象
            ps.load(fste);// 将属性文件流装载到Properties对象中
            Enumeration enum1 = ps.keys();// 得到所有属性键
            while (enum1.hasMoreElements()) {
                String strKey = (String) enum1.nextElement();
                interpreterList.put(strKey, ps.getProperty(strKey));
            }
        } catch (Exception e) {
            LogUtils.error(e.getLocalizedMessage());
        } finally {
            // Closing happens in finally so the stream is released whether or not loading
            // succeeded.
            if (fste != null) {
                try {
                    fste.close();
                } catch (Exception e) {
                    LogUtils.error(e.getLocalizedMessage());
                }
            }
        }

        return interpreterList;
    }
}
