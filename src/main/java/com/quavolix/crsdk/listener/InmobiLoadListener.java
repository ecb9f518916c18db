package com.quavolix.crsdk.listener;

/**
 * Hears an Inmobi ad load: the ad object, a failure, a tap with the landing page.
 */
public interface InmobiLoadListener {
    void succeed(Object obj);

    void fail();

    void click(String landingPage);
}
