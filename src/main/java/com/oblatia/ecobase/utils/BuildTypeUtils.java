package com.oblatia.ecobase.utils;

import java.util.*;

public class BuildTypeUtils {
    public static void getEnv() {}
    public static void getBuildType() {}
}
