package com.oblatia.framework.summer.data;

/**
 * Summer's table entry for the ad feed protocol "LoadRecyclerSDKFactory": the implementation class that
 * ProtocolInterpreter makes for it.
 */
public class LoadRecyclerSDKFactory {
    public static String value = "com.quavolix.crsdk.summer.LoadRecyclerSDKFactoryImp";
}
