/*
 * Turns the status and JSON that DoorHelper returns for the key ga_switch_base into a DoorGaConfig
 * and hands it to GaController. applyGaSwitch moves the work off the main thread. applyGaConfig
 * calls loadConfig to refresh the shared fields, then builds a filled config only when both the
 * caller's flag and the loaded switch are on; in every other case it installs an unfilled
 * DoorGaConfig. The fields are overwritten on each load and keep the last loaded values.
 */
package com.oblatia.framework.ui.gadoor;

import android.os.Looper;

import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.DoorGaConfig;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GaDoorController {

    private static volatile GaDoorController instance;

    private boolean gaSwitchOn = false;  //ga开关是否打开

    /**
     * True when the JSON has force_off equal to 1; passed on as the config's visible flag.
     */
    private boolean forceOff = false;

    /**
     * True when the JSON has simple_off equal to 1; passed on as the config's active flag.
     */
    private boolean simpleOff = false;

    /**
     * Distinct entries from the comma-separated paths string, in first-seen order; entries aren't
     * trimmed, so "a, b" yields "a" and " b".
     */
    private List<String> paths = new ArrayList<>();  //页面路径,配置中用","隔开

    public static GaDoorController getInstance() {
        if (instance == null) {
            synchronized (GaDoorController.class) {
                if (instance == null) {
                    instance = new GaDoorController();
                }
            }
        }
        return instance;
    }


    /**
     * 根据开关更新GA配置
     */
    public void applyGaSwitch(final boolean on) {
        try {
        // Only main-thread calls are handed to TaskManager's "opt" queue; calls from other threads
        // load and apply the config synchronously on that thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            //在主线程时切到后台执行
            TaskManager.getInstance().submitLocal("opt", new Runnable() {
                @Override
                public void run() {
                    applyGaConfig(on);
                }
            });
        } else {
            applyGaConfig(on);
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置GA属性
     */
    private void applyGaConfig(boolean on) {
        try {
            if (on) {
                loadConfig();
                DoorGaConfig config = new DoorGaConfig();
                // The switch read by loadConfig decides here; the caller passing on is not enough
                // by itself.
                if (gaSwitchOn) {
                    config.setEnabled(gaSwitchOn);
                    config.setVisible(forceOff);
                    config.setActive(simpleOff);
                    config.setItems(paths);
                    GaController.getInstance(QuavolixFramework.getContext()).setDoorConfig(config);
                } else {
                    // The switch is off, so a DoorGaConfig with none of its setters called
                    // replaces the previous config.
                    GaController.getInstance(QuavolixFramework.getContext()).setDoorConfig(new DoorGaConfig());
                }
            } else {
                // Turning off skips loading and installs a DoorGaConfig with none of its setters
                // called, leaving the fields from the last load untouched.
                GaController.getInstance(QuavolixFramework.getContext()).setDoorConfig(new DoorGaConfig());
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 加载配置
     */
    private void loadConfig() {
        gaSwitchOn = DoorHelper.getStatus(QuavolixFramework.getContext(), "ga_switch_base");
        if (gaSwitchOn) {
            JSONObject object = DoorHelper.getJsonObject(QuavolixFramework.getContext(), "ga_switch_base");
            // The switch on but no JSON counts as off, so every field is reset.
            if (object != null) {
                paths.clear();
                forceOff = object.optInt("force_off") == 1;
                simpleOff = object.optInt("simple_off") == 1;
                String pathString = object.optString("paths");
                // A missing or empty paths entry leaves the list empty.
                if (!StringUtils.isEmpty(pathString)) {
                    String[] pathArray = pathString.split(",");
                    if (pathArray != null && pathArray.length > 0) {
                        for (String path : pathArray) {
                            // split drops trailing empty parts but keeps inner ones, and repeats
                            // are skipped, so "a,,b,a," gives [a, "", b].
                            if (!paths.contains(path)) {
                                paths.add(path);
                            }
                        }
                    }
                } else {
                    paths.clear();
                }
            } else {
                gaSwitchOn = false;
                simpleOff = false;
                forceOff = false;
                paths.clear();
            }
        } else {
            //关闭配置
            gaSwitchOn = false;
            simpleOff = false;
            forceOff = false;
            paths.clear();
        }
    }


}
