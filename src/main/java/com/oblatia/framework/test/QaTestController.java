/*
 * Sends QA test data to a server: a device info record, a device upload record and per-page
 * events. Every path is gated by the config manager's test-environment check, and every path
 * except postDevice is also gated by QaTestConfig flags. Device requests go through the base
 * controller's network task submitters. Events are copied and posted on a serial background
 * PostTask, which picks the endpoint by event type. A lazily created shared instance holds the
 * config, and the constructor disables that config in product builds. The Wi-Fi SSID lookup sends
 * getSystemService and getSSID through AspectJ join points and around-closures, so AspectjUtil
 * advice wraps each call.
 */
package com.oblatia.framework.test;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.framework.GaTaskUtil;
import com.oblatia.framework.base.FrameworkController;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.VelmefenProtocol;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.statistics.AsyncTaskSerial;
import com.oblatia.framework.statistics.EventType;
import com.oblatia.framework.statistics.GaConstant;
import com.oblatia.framework.biz.manager.RequestHelper;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.wrapper.task.HttpRunnable;

import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * QA系统的控制类
 */

public class QaTestController extends FrameworkController {
    private static final String TAG = "QaTestController";

    /**
     * Task key for the serial network queue that submitDeviceInfo uses.
     */
    public static final String QA_TASK_KEY = "qatest";
    public static final String FRAMEWORK_NAME = "quavolix";

    public static final String SSID_KEY = "wiredssid";

    public static final String ANDROID_WIFI_NAME = "AndroidWifi";

    private static QaTestController instance;

