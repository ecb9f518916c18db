package com.oblatia.framework.quicdroid;

/**
 * Stand-in for the QUIC transport the backup uploader could use. No QUIC library runs on this
 * runtime, so the transport is never switched on and uploads go over plain HTTP.
 */
public class QUICAndroid {

    private static final QUICAndroid instance = new QUICAndroid();

    private boolean enabled;

    public static QUICAndroid getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
