package com.oblatia.ecobase.manager.tabfragment;

import java.util.*;

public class TabFragmentHelper {
    public static void onScreenChanged(EcoWebViewFragment arg0) {}
    public static void notifyScreenChanged(EcoYouPinHomeFragment arg0) {}
}
