package com.oblatia.app.common.model;

import com.oblatia.ecobase.data.CheckDataModel;

import java.io.Serializable;

/**
 * The user's U-coin state as the shop screens show it: today's check-in data (streak, coins got,
 * whether today is checked in).
 */
public class O2OUCoinModel implements Serializable {
    public CheckDataModel mCheckData;
}
