package com.oblatia.ecomain.entitys;

import java.io.Serializable;

/**
 * One mall's rebate bar in the "mall_rebate_bottom" configuration (see MallRebatesDo).
 */
public class RebateBottomDo implements Serializable {
}
