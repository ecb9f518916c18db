package com.oblatia.framework.summer.data;

/**
 * Summer's table entry for the ad feed protocol "LoadSDKFactory": the implementation class that
 * ProtocolInterpreter makes for it.
 */
public class LoadSDKFactory {
    public static String value = "com.quavolix.crsdk.summer.LoadSDKFactoryImp";
}
