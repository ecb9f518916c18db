package com.oblatia.framework.summer.data;

/**
 * Summer's table entry for the ad feed protocol "TopicBannerFactory": the implementation class that
 * ProtocolInterpreter makes for it.
 */
public class TopicBannerFactory {
    public static String value = "com.quavolix.crsdk.summer.TopicBannerFactoryImp";
}
