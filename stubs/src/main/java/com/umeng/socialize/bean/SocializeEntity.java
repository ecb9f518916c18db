package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK 4.x: no platform client here, so nothing is shared and no one is signed in.
 * <p>
 * The entity a share or sign-in works on: its descriptor.
 */
public class SocializeEntity {
    private final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }

    public String getDescriptor() {
        return descriptor;
    }
}
