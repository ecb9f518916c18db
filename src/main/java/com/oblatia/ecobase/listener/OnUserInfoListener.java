/*
 * Result callback: onSuccess receives a BaseModel, while onFail receives nothing.
 */
package com.oblatia.ecobase.listener;

import com.oblatia.ecobase.model.BaseModel;

import java.util.*;

public interface OnUserInfoListener {
    void onSuccess(BaseModel arg0);
    void onFail();
}
