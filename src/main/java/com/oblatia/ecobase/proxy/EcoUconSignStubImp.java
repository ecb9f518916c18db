package com.oblatia.ecobase.proxy;

import com.oblatia.ecobase.manager.EcoUcoinSignManager;
import com.oblatia.framework.summer.Callback;

/**
 * The U-coin sign-in calls other modules make through Summer ("EcoUconSign"); each is run by
 * EcoUcoinSignManager, which answers through the callback.
 */
public class EcoUconSignStubImp {

    public void queryTodayCheck(Callback callback) {
        EcoUcoinSignManager.getInstance().queryTodayCheck2(callback);
    }

    public void checkUconNumber(Callback callback) {
        EcoUcoinSignManager.getInstance().checkUconNumber2(callback);
    }

    public void ucoinCheckIn(Callback callback) {
        EcoUcoinSignManager.getInstance().checkIn(callback);
    }
}
