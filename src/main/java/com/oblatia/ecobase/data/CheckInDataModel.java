package com.oblatia.ecobase.data;

/** The check-in part of the user's U-coin account: checked in today, and the U-coin total. */
public class CheckInDataModel {
    public boolean today_check;
    public int total_currency;
}
