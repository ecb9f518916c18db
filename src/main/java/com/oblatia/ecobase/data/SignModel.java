/*
 * Serializable holder of a single CheckDataModel in check_data, which stays null until
 * setCheck_data is called.
 */
package com.oblatia.ecobase.data;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class SignModel implements Serializable{
    public static ChangeQuickRedirect changeQuickRedirect;
    private CheckDataModel check_data;

    public CheckDataModel getCheck_data() {
        return check_data;
    }

    public void setCheck_data(CheckDataModel check_data) {
        this.check_data = check_data;
    }
}
