/*
 * Coupon claim result with a uri, status and validity range. It uses boxed types, so each value
 * can be null when absent instead of defaulting to 0.
 */
package com.oblatia.eco_youpin.model;

import java.io.Serializable;

public class ReceiverCouponModel implements Serializable {
    public String uri;
    public Integer status;
    public Long effective_end_at;
    public Long effective_start_at;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
