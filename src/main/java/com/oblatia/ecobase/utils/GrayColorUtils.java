package com.oblatia.ecobase.utils;

import java.util.*;

public class GrayColorUtils {
    public static void applyGray(View arg0) {}
}
