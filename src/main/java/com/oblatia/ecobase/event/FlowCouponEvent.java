package com.oblatia.ecobase.event;

import java.util.*;

public class FlowCouponEvent {
    public int type;
    public int couponId;
}
