package com.quavolix.crsdk.model;

import com.quavolix.crsdk.view.model.CRDataModel;

/**
 * One ad source of a list slot while the slot is being filled: the server's ad, the data model
 * once there is one, whether its result is in (hadGetOver), whether the SDK gave an ad (loadSDK)
 * and whether that ad passed the validate rules (checkValidate). An API ad arrives with its data,
 * so it counts as fetched and loaded; an SDK ad starts empty.
 */
public class LoadCRModel {
    private final CRModel crModel;
    private CRDataModel crDataModel;
    private boolean hadGetOver;
    private boolean loadSDK;
    private boolean checkValidate;

    public LoadCRModel(boolean hadGetOver, CRModel crModel) {
        this.hadGetOver = hadGetOver;
        this.crModel = crModel;
    }

    public LoadCRModel(CRModel crModel, CRDataModel crDataModel) {
        this.crModel = crModel;
        this.crDataModel = crDataModel;
        this.hadGetOver = true;
        this.loadSDK = true;
    }

    public CRModel getCRModel() {
        return crModel;
    }

    public CRDataModel getCRDataModel() {
        return crDataModel;
    }

    public void setCRDataModel(CRDataModel crDataModel) {
        this.crDataModel = crDataModel;
    }

    public boolean isHadGetOver() {
        return hadGetOver;
    }

    public void setHadGetOver(boolean hadGetOver) {
        this.hadGetOver = hadGetOver;
    }

    public boolean isLoadSDK() {
        return loadSDK;
    }

    public void setLoadSDK(boolean loadSDK) {
        this.loadSDK = loadSDK;
    }

    public boolean isCheckValidate() {
        return checkValidate;
    }

    public void setCheckValidate(boolean checkValidate) {
        this.checkValidate = checkValidate;
    }
}
