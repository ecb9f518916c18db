package com.oblatia.ecobase.model;

import java.util.*;

public class EcoUcoinSignModel {
    public void ucoinCheckIn_V2(ReLoadCallBack arg0) {}
    public void earnCoin(Map<String,Object> arg0, ReLoadCallBack arg1) {}
    public void queryTodayCheck(ReLoadCallBack arg0) {}
    public void checkUconNumber(ReLoadCallBack arg0) {}
    public void getUserUcoinInfo(ReLoadCallBack arg0) {}
    public void postCheckinAdaward(ReLoadCallBack arg0) {}
}
