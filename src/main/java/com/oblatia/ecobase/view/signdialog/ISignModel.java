/*
 * Sign-in data source: caches objects under a file name built from the cache name, loads the sign
 * model, and loads the sign status string, either plainly or refreshed.
 */
package com.oblatia.ecobase.view.signdialog;

import android.content.Context;

import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.data.SignModel;

import java.util.*;

public interface ISignModel {
    String saveFileName(String cachedModelName);
    Object getData(Context context, String cachedModelName);
    boolean saveData(Context context, Object data, String cachedModelName);
    void loadSignModel(ReLoadCallBack<SignModel> callback);
    void loadSignStatus(ReLoadCallBack<String> callback);
    void loadSignStatusRefresh(ReLoadCallBack<String> callback);
}
