package com.oblatia.ecobase.utils;

import java.util.*;

public class JSONUtils {
    public static JSONObject toJSONObject(Map<String,Object> arg0) { return null; }
    public static String toJsonString(Map<String,Object> arg0, boolean arg1) { return null; }
    public static String encodeJson(String arg0) { return null; }
    public static void parseObject(String arg0, Class<LiveFloatConfigModel> arg1) {}
    public static void buildJson(String arg0, String arg1) {}
    public static void toJson(Map<String,Object> arg0, boolean arg1) {}
    public static Map<String, String> e(String arg0, Class<Map> arg1) { return null; }
    public static void d(Map<String,Object> arg0, boolean arg1) {}
    public static Map fromJson(String arg0, Class<Map> arg1) { return null; }
    public static void a(String arg0, String arg1) {}
    public static void mapToJson(Map<String,String> arg0, boolean arg1) {}
    public static void buildParamJson(String arg0, String arg1) {}
    public static String urlEncode(String arg0) { return null; }
    public static void encode(String arg0) {}
    public static void encodeParams(String arg0) {}
    public static void encodeUrlParam(String arg0) {}
}
