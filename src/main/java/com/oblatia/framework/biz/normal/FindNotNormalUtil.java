package com.oblatia.framework.biz.normal;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.oblatia.detector.emulator.VirtualMachineDetector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;

/**
 * 查找异常的手机: each check answers true when it sees one sign that the app runs in an emulator
 * rather than on a phone. NormalManager reports the number of the last check that answered true.
 */
public class FindNotNormalUtil {

    /** Properties that only an emulator's image sets; a null value matches any non-empty value. */
    private static final Property[] QEMU_PROPERTIES = {
            new Property("ro.kernel.qemu", "1"),
            new Property("ro.hardware", "goldfish"),
            new Property("ro.hardware", "ranchu"),
            new Property("init.svc.qemud", null),
            new Property("init.svc.qemu-props", null),
            new Property("qemu.hw.mainkeys", null),
            new Property("qemu.sf.fake_camera", null),
            new Property("ro.kernel.android.qemud", null)};

    /** Kernel files whose text names the emulator's virtual board. */
    private static final String[] DRIVER_FILES = {"/proc/tty/drivers", "/proc/cpuinfo"};

    /** An emulator's system properties are set. */
    public static boolean isAbnormalType1(Context context) {
        for (Property property : QEMU_PROPERTIES) {
            String value = Utilities.getSystemProperty(context, property.key);
            if (value != null && !value.isEmpty()
                    && (property.value == null || property.value.equals(value))) {
                return true;
            }
        }
        return false;
    }

    /** An emulator's own app store or launcher is installed. */
    public static boolean isAbnormalType2(Context context) {
        for (String packageName : VirtualMachineDetector.EMULATOR_PACKAGES) {
            if (Utilities.isPackageInstalled(context, packageName)) {
                return true;
            }
        }
        return false;
    }

    /** Neither a light nor a gravity sensor. */
    public static boolean isAbnormalType3(Context context) {
        return VirtualMachineDetector.SensorDetector.checkSensor(context);
    }

    /** No camera. */
    public static boolean isAbnormalType4(Context context) {
        return VirtualMachineDetector.SensorDetector.checkCamera(context);
    }

    /** The system declares no camera feature. */
    public static boolean isAbnormalType5(Context context) {
        return VirtualMachineDetector.SensorDetector.checkCameraFeature(context);
    }

    /** An emulator's pipes or files exist. */
    public static boolean isAbnormalType6() {
        return VirtualMachineDetector.checkFiles();
    }

    /** The build's names are an emulator's. */
    public static boolean isAbnormalType7() {
        return VirtualMachineDetector.checkBuild();
    }

    /** An x86 CPU. */
    public static boolean isAbnormalType8() {
        return VirtualMachineDetector.CpuTypeDetector.checkCpu();
    }

    /** The kernel's drivers or CPU are the emulator's "goldfish" board. */
    public static boolean isAbnormalType10() {
        for (String path : DRIVER_FILES) {
            File file = new File(path);
            if (!file.canRead()) {
                continue;
            }
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.toLowerCase(Locale.US).contains("goldfish")) {
                        return true;
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    /** The mobile network is the emulator's simulated "Android" operator. */
    public static boolean isAbnormalType11(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager != null && "android".equalsIgnoreCase(manager.getNetworkOperatorName());
    }
}
