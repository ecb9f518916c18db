package tv.cjump.jni;

import java.util.Locale;

/**
 * Stand-in for DanmakuFlameMaster's tv.cjump.jni.DeviceUtils.
 * <p>
 * What CPU the process really runs on, from the JVM's architecture name.
 */
public class DeviceUtils {
    private static String arch() {
        return String.valueOf(System.getProperty("os.arch")).toLowerCase(Locale.ROOT);
    }

    public static boolean isRealX86Arch() {
        String arch = arch();
        return arch.contains("x86") || arch.contains("i686") || arch.contains("amd64");
    }

    public static boolean isRealARMArch() {
        String arch = arch();
        return arch.startsWith("arm") || arch.startsWith("aarch64");
    }
}
