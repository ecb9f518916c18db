package tv.cjump.jni;

/** Stand-in for DanmakuFlameMaster's tv.cjump.jni.DeviceUtils. */
public class DeviceUtils {
}
