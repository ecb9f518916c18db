package com.oblatia.ecobase.listener;

import com.oblatia.ecobase.data.SignSuccessModelV2;

/**
 * The result of the daily sign-in request. A listener overrides onSuccess or, as the sign center
 * does, onSignSuccess: onSuccess hands the result on to onSignSuccess.
 */
public interface OnSignSuccessListener {
    void onFail();

    default void onSuccess(SignSuccessModelV2 signSuccessModel) {
        onSignSuccess(signSuccessModel);
    }

    default void onSignSuccess(SignSuccessModelV2 signSuccessModel) {
    }
}
