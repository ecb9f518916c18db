/*
 * Process-wide holder of the backup-host configuration that HttpBackupInterceptor looks up. On
 * first use, initialize registers the manager as an ExtendOperationListener and reads the
 * "backup_host" switch through DoorHelper. Its value is JSON whose "data" array lists objects with
 * "host" and "backup" fields. Operation code -4082 triggers a reload on a TaskManager task. Reads
 * and writes of backupHosts are serialized on lock, so lookups from network threads never run
 * during a reload.
 */
package com.oblatia.framework.ui.safe;

import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.ExtendOperationListener;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.http.AppHost;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpBackupManager implements ExtendOperationListener {
    private static final String TAG = "HttpBackupManager";
    public static HttpBackupManager instance;
    private JSONArray backupHosts;
    /**
     * Guarded by the synchronized initialize, so listener registration and the first load happen
     * once.
     */
    private boolean initialized = false;
    private final Object lock = new Object();
    private HttpBackupInterceptor interceptor;
    /**
     * Defaults to false. When true, the interceptor lets static-resource URLs bypass the backup
     * logic.
     */
    private boolean imageOnlyBackup;
    /**
     * Defaults to false. When true, the interceptor passes every request through unchanged.
     */
    private boolean backupDisabled;

    /**
     * The static synchronized method and the inner block both lock HttpBackupManager.class. The
     * inner block re-enters the same monitor, so creation happens once.
     */
    public static synchronized HttpBackupManager getInstance() {
        HttpBackupManager httpBackupManager;
        synchronized (HttpBackupManager.class) {
            if (instance == null) {
                instance = new HttpBackupManager();
            }
            httpBackupManager = instance;
        }
        return httpBackupManager;
    }

    /**
     * Replaces backupHosts from the "backup_host" switch. If the switch is off or its string is
     * empty, an existing array becomes empty so lookups find nothing, while a null array stays
     * null. If parsing throws, the previous array is kept because the assignment comes after the
     * parse. Every path logs the resulting state.
     */
    @Cost
    private void loadBackupHostsFromDoor() {
        try {
            try {
                synchronized (this.lock) {
                    LogUtils.info(TAG, "getFromDoor");
                    if (!DoorHelper.getStatus(QuavolixFramework.getContext(), "backup_host")) {
                        JSONArray jSONArray = this.backupHosts;
                        if (jSONArray != null) {
                            this.backupHosts = new JSONArray();
                        }
                        if (this.backupHosts == null) {
                            LogUtils.info(TAG, "getFromDoor Finish mJsonArray is null");
                            return;
                        }
                        LogUtils.info(TAG, "getFromDoor Finish mJsonArray" + this.backupHosts.toString());
                        return;
                    }
                    String string = DoorHelper.getString(QuavolixFramework.getContext(), "backup_host");
                    if (StringUtils.isNullOrEmpty(string)) {
                        if (this.backupHosts != null) {
                            this.backupHosts = new JSONArray();
                        }
                        if (this.backupHosts == null) {
                            LogUtils.info(TAG, "getFromDoor Finish mJsonArray is null");
                            return;
                        }
                        LogUtils.info(TAG, "getFromDoor Finish mJsonArray" + this.backupHosts.toString());
                        return;
                    }
                    // optJSONArray returns null when "data" is missing or not an array, which
                    // leaves backupHosts null.
                    JSONArray optJSONArray = new JSONObject(string).optJSONArray("data");
                    this.backupHosts = optJSONArray;
                    if (optJSONArray == null) {
                        if (this.backupHosts == null) {
                            LogUtils.info(TAG, "getFromDoor Finish mJsonArray is null");
                            return;
                        }
                        LogUtils.info(TAG, "getFromDoor Finish mJsonArray" + this.backupHosts.toString());
                        return;
                    }
                    if (this.backupHosts == null) {
                        LogUtils.info(TAG, "getFromDoor Finish mJsonArray is null");
                        return;
                    }
                    LogUtils.info(TAG, "getFromDoor Finish mJsonArray" + this.backupHosts.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (this.backupHosts == null) {
                    LogUtils.info(TAG, "getFromDoor Finish mJsonArray is null");
                    return;
                }
                LogUtils.info(TAG, "getFromDoor Finish mJsonArray" + this.backupHosts.toString());
            }
        } catch (Throwable th) {
            if (this.backupHosts == null) {
                LogUtils.info(TAG, "getFromDoor Finish mJsonArray is null");
            } else {
                LogUtils.info(TAG, "getFromDoor Finish mJsonArray" + this.backupHosts.toString());
            }
            throw th;
        }
    }

    /**
     * Scans the entries in order and returns the "backup" of the first one whose "host" equals the
     * given host. Both hosts pass through AppHost.stripEnvPrefix first. A missing "backup" field
     * yields "" from optString, which the interceptor treats as no backup. It returns null when
     * the list is null or empty, or nothing matches.
     */
    public String findBackupHost(String host) {
        try {
            synchronized (this.lock) {
                JSONArray jSONArray = this.backupHosts;
                if (jSONArray != null && jSONArray.length() != 0) {
                    int length = this.backupHosts.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject optJSONObject = this.backupHosts.optJSONObject(i);
                        String optString = optJSONObject.optString("backup");
                        String configHost = optJSONObject.optString("host");
                        host = AppHost.stripEnvPrefix(host);
                        String strippedHost = AppHost.stripEnvPrefix(configHost);
                        if (strippedHost != null && optString != null && strippedHost.equals(host)) {
                            return optString;
                        }
                    }
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The interceptor is created on the first call and the same instance is returned afterwards,
     * so its host maps persist across clients that use it.
     */
    public HttpBackupInterceptor getInterceptor() {
        if (this.interceptor == null) {
            this.interceptor = new HttpBackupInterceptor();
        }
        return this.interceptor;
    }

    @Override
    public void excuteExtendOperation(int operationCode, Object operationObject) {
        // Only this operation code triggers a reload, run on the "opt" local task rather than the
        // caller's thread.
        if (operationCode == -4082) {
            try {
                TaskManager.getInstance().submitLocal("opt", new Runnable() {
                    @Override
                    public void run() {
                        HttpBackupManager.this.loadBackupHostsFromDoor();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The flag is set before registering and loading, so a load failure is not retried by later
     * calls. The interceptor calls this on every request, so after the first call it costs only a
     * monitor check.
     */
    public synchronized void initialize() {
        try {
            if (this.initialized) {
                return;
            }
            this.initialized = true;
            ExtendOperationController.getInstance().addListener(this);
            loadBackupHostsFromDoor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getBackupDisabled() {
        return this.backupDisabled;
    }

    public boolean getImageOnlyBackup() {
        return this.imageOnlyBackup;
    }
}
