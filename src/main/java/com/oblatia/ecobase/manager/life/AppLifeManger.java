package com.oblatia.ecobase.manager.life;

import java.util.*;

public class AppLifeManger {
    public static boolean getInstance() { return false; }
    public static void d() {}
}
