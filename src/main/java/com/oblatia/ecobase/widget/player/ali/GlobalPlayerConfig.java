package com.oblatia.ecobase.widget.player.ali;

import java.util.*;

public class GlobalPlayerConfig {
    public static Object PlayCacheConfig;
    public static String cacheDirName;
    public static String enableHardwareDecoder;
    public static String mirrorMode;
    public static String rotateMode;
    public static Object PlayConfig;
    public static String b;
}
