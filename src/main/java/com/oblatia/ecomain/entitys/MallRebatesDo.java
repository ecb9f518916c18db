package com.oblatia.ecomain.entitys;

import java.io.Serializable;

/**
 * The "mall_rebate_bottom" configuration: the rebate bar of each third-party mall's home page,
 * picked by TpMallManager.getRebateBottomByUrl.
 */
public class MallRebatesDo implements Serializable {
    public RebateBottomDo pdd;
    public RebateBottomDo jd;
    public RebateBottomDo vip;
    public RebateBottomDo common;
}
