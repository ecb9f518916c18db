/*
 * Gates Wi-Fi collection on a remote config flag and holds helpers that scan nearby networks and
 * turn the results into WifiStatModel entries. collectWifiStat is the public entry point: it
 * returns early when the GaController config closes collection, and otherwise calls onCollect,
 * whose body is empty. The system service lookup and the BSSID read go through AspectjUtil around
 * advice, using closure classes and join point static parts built once in the static initializer.
 */
package com.oblatia.framework.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 描述：wifi统计控制器
 * 1、wifi线上开关
 *
 */
public class WifiStatController{

    private static final String TAG = "Ga-" + WifiStatController.class.getSimpleName();

    private List<WifiStatModel> models = new ArrayList<>();

    private static WifiStatController instance;

    private WifiStatController() {

    }

    private synchronized List<ScanResult> scanWifiResults(Context context)throws Throwable {
        Context applicationContext = context.getApplicationContext();
        // The WifiManager comes from AspectjUtil.location, which receives a closure that performs
        // the real getSystemService call on the application context.
        WifiManager wifi = (WifiManager)AspectjUtil.aspectOf().location(new WifiStatController$AjcClosure1(new Object[]{this,applicationContext,"wifi", Factory.makeJP(getSystemServicePoint,this,applicationContext,"wifi")}).linkClosureAndJoinPoint(4112));
        List<ScanResult> list = new ArrayList<>();
        try {
            List<ScanResult> scanResults = wifi.getScanResults();
            // When no cached results exist, a scan is started and the results are read again
            // straight away.
            if(null == scanResults || scanResults.isEmpty()){
                wifi.startScan();
                scanResults = wifi.getScanResults();
            }
            // If the second read is still null, size() throws, and the catch leaves the empty list
            // as the result.
            if(scanResults.size() > 0) {
                list = scanResults;
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return list;
    }

    private synchronized List<WifiStatModel> buildWifiModels(WifiInfo currentWifiInfo,List<ScanResult> list) {
        // Stays null when the input list is null or empty, so callers must handle a null result as
        // well as an empty one.
        List<WifiStatModel> models = null;
        List<String> macs = new ArrayList<>();
        if (null != list && !list.isEmpty()) {
            models = new ArrayList<>();
            for (ScanResult result : list) {
                String ssidname = result.SSID;
                if (TextUtils.isEmpty(result.BSSID) || TextUtils.isEmpty(ssidname))continue;
                // Despite its name, macs holds SSIDs, so only the first result per network name is
                // kept. For example, given two results both named Home with different BSSIDs, only
                // the first becomes a model.
                if( macs.contains(ssidname))continue;
                macs.add(ssidname);
                WifiStatModel model = new WifiStatModel(result);
                if(null != currentWifiInfo){
                    // The current BSSID is read through handleGlobalGetDeviceInfo on each loop
                    // pass, and a match marks the model as the connected network with IS_CURRENT
                    // 1.
                    if(result.BSSID.equals((String) AspectjUtil.aspectOf().handleGlobalGetDeviceInfo(new WifiStatController$AjcClosure3(new Object[]{this,currentWifiInfo, Factory.makeJP(bssidPoint,this,currentWifiInfo)}).linkClosureAndJoinPoint(4112)))){
                        model.setIS_CURRENT(1);
                    }
                }
                models.add(model);
            }
        }
        return models;
    }

    public static WifiStatController getInstance() {
        // Created lazily on the first call, without locking.
        if(instance == null) {
            instance = new WifiStatController();
        }

        return instance;
    }

    private static JoinPoint.StaticPart getSystemServicePoint = null;
    private static JoinPoint.StaticPart bssidPoint = null;

    static {
        // Runs at class initialization, so both static parts exist before scanWifiResults or
        // buildWifiModels builds a join point from them.
        initStaticParts();
    }

    /**
     * 静态初始化节点
     */
    private static void initStaticParts() {
        Factory factory = new Factory("WifiStatController.java", WifiStatController.class);
        getSystemServicePoint = factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 88);
        bssidPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "getBSSID", "android.net.wifi.WifiInfo", "", "", "", "java.lang.String"), 159);
    }
    static final Object getSystemService(WifiStatController wifiStatController, Context context, String service, JoinPoint jp){
        return context.getSystemService(service);
    }
    static final String getCurrentBssid(WifiStatController wifiStatController, WifiInfo currentWifiInfo, JoinPoint jp){
        return currentWifiInfo.getBSSID();
    }

    public void collectWifiStat() {
        if (GaController.getInstance(QuavolixFramework.getContext()).getConfig().closeWifiCollect) {
            LogUtils.i(TAG, "door close, cancel collect wifi");
            return;
        }

        onCollect();
    }

    private void onCollect() {

    }

}