    /**
     * Java runs the mConfig field initializer before this body even though the field is declared
     * below, so enabled is cleared on a real object; if the config lookup throws, the exception is
     * printed and the config stays enabled.
     */
    public QaTestController() {
        super();
        try {
            if (ConfigManager.getInstance(QuavolixFramework.getContext()).isProduct()) {
                mConfig.enabled = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * setConfig replaces this whole object, and the constructor clears enabled only on this
     * default one, so a config set later is not checked against the product build.
     */
    private QaTestConfig mConfig = new QaTestConfig();

    @SuppressWarnings("UnusedDeclaration")
    private static String cachedValue = "";

    public static QaTestController getInstance() {
        if (instance == null) {
            instance = new QaTestController();
        }
        return instance;
    }

    /**
     * Any exception from the config lookup gives false, so the reporting methods return early when
     * the environment can't be read.
     */
    public static boolean isTestModeOn(Context context) {
        try {
            return ConfigManager.getInstance(context).isTestEnv();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only when pageOnly is on and the path lacks "page": with pageOnly on, "home/list" gives
     * true and "page/home" gives false; with pageOnly off, every path gives false.
     */
    public boolean shouldReportPath(String path) {
        return !(!mConfig.pageOnly || path.contains("page"));

    }

    public void setConfig(@NonNull QaTestConfig config) {
        this.mConfig = config;
    }

    /**
     * 发送设备信息到服务端
     *
     * @param context 上下文
     */
    public void submitDeviceInfo(final Context context, final HashMap params) {
        // Returns early when disabled, in page-only mode, or outside the test environment, in that
        // order.
        if (!mConfig.enabled) {
            return;
        }
        if (mConfig.pageOnly) {
            return;
        }
        if (!isTestModeOn(context)) {
            return;
        }
        // Runs on the serial queue keyed by QA_TASK_KEY; the entries are written on the worker
        // thread into the caller's own params map, not into a copy.
        submitSerialNetworkTask(QA_TASK_KEY, new HttpRunnable() {
            @Override
            public void run() {
                try {
                    params.put("uid", FrameworkDocker.getInstance().getUserId());
                    params.put("deviceid", DeviceUtils.getDeviceId(context));
                    PackageInfo info = PackageUtil.getPackageInfo(context);
                    params.put("packageName", info.packageName);
                    params.put("versionName", info.versionName);
                    // Seconds since the epoch, because the milliseconds are divided by 1000.
                    long currentDate = System.currentTimeMillis() / 1000;
                    params.put("date", currentDate);
                    params.put("platform", "android");
                    RequestHelper.sendRequest(context, null, API.DEVICE_INFO, params, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only the test-environment check gates this, not QaTestConfig; it builds its own params map
     * and uses the "uploadInfo" task key.
     */
    public void postDevice(final Context context) {
        if (!isTestModeOn(context)) {
            return;
        }
        submitNetworkTask("uploadInfo", new HttpRunnable() {
            @Override
            public void run() {
                try {
                    LogUtils.i(TAG, "QaTestManager :postDevice");
                    String channelId = ChannelUtil.getChannelId(context);
                    String versionName = PackageUtil.getPackageInfo(context).versionName;
                    int versionCode = PackageUtil.getPackageInfo(context).versionCode;
                    String myClient = ChannelUtil.getChannel(context);
                    HashMap params = new HashMap<>();
                    params.put("umengKey", SharedPreferencesUtil.getString("umeng_key", context));
                    params.put("channelId", channelId);
                    params.put("packageName", context.getPackageName());
                    params.put("versionName", versionName);
                    // Sent as a string, so a version code of 42 becomes "42".
                    params.put("versionCode", versionCode + "");
                    params.put("myclient", myClient);
                    RequestHelper.sendRequest(context, null, API.UPLOAD_DEVICE, params, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The cheap config checks run before the map is copied. The copy is taken on the calling
     * thread, so changes the caller makes to params afterwards don't reach the background task.
     * With pageOnly on, only paths containing "page" get past shouldReportPath.
     */
    public void recordEvent(Context context, HashMap params, EventType type, String path) {
        try {
            if (!mConfig.enabled) {
                return;
            }
            if (shouldReportPath(path)) {
                return;
            }
            //noinspection unchecked
            HashMap copiedParams = new HashMap(params);
            if (!isTestModeOn(context)) {
                return;
            }
            new PostTask(context, type, copiedParams, path).executeSerially(new Void[0]);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static descriptions of the getSystemService and getSSID call sites, built once by the static
     * initializer, before any getWifiSsid call.
     */
    private static JoinPoint.StaticPart getSystemServicePoint;
    private static JoinPoint.StaticPart getSsidPoint;

    static {
        initJoinPoints();
    }

    /**
     * Each signature is spelled out as AspectJ Factory strings: the declaring type, the parameter
     * types and names, and the return type.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("QaTestController.java", QaTestController.class);
        getSystemServicePoint = factory.makeSJP("method-call", factory
                .makeMethodSig("401", "getSystemService",
                        "android.content.Context",
                        "java.lang.String", "arg0", "",
                        "java.lang.Object"), 278);
        getSsidPoint = factory.makeSJP("method-call",
                factory.makeMethodSig(
                        "1", "getSSID",
                        "android.net.wifi.WifiInfo", "", "",
                        "", "java.lang.String"), 282);
    }

    /**
     * Each of the two steps builds a join point, stores the call's arguments and that join point
     * in a closure, and hands the linked closure to an AspectjUtil advice method, whose return
     * value is then used as the call's result. Returns "" for a null context or on any exception,
     * for example when the advice's result can't be cast to WifiManager.
     */
    private static String getWifiSsid(Context context) throws Throwable {
        try {
            if (context == null) {
                return "";
            }
            JoinPoint point = Factory.makeJP(getSystemServicePoint, null, context, "wifi");
            QaTestController$AjcClosure1 wrapper = new QaTestController$AjcClosure1(new Object[]{context, "wifi", point});
            AspectjUtil aspectjUtil = AspectjUtil.aspectOf();
            Object systemService = aspectjUtil.location(wrapper.linkClosureAndJoinPoint(16));
            WifiInfo wifiInfo = ((WifiManager) systemService).getConnectionInfo();
            JoinPoint ssidPoint = Factory.makeJP(getSsidPoint, null, wifiInfo);
            QaTestController$AjcClosure3 ssidWrapper = new QaTestController$AjcClosure3(new Object[]{wifiInfo, ssidPoint});
            AspectjUtil ssidAspectjUtil = AspectjUtil.aspectOf();
            return (String) ssidAspectjUtil.handleGlobalGetDeviceInfo(ssidWrapper.linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reached through AjcClosure1.run, with arguments taken from the closure's state array.
     */
    static final Object callGetSystemService(Context context, String key, JoinPoint joinPoint) {
        return context.getSystemService(key);
    }

    static final String readSsid(WifiInfo wifiInfo, JoinPoint joinPoint) {
        return wifiInfo.getSSID();
    }

    /**
     * Background task that sends one event; it holds the map copied in recordEvent and may add the
     * from-type keys to that map before sending.
     */
    private class PostTask extends AsyncTaskSerial<Void, Void, Boolean> {
        private final EventType eventType;
        private final Context context;
        private final HashMap params;
        private final String path;

        PostTask(Context context, EventType eventType, HashMap params, String path) {
            super();
            this.eventType = eventType;
            this.context = context;
            this.params = params;
            this.path = path;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                VelmefenProtocol protocol = RequestHelper.getDefaultProtocol(context);
                // Source info is attached only for event types that GaTaskUtil selects, and it is
                // skipped when the from-type is 0.
                if (GaTaskUtil.shouldAddFrom(eventType)) {
                    final int fromType = GaConstant.getFromType();
                    if (fromType != 0) {
                        this.params.put("from-type", fromType);
                        this.params.put("from-params", GaConstant.getFromParams());
                    }
                }
                // Fragment events go to their own endpoint without a "path" key; every other type
                // adds "path" and goes to the general event endpoint.
                if (eventType.equals(EventType.TYPE_FRAGMENT)) {
                    RequestHelper.sendRequest(context, protocol, API.FRAGMENT_EVENT, this.params, null);
                } else {
                    this.params.put("path", this.path);
                    RequestHelper.sendRequest(context, protocol, API.EVENT, this.params, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always null, since failures are only printed, so the result never tells success from
            // failure.
            return null;
        }
    }

}
