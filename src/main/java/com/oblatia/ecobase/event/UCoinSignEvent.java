/*
 * Carries one UCoinSignInModel, given to the constructor and kept in a public field.
 */
package com.oblatia.ecobase.event;

import com.oblatia.ucoin.data.UCoinSignInModel;

public class UCoinSignEvent {

    public UCoinSignInModel signInModel;

    public UCoinSignEvent(UCoinSignInModel signInModel) {
        this.signInModel = signInModel;
    }
}
