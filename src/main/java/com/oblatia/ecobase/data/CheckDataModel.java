package com.oblatia.ecobase.data;

import java.util.*;

public class CheckDataModel {
    public int continuous;
    public int continuous_check;
    public List<Integer> earn_coin;
    public boolean today_check;
    public boolean getToday_check() { return false; }
    public void setToday_check(boolean arg0) {}
    public int getTotal_currency() { return 0; }
    public void getReal_continuous() {}
    public int getNormal_check_coin() { return 0; }
    public boolean getContinuous() { return false; }
    public void getContinuous_check() {}
    public void getExtra_coin() {}
    public void getEarn_coin() {}
}
