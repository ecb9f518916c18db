package com.oblatia.ecobase.utils;

import java.util.*;

public class StatusbarUtils {
    public static void setStatusBar(TaeCouponDialogActivity arg0) {}
    public static void hideStatusBar(Activity arg0) {}
    public static void a(EcoVideoChannelActivity arg0, boolean arg1) {}
}
