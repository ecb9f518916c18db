package com.oblatia.ecobase.utils;

import java.util.*;

public class GlobalHandlerUtils {
    public static void c(Runnable arg0) {}
    public static void a(Runnable arg0, long arg1) {}
    public static void postDelayed(Runnable arg0, int arg1) {}
    public static void removeCallbacks(Runnable arg0) {}
    public static void a(Runnable arg0) {}
    public static void postDelayed(Object arg0) {}
    public static void b(Runnable arg0, long arg1) {}
    public static void b(Object arg0) {}
}
