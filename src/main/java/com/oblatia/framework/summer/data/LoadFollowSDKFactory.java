package com.oblatia.framework.summer.data;

/**
 * Summer's table entry for the ad feed protocol "LoadFollowSDKFactory": the implementation class that
 * ProtocolInterpreter makes for it.
 */
public class LoadFollowSDKFactory {
    public static String value = "com.quavolix.crsdk.summer.LoadFollowSDKFactoryImp";
}
