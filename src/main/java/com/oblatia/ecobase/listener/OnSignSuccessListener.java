package com.oblatia.ecobase.listener;

import com.oblatia.ecobase.data.SignSuccessModelV2;

import java.util.*;

public interface OnSignSuccessListener {
    void onFail();
    void onSuccess(SignSuccessModelV2 arg0);
    void onSignSuccess(SignSuccessModelV2 signSuccessModel);
}
