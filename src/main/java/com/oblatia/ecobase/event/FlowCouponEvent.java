/*
 * Carries an int type and a couponId; the one-argument constructor leaves couponId at 0.
 */
package com.oblatia.ecobase.event;

import java.util.*;

public class FlowCouponEvent {
    public int type;
    public int couponId;

    public FlowCouponEvent(int type) {
        this.type = type;
    }

    public FlowCouponEvent(int type, int couponId) {
        this.type = type;
        this.couponId = couponId;
    }
}
