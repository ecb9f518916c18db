package com.oblatia.detector.emulator;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import com.oblatia.detector.common.GlobalEnvironment;

import java.io.File;
import java.util.Locale;

/**
 * Signs that the app runs in an emulator or a virtual machine: emulator files (a list the server
 * can replace), build properties, missing sensors and cameras, an x86 CPU and emulator stores
 * installed. Every check answers true when it sees such a sign; what was seen is kept in detail.
 */
public class VirtualMachineDetector {
    private static final String[] DEFAULT_FILES = {
            "/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace", "/system/bin/qemu-props", "/dev/socket/genyd", "/dev/socket/baseband_genyd"};
    private static final String[] BUILD_SIGNS = {
            "generic", "google_sdk", "emulator", "android sdk built for", "genymotion",
            "goldfish", "ranchu", "vbox86", "ttvm"};
    public static final String[] EMULATOR_PACKAGES = {
            "com.bluestacks.appmart", "com.bignox.app.store.hd", "com.microvirt.market", "com.mumu.launcher"};

    private static volatile String[] checkFiles = DEFAULT_FILES;
    /** Whether an emulator's own store or launcher is installed; set by checkDevice. */
    public static volatile boolean installerDetected;
    /** The signs found by the last checks, separated by ";". */
    public static volatile String detail = "";

    public static void setCheckFiles(String[] files) {
        if (files != null && files.length > 0) {
            checkFiles = files;
        }
    }

    private static void note(String sign) {
        detail = detail.isEmpty() ? sign : detail + ";" + sign;
    }

    public static boolean checkDevice() {
        detail = "";
        boolean found = checkFiles();
        found |= checkBuild();
        installerDetected = false;
        Context context = GlobalEnvironment.context;
        if (context != null) {
            for (String packageName : EMULATOR_PACKAGES) {
                if (Utilities.hasInstaller(context, packageName)) {
                    note("app:" + packageName);
                    installerDetected = true;
                }
            }
        }
        return found;
    }

    /** True when one of the emulator files (the server's list, else the defaults) exists. */
    public static boolean checkFiles() {
        boolean found = false;
        for (String path : checkFiles) {
            if (path != null && new File(path).exists()) {
                note("file:" + path);
                found = true;
            }
        }
        return found;
    }

    /** True when the build's fingerprint, model, maker, device or hardware names an emulator. */
    public static boolean checkBuild() {
        boolean found = false;
        String build = (Build.FINGERPRINT + "|" + Build.MODEL + "|" + Build.MANUFACTURER + "|" + Build.BRAND
                + "|" + Build.DEVICE + "|" + Build.PRODUCT + "|" + Build.HARDWARE).toLowerCase(Locale.US);
        for (String sign : BUILD_SIGNS) {
            if (build.contains(sign)) {
                note("build:" + sign);
                found = true;
            }
        }
        return found;
    }

    public static class SensorDetector {
        /** True when the device has neither a light nor a gravity sensor, as emulators often do. */
        public static boolean checkSensor(Context context) {
            SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            boolean missing = manager == null || (manager.getDefaultSensor(Sensor.TYPE_LIGHT) == null
                    && manager.getDefaultSensor(Sensor.TYPE_GRAVITY) == null);
            if (missing) {
                note("sensor");
            }
            return missing;
        }

        public static boolean checkCamera(Context context) {
            boolean missing = Camera.getNumberOfCameras() == 0;
            if (missing) {
                note("camera");
            }
            return missing;
        }

        public static boolean checkCameraFeature(Context context) {
            boolean missing = !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
            if (missing) {
                note("cameraFeature");
            }
            return missing;
        }
    }

    public static class CpuTypeDetector {
        /** The device's main ABI, such as "arm64-v8a" or "x86_64". */
        public static String getCpuType() {
            String[] abis = Build.SUPPORTED_ABIS;
            return abis != null && abis.length > 0 ? abis[0] : Build.CPU_ABI;
        }

        /** True on an x86 CPU, which phones rarely have and PC emulators do. */
        public static boolean checkCpu() {
            boolean x86 = getCpuType().toLowerCase(Locale.US).contains("x86");
            if (x86) {
                note("cpu:" + getCpuType());
            }
            return x86;
        }
    }
}
