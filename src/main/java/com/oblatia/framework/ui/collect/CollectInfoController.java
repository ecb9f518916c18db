package com.oblatia.framework.ui.collect;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.protocol.IUI;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.framework.util.PackageUtil;

import java.util.HashMap;

/**
 * Sends the app's base info (version, channel, system) and the device's info (brand, model,
 * screen) to GA, each once per process and user, and only once the user has accepted the privacy
 * policy: FrameworkInit asks on start and on every resume until then; a login sends both again.
 */
public class CollectInfoController {
    private static final CollectInfoController instance = new CollectInfoController();
    private volatile boolean baseSent;
    private volatile boolean deviceSent;

    public static CollectInfoController getInstance() {
        return instance;
    }

    private static boolean allowed() {
        return ProtocolInterpreter.getDefault().create(IUI.class).isAcceptedPrivancy();
    }

    public synchronized void collectBaseInfo() {
        Context context = QuavolixFramework.getContext();
        if (baseSent || context == null || !allowed()) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_version", PackageUtil.getVersionName(context));
        params.put("channel", ChannelUtil.getChannel(context));
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("sdk_int", Build.VERSION.SDK_INT);
        GaController.getInstance(context).onEvent("/collect_base_info", params);
        baseSent = true;
    }

    public synchronized void collectDeviceInfo() {
        Context context = QuavolixFramework.getContext();
        if (deviceSent || context == null || !allowed()) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        HashMap<String, Object> params = new HashMap<>();
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
        params.put("density", metrics.densityDpi);
        GaController.getInstance(context).onEvent("/collect_device_info", params);
        deviceSent = true;
    }

    /** After a login: the new user's info goes out again. */
    public void collectInfo() {
        baseSent = false;
        deviceSent = false;
        collectBaseInfo();
        collectDeviceInfo();
    }

    public void start() {
        collectInfo();
    }
}
