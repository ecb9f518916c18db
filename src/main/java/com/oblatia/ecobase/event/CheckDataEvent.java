/*
 * Holds one CheckDataModel, set by the constructor and kept in a public, reassignable field.
 */
package com.oblatia.ecobase.event;

import com.oblatia.ecobase.data.CheckDataModel;

public class CheckDataEvent {
    
    public CheckDataModel checkDataModel;
    
    public CheckDataEvent(CheckDataModel checkDataModel) {
        this.checkDataModel = checkDataModel;
    }
}
