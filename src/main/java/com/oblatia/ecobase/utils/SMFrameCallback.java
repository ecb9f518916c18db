package com.oblatia.ecobase.utils;

import java.util.*;

public class SMFrameCallback {
    public static void a() {}
}
