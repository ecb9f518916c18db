package com.oblatia.usopp.data;

import java.util.HashMap;
import java.util.Map;

/** Data file of the test module, in the form Usopp reads. */
public class UsoppDataFileUsoppTest {
    public static Map<String, String> getUsoppData() {
        Map<String, String> map = new HashMap<>();
        map.put("UsoppTest", "com.oblatia.usopp.UsoppTest$TestModule");
        return map;
    }
}
