package com.oblatia.ecobase.utils;

import java.util.*;

public class StringToolUtils {
    public static boolean isEmpty(String arg0) { return false; }
    public static void toJsonArray(List<String> arg0) {}
    public static void a(String arg0, String arg1) {}
}
