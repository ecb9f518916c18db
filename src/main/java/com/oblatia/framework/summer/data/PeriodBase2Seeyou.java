package com.oblatia.framework.summer.data;

/**
 * Reflect-table entry of the "PeriodBase2Seeyou" protocol: the class of its @Protocol
 * implementation.
 */
public class PeriodBase2Seeyou {
    public static String value = "com.velmefen.seeyou.account.protocol.impl.PeriodBase2SeeyouImpl";
}
