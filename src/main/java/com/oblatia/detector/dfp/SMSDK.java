/*
 * Exposes four static entry points. Each builds a fresh SMSDK, calls one native method from the
 * library loaded in the static block, and turns any Throwable from that call into an IOException.
 */
package com.oblatia.detector.dfp;

import android.content.Context;

import java.io.IOException;

public class SMSDK {
    public static final int SUCCESS = 0;
    public static final int ERROR_CODE = -1;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    private native int z3(String path);
    private native String x2(String input, String path);
    private native String y2(boolean autoFalse, String placeholder, boolean simFalse);
    private native String z1(Context context);
    public static int detect(String filePath) throws IOException {
        try {
            return new SMSDK().z3(filePath);
        } catch (Throwable e) {
            throw new IOException(e);
        }
    }
    public static String getSignature(String input, String path) throws IOException {
      try {
          return new SMSDK().x2(input, path);
      } catch (Throwable e) {
          throw new IOException(e);
      }
    }
    public static String getToken(boolean autoFalse) throws Exception {
        // Passes a null device id and false for the last flag.
        return getTokenWithOptions(autoFalse, null, false);
    }
    public static String getTokenWithOptions(boolean autoFalse, String deviceId, boolean simFalse) throws Exception {
        try {
            return new SMSDK().y2(autoFalse, deviceId, simFalse);
        } catch (Throwable e) {
            throw new IOException(e);
        }
    }
    public static String getDeviceId(Context context) throws IOException {
      try {
          return new SMSDK().z1(context);
      } catch (Throwable e) {
          throw new IOException(e);
      }
    }

    static {
        // If loading fails, the error is only printed and the class still initialises. The first
        // native call then throws UnsatisfiedLinkError, which the wrappers rethrow as IOException.
        try {
            System.loadLibrary("smsdk");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
