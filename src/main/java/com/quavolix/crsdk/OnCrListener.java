package com.quavolix.crsdk;

import com.quavolix.crsdk.model.CRModel;

import java.util.HashMap;
import java.util.List;

/**
 * Hears the answer to an ad request: the ads by position id, or why there are none.
 */
public interface OnCrListener {
    void onComplete(HashMap<Integer, List<CRModel>> data);

    void onFail(String msg);
}
