package com.inmobi.ads;

/** Stand-in for the InMobi ads SDK: no ads for this device. */
public class InMobiAdRequestStatus {
    private final String message;

    public InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    /** getMessage. */
    public String b() {
        return message;
    }
}
