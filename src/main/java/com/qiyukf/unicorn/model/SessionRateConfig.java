/*
 * Serializable pair of an on/off flag and a float rate, with one shared default instance.
 */
package com.qiyukf.unicorn.model;

import java.io.Serializable;

public class SessionRateConfig implements Serializable {
    private boolean switchs;
    private float rate;

    public SessionRateConfig(boolean switchs, float rate) {
        this.switchs = switchs;
        this.rate = rate;
    }

    /**
     * DEFAULT has the flag on and a rate of 1.5. The setters can change this single shared
     * instance.
     */
    public static final SessionRateConfig DEFAULT = new SessionRateConfig(true, 1.5f);

    public boolean isSwitchs() {
        return switchs;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setSwitchs(boolean switchs) {
        this.switchs = switchs;
    }
}
