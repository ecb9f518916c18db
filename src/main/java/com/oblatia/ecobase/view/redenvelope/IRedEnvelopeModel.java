package com.oblatia.ecobase.view.redenvelope;

import java.util.*;

public interface IRedEnvelopeModel {
    Object getData(Context context, String tag);
    boolean saveData(Context context, Object obj, String tag);
    String saveFileName(String tag);
    void loadRedEnvelope(ReLoadCallBack<RedEnvelopeDo> callback);
}
