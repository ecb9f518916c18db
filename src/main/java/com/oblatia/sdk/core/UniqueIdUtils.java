/*
 * Builds and keeps a map of device identifiers keyed by DEVICES_INFO names, held in one static
 * HashMap for the whole process. getDeviceInfo fills the map only while it is empty. It first
 * loads the ANDROID_ID and SERIAL entries stored in a private SharedPreferences file. It then has
 * collectDeviceInfo compute any missing entries, write every entry back and set a flag, so later
 * processes skip collection. IMEI, MAC and IMSI are never read or computed here, so
 * getDeviceInfoValue returns an empty string for them.
 */
package com.oblatia.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

/**
 * @类名: UniqueIdUtils
 */
public class UniqueIdUtils {
    private static final String TAG = "UniqueIdUtils";

    private static final String PREF_FILE_NAME_UNIQE = "uniqueid_sp";
    /**
     * Flag written after the first collection; once it is true, collectDeviceInfo returns at once
     * and the map holds only what readSavedDeviceInfo restored.
     */
    private static final String PREF_KEY_GETDEVICEINFO_BEFORE = "isGettDeviceInfeBefore";

    /**
     * The same object is handed to every caller of getDeviceInfo; being empty is the only signal
     * that it must be loaded.
     */
    private static Map<String, String> deviceInfoCache;
    /**
     * Memo for getAndroidId; a failure stores an empty string, which is non-null, so later calls
     * return it without asking Settings again.
     */
    private static String cachedAndroidId;

    public enum DEVICES_INFO {
        IMEI, MAC, SERIAL, ANDROID_ID, IMSI
    }

    /**
     * Fair lock held while getDeviceInfo fills deviceInfoCache.
     */
    private static volatile ReentrantLock lock = new ReentrantLock(true);

    static {
        if (deviceInfoCache == null) {
            deviceInfoCache = new HashMap<String, String>();
        }
    }

    /**
     * 获取设备信息
     *
     * @param context
     * @param type
     * @return
     */
    public static String getDeviceInfoValue(Context context, DEVICES_INFO type) {
        // Entries are stored under type.name(), so SERIAL is looked up as "SERIAL"; a missing
        // entry becomes an empty string.
        String value = getDeviceInfo(context).get(type.name());
        return value == null ? "" : value;
    }

