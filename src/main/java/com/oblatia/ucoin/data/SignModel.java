/*
 * Wraps the check_data object of the check-in data answer; requestSignInfo reads only this field,
 * caches it and posts it.
 */
package com.oblatia.ucoin.data;
import com.oblatia.ecobase.data.CheckDataModel;

import java.io.Serializable;

public class SignModel implements Serializable {
    //{"check_data":{"continuous":5,"real_continuous":5,"total_currency":30,"today_check":true}}
    private CheckDataModel check_data;

    public CheckDataModel getCheck_data() {
        return check_data;
    }

    public void setCheck_data(CheckDataModel check_data) {
        this.check_data = check_data;
    }
}
