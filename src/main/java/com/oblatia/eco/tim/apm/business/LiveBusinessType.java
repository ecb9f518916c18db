/*
 * Holds string keys naming business chain types, kept only in source.
 */
package com.oblatia.eco.tim.apm.business;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 业务链路类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface LiveBusinessType {
    String LIVE_RED_PACKET_BUSINESS = "red_packet";
}
