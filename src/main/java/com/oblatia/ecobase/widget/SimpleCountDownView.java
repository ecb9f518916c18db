package com.oblatia.ecobase.widget;

import java.util.*;

public class SimpleCountDownView {
    public boolean isRun() { return false; }
    public void stopCountDown() {}
    public void setOnCountDownListener(ShopWindowSaleOneView arg0) {}
    public void updateTime(long arg0) {}
    public void startCountDown() {}
}
