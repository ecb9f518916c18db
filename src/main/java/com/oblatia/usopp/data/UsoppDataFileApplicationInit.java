/*
 * Builds a new map on every call, holding one entry: the key "ApplicationInit" paired with a fully
 * qualified class name string.
 */
package com.oblatia.usopp.data;

import java.util.HashMap;
import java.util.Map;

public class UsoppDataFileApplicationInit {

    public static Map<String,String> getUsoppData() {
        Map<String, String> map = new HashMap<>();
        map.put("ApplicationInit","com.oblatia.youzijie.app.usopp.ApplicationInit");
        return map;
    }
}
