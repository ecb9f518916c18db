package com.oblatia.ecobase.event;

/** Posted when an RN bundle was downloaded and unzipped; code 0 is success. */
public class RnBundleDownloadEvent {
    public final int code;

    public RnBundleDownloadEvent(int code) {
        this.code = code;
    }
}
