package com.oblatia.ecobase.entitys;

/** The user's check-in state of today, its display style and the U-coin total. */
public class UserCheckInfoDo {
    public boolean today_check;
    public int display_style;
    public int total_currency;
}
