/*
 * Answers CPU questions from the ABI lists in Build: whether any 64-bit ABI is listed, and whether
 * arm64-v8a or armeabi-v7a is supported, matched by exact name.
 */
package com.oblatia.framework.util;

import android.os.Build;

/**
 * The device's CPU instruction sets, from the ABIs the system supports.
 */
public class CPUUtils {

    private static boolean supports(String abi) {
        for (String supported : Build.SUPPORTED_ABIS) {
            if (abi.equals(supported)) {
                return true;
            }
        }
        return false;
    }

    public static boolean is64Bit() {
        return Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }

    public static boolean isArm64Cpu() {
        return supports("arm64-v8a");
    }

    public static boolean isArmV7Cpu() {
        return supports("armeabi-v7a");
    }
}
