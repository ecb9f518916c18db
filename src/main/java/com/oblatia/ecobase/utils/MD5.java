package com.oblatia.ecobase.utils;

import java.util.*;

public class MD5 {
    public static String hexDigest(byte[] arg0) { return null; }
    public static void getMessageDigest(byte[] arg0) {}
}
