package com.oblatia.ecomain.model;

import java.io.Serializable;

/**
 * Answer of a seckill reminder (un)subscription.
 */
public class FastSaleSubscribeModel implements Serializable {
    public boolean is_subscribe;
    public String subscribe_tips;

    public boolean isSubscribe() {
        return is_subscribe;
    }
}
