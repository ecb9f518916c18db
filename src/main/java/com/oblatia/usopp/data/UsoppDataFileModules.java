package com.oblatia.usopp.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The start-up modules of the app's libraries, in the form of UsoppDataFileApplicationInit: module
 * name to class name. Usopp reads it on every start, beside the data files its list names.
 */
public class UsoppDataFileModules {

    public static Map<String, String> getUsoppData() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("FrameworkInit", "com.oblatia.framework.ui.init.FrameworkInit");
        map.put("AccountInit", "com.oblatia.youzijie.app.usopp.AccountInit");
        map.put("EcoInit", "com.oblatia.youzijie.app.usopp.EcoInit");
        map.put("PushInit", "com.oblatia.youzijie.app.usopp.PushInit");
        map.put("Community", "com.velmefen.seeyou.ui.activity.community.common.CommunityModuleController");
        return map;
    }
}
