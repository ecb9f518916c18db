package com.oblatia.ecobase.utils;

import java.util.*;

public class BitmapUtils {
    public static String getThumbnailUrl(String arg0, int arg1, int arg2, int arg3) { return null; }
    public static void getThumbUrl(String arg0, int arg1, int arg2, int arg3) {}
    public static GradientDrawable createRoundCornerDrawable(int arg0, int arg1) { return null; }
    public static Bitmap createColorBitmap(int[] arg0, int arg1, boolean arg2) { return null; }
    public static Bitmap createGradientBitmap(int[] arg0, int arg1, boolean arg2) { return null; }
}
