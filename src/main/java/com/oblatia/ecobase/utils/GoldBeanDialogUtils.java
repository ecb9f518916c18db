package com.oblatia.ecobase.utils;

import java.util.*;

public class GoldBeanDialogUtils {
    public static boolean isCalendarTipOpen(Activity arg0) { return false; }
    public static boolean isSystemMsgOpen(Activity arg0) { return false; }
}
