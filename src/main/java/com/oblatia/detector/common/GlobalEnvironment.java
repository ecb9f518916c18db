package com.oblatia.detector.common;

import android.content.Context;

/** What the detector works with: the app context and the cloud settings, set by DetectorManager. */
public class GlobalEnvironment {
    public static Context context;
    public static CloudConfiguration cloudConfiguration;
}