    /**
     * 获取DeviceInfoMap
     *
     * @param context
     * @return
     */
    public static synchronized Map<String, String> getDeviceInfo(Context context) {
        try {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
               LogUtils.logDebug(TAG, "主线程调用getDeviceInfo");
            }
            lock.lock();
            // Stored values are loaded before collecting, so collectDeviceInfo's containsKey
            // checks skip anything already persisted.
            if (deviceInfoCache.keySet().isEmpty()) {

                deviceInfoCache.clear();
                //get device info from sharepreference
                deviceInfoCache.putAll(readSavedDeviceInfo(context));
                //api solved device info & save in sp
                collectDeviceInfo(context);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when reading preferences throws; the exception is only printed, so the
            // caller still gets the map, possibly empty.
            if (lock.isLocked()) {
                lock.unlock();
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                   LogUtils.logDebug(TAG, "==>主线程调用getDeviceInfo 解锁");
                }
            }
        }
        return deviceInfoCache;
    }

    /**
     * 是否获取过设备信息
     *
     * @return
     */
    private static boolean isDeviceInfoSaved(Context context) {
        return getPrefs(context).getBoolean(PREF_KEY_GETDEVICEINFO_BEFORE,
                false);
    }

    private static void collectDeviceInfo(Context context) {
        try {
            // Any later collection is skipped, even if the stored values were empty and were
            // dropped on reading.
            if (isDeviceInfoSaved(context)) {  // 以前获取过设备信息，都会保存起来，直接取后就。
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // getAndroidId returns an empty string on failure, and that empty value is still
            // stored under ANDROID_ID.
            if (!deviceInfoCache.containsKey(DEVICES_INFO.ANDROID_ID.name())) {
                String androidId = getAndroidId(context);
                deviceInfoCache.put(DEVICES_INFO.ANDROID_ID.name(), androidId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!deviceInfoCache.containsKey(DEVICES_INFO.SERIAL.name())) {
                String serialId = buildSerialId(context);
                deviceInfoCache.put(DEVICES_INFO.SERIAL.name(), serialId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Reached with an empty map only when neither earlier put happened; a random UUID then
            // stands in as ANDROID_ID.
            if (deviceInfoCache.keySet().isEmpty()) {
                deviceInfoCache.put(UniqueIdUtils.DEVICES_INFO.ANDROID_ID.name(), UniqueIdUtils.generateUuid());
            }
            // Values are written before the flag; an exception escaping here leaves the flag
            // unset, so collection runs again on a later empty cache.
            saveDeviceInfo(context, deviceInfoCache);
            markDeviceInfoSaved(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void saveDeviceInfo(Context context, Map<String, String> deviceInfo) {
        try {
            if (deviceInfo == null || deviceInfo.isEmpty()) {
                return;
            }
            Set<String> keySet = deviceInfo.keySet();
            SharedPreferences sharedPreferences = getPrefs(context);
            for (String key : keySet) {
                LogUtils.i(TAG, "save key:" + key + "-->value:" + deviceInfo.get(key));
                // Each entry gets its own edit and asynchronous apply; empty strings are written
                // too, but readSavedDeviceInfo ignores them.
                sharedPreferences.edit().putString(key, deviceInfo.get(key)).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Map<String, String> readSavedDeviceInfo(Context context) {
        Map<String, String> deviceInfo = new HashMap<String, String>();
        SharedPreferences sharedPreferences = getPrefs(context);
        for (DEVICES_INFO key : DEVICES_INFO.values()) {
            // Only ANDROID_ID and SERIAL are ever restored from storage.
            if (key.name().equalsIgnoreCase(DEVICES_INFO.IMEI.name()) || key.name().equalsIgnoreCase(
                    DEVICES_INFO.MAC.name()) || key.name().equalsIgnoreCase(DEVICES_INFO.IMSI
                    .name())) {
                continue;
            }
            // The empty default together with the isEmpty check means absent and empty stored
            // values are both left out of the map.
            String value = sharedPreferences.getString(key.name(), "");
            if (!StringUtils.isEmpty(value)) {
                deviceInfo.put(key.name(), value);
            }
        }
        return deviceInfo;
    }

    private static void markDeviceInfoSaved(Context context) {
        getPrefs(context).edit().putBoolean(
                PREF_KEY_GETDEVICEINFO_BEFORE, true).apply();
    }

    private static String getAndroidId(Context context) {
        String androidId = "";
        try {
            if (cachedAndroidId != null) {
                return cachedAndroidId;
            }
            LogUtils.logDebug(TAG, "==>getAndroidId");
            // The raw value is memoized before validation; null or the one rejected constant
            // throws into the catch, which resets the memo to empty.
            cachedAndroidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            //android Id 本身有可能为null

            if (StringUtils.isNull(cachedAndroidId) || StringUtils.isEqual(cachedAndroidId, "9774d56d682e549c")) {
                throw new UniqueException("bug androidId " + cachedAndroidId);
            }
            androidId = cachedAndroidId;
        } catch (Exception e) {
            cachedAndroidId = "";
            return "";
        }
        // Lowercasing applies only on this first successful read; the cached early return gives
        // the stored value as it was read.
        return androidId.toLowerCase();
    }

    private static String buildSerialId(Context context) {
        try {
            StringBuilder sb = new StringBuilder();
            // Yields a 15-character string: "35" plus one digit per Build field, its length modulo
            // 10. For example, BRAND "google" (6 chars) adds 6 and a 12-char MODEL adds 2. Devices
            // whose fields have matching lengths get the same value, and a null field ends in the
            // catch, which returns an empty string.
            sb.append("35");
            sb.append(Build.BOARD.length() % 10);
            sb.append(Build.BRAND.length() % 10);
            sb.append(Build.CPU_ABI.length() % 10);
            sb.append(Build.DEVICE.length() % 10);
            sb.append(Build.DISPLAY.length() % 10);
            sb.append(Build.VERSION.RELEASE.length() % 10);
            sb.append(Build.ID.length() % 10);
            sb.append(Build.MANUFACTURER.length() % 10);
            sb.append(Build.MODEL.length() % 10);
            sb.append(Build.PRODUCT.length() % 10);
            sb.append(Build.TAGS.length() % 10);
            sb.append(Build.TYPE.length() % 10);
            sb.append(Build.USER.length() % 10); // 13 digits

            return sb.toString().toLowerCase();
        } catch (Exception e) {
            return "";
        }
    }

    private static SharedPreferences getPrefs(Context context) {
        // Every stored value and the collection flag share this one private preferences file.
        return context.getSharedPreferences(PREF_FILE_NAME_UNIQE, Context.MODE_PRIVATE);
    }

    public static String generateUuid() {
        // A random UUID string of 36 characters, lowercased.
        String id_name = UUID.randomUUID().toString();
        id_name = id_name.toLowerCase();
        return id_name;
    }

}
