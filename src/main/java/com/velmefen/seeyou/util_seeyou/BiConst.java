package com.velmefen.seeyou.util_seeyou;

/**
 * b值
 */
public class BiConst {
    /**
     * b值
     */
    public static int value = 0;
}
