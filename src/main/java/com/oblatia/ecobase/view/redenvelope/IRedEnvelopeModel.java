/*
 * Red-envelope data source: reads and writes cached objects under a tag-based file name, and loads
 * the current envelope through a callback.
 */
package com.oblatia.ecobase.view.redenvelope;

import android.content.Context;

import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.model.RedEnvelopeDo;

import java.util.*;

public interface IRedEnvelopeModel {
    Object getData(Context context, String tag);
    boolean saveData(Context context, Object obj, String tag);
    String saveFileName(String tag);
    void loadRedEnvelope(ReLoadCallBack<RedEnvelopeDo> callback);
}
