package com.oblatia.ecobase.ecotae;

import java.util.*;

public class EcoTaeJs {
    public static void parse(String arg0, String arg1) {}
    public static String buildCouponInfoJs(String arg0, String arg1) { return null; }
}
