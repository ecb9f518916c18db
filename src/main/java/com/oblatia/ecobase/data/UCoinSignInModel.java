package com.oblatia.ecobase.data;

import java.util.*;

public class UCoinSignInModel {
    public void getContinuous() {}
    public void getReal_continuous() {}
    public void getTotal_currency() {}
    public void getContinuous_check() {}
    public void getNormal_check_coin() {}
    public void getEarn_coin() {}
    public void getExtra_coin() {}
    public boolean getMessage() { return false; }
}
